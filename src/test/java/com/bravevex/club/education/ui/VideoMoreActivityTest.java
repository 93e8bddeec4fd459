/*
 * Covers the free trial video list, which pages 10 rows at a time over 12 videos. The last page
 * stops load-more, and tapping a row opens VideoActivity, which plays that video. A stale token
 * goes to login. A failed load-more keeps the rows, and the next attempt still gets the second
 * page.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoMoreActivityTest extends AppTest {

    @Test
    public void freeVideosPageAndARowPlaysItsVideo() {
        signIn("u1", "t-u1");
        VideoMoreActivity more = Robolectric.buildActivity(VideoMoreActivity.class).setup().get();
        assertEquals("免费试听", text(more, R.id.title));
        ListView lv = list(more, R.id.lv_videomore);
        // The first page holds 10 rows; the second page adds the last 2.
        awaitRows(lv, 10);
        assertEquals("免费试听第1课", rowText(lv, 0, R.id.video_more_name));
        SmartRefreshLayout refresh = more.findViewById(R.id.refresh);
        refresh.autoLoadmore();
        awaitRows(lv, 12);
        // After the short last page, autoLoadmore returns false because loading more has been
        // turned off.
        assertFalse("the last page ends loading more", refresh.autoLoadmore());

        // Row 11 is the twelfth video, which is on the second page.
        tapRow(lv, 11);
        Intent intent = awaitStarted(more, VideoActivity.class);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("免费试听第12课", text(video, R.id.title));
        NormalGSYVideoPlayer player = video.findViewById(R.id.video_player);
        assertEquals("http://media.example/video/free12.mp4", player.getUrl());
        // VideoActivity starts playback as it opens, unlike a switch on the lesson screen, which
        // only loads the URL.
        assertEquals(NormalGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void aStaleSessionGoesToSignIn() {
        signIn("u1", "stale");
        VideoMoreActivity more = Robolectric.buildActivity(VideoMoreActivity.class).setup().get();
        awaitStarted(more, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndItsPage() {
        signIn("u1", "t-u1");
        VideoMoreActivity more = Robolectric.buildActivity(VideoMoreActivity.class).setup().get();
        ListView lv = list(more, R.id.lv_videomore);
        awaitRows(lv, 10);
        SmartRefreshLayout refresh = more.findViewById(R.id.refresh);
        // One load-more fails with the network-error toast; the 10 rows stay as they are.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        assertEquals(10, Lists.rows(lv));
        // Loading more is still offered after the failure, and that attempt brings the missing 2
        // rows, so the failed page was not skipped.
        assertTrue(refresh.autoLoadmore());
        awaitRows(lv, 12);
    }
}

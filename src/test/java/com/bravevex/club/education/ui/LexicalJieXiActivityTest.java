/*
 * Tests of the lexical analysis video list. Pressing a row's button plays that row's video inline
 * in a NormalGSYVideoPlayer placed in the row's container. The activity's GSYVideoHelper, read
 * from the field smallVideoHelper, shrinks the player when its row scrolls away and restores it on
 * return. Other tests cover a search with one hit and one with none, a refresh that must leave the
 * activity resumed, and a failed load more that keeps its page.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.row;
import static com.bravevex.club.education.ui.Lists.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LexicalJieXiActivityTest extends AppTest {

    @Test
    public void aRowPlaysInPlaceAndShrinksWhenScrolledAway() {
        signIn("u1", "t-u1");
        LexicalJieXiActivity jiexi = Robolectric.buildActivity(LexicalJieXiActivity.class).setup().get();
        assertEquals("词法时态-解析篇", text(jiexi, R.id.title));
        ListView lv = list(jiexi, R.id.lv_lexical);
        awaitRows(lv, 10);
        assertEquals("人称代词", rowText(lv, 2, R.id.video_des));

        View first = row(lv, 0);
        // Playback needs the player added as the first child of the row's list_item_container. It
        // must carry that row's video URL and already be in the playing state.
        first.findViewById(R.id.list_item_btn).performClick();
        View player = ((ViewGroup) first.findViewById(R.id.list_item_container)).getChildAt(0);
        assertTrue(player instanceof NormalGSYVideoPlayer);
        assertEquals("http://media.example/lexical/1.mp4", ((NormalGSYVideoPlayer) player).getUrl());
        assertEquals(NormalGSYVideoPlayer.CURRENT_STATE_PLAYING, ((NormalGSYVideoPlayer) player).getCurrentState());

        // ReflectionHelpers reads the private field by name. The test depends on the activity
        // keeping the field name smallVideoHelper.
        GSYVideoHelper helper = ReflectionHelpers.getField(jiexi, "smallVideoHelper");
        // Selecting position 2 moves row 0, whose video is playing, out of view, and the helper
        // switches to its small window. Going back to 0 returns it to the row.
        lv.setSelection(2);
        until(helper::isSmall);
        lv.setSelection(0);
        until(() -> !helper.isSmall());
    }

    @Test
    public void aSearchWithNoHitSaysSo() {
        signIn("u1", "t-u1");
        LexicalJieXiActivity jiexi = Robolectric.buildActivity(LexicalJieXiActivity.class).setup().get();
        ListView lv = list(jiexi, R.id.lv_lexical);
        awaitRows(lv, 10);
        type(jiexi, R.id.search_video, "复数");
        click(jiexi, R.id.search);
        Lists.wait(400);
        awaitRows(lv, 1);
        assertEquals("名词的复数", rowText(lv, 0, R.id.video_des));
        type(jiexi, R.id.search_video, "时态");
        click(jiexi, R.id.search);
        Lists.wait(400);
        // A search with no hits empties the list and shows searchno. The separate nodata
        // placeholder stays hidden, so the two empty states are kept apart.
        until(() -> jiexi.findViewById(R.id.searchno).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getAdapter().getCount());
        assertFalse(jiexi.findViewById(R.id.nodata).isShown());
    }

    @Test
    public void pullingToRefreshKeepsTheScreenResumed() {
        signIn("u1", "t-u1");
        LexicalJieXiActivity jiexi = Robolectric.buildActivity(LexicalJieXiActivity.class).setup().get();
        awaitRows(list(jiexi, R.id.lv_lexical), 10);
        // A headless probe fragment is committed with commitNow, and it follows the activity's
        // lifecycle. If the refresh paused or recreated the activity, the probe would not be
        // resumed.
        Fragment probe = new Fragment();
        jiexi.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        ((SmartRefreshLayout) jiexi.findViewById(R.id.refresh)).autoRefresh(0);
        // A zero wait lets any tasks queued by the refresh run before the check.
        Lists.wait(0);
        assertTrue(probe.isResumed());
    }

    @Test
    public void aFailedLoadMoreKeepsItsPage() {
        signIn("u1", "t-u1");
        LexicalJieXiActivity jiexi = Robolectric.buildActivity(LexicalJieXiActivity.class).setup().get();
        ListView lv = list(jiexi, R.id.lv_lexical);
        awaitRows(lv, 10);
        SmartRefreshLayout refresh = jiexi.findViewById(R.id.refresh);
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        assertTrue(refresh.autoLoadmore());
        awaitRows(lv, 11);
        // The retried load adds one row. Index 10 is the first row of page two, so the failed page
        // was fetched again and not skipped.
        assertEquals("数词的用法", rowText(lv, 10, R.id.video_des));
    }
}

/*
 * Drives the recorded-lesson screen for section "s1". It checks the introduction, the video
 * directory tab, switching videos, the purchase gate, the comment tab with a new comment written
 * through VideoEvaluationActivity, and leaving before the tabs have loaded. open() signs in with
 * the token "t-" plus the user, passes the same extras the lesson list passes, and returns the
 * controller so a test can drive the lifecycle. u1 has bought the section and u2 has not.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Peek;

public class VideoCourseDetailActivityTest extends AppTest {

    /** Opened as the recorded lesson list opens it. */
    private static ActivityController<VideoCourseDetailActivity> open(String user, String sectionId) {
        // The token built here matches the signed-in user, so requests are accepted.
        signIn(user, "t-" + user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCourseDetailActivity.class)
                .putExtra("sectionid", sectionId).putExtra("imageurl", "http://media.example/section-1.png").putExtra("paytype", "S");
        return Robolectric.buildActivity(VideoCourseDetailActivity.class, intent).setup();
    }

    private static ListView tab(VideoCourseDetailActivity detail, int tab, int list) {
        // A tab's list appears only after its tab is clicked, so list() is called only once the
        // view exists.
        detail.findViewById(tab).performClick();
        until(() -> detail.findViewById(list) != null);
        return list(detail, list);
    }

    @Test
    public void aBuyerReadsTheIntroductionAndSwitchesVideos() {
        VideoCourseDetailActivity detail = open("u1", "s1").get();
        assertEquals("视频详情", text(detail, R.id.title));
        // Only the start of the description is compared.
        until(() -> text(detail, R.id.video_des).startsWith("英语微课 第1节：每节十分钟"));

        ListView lv = tab(detail, R.id.video_directory, R.id.lv_directory);
        awaitRows(lv, 3);
        assertEquals("英语微课 第1节 视频2", rowText(lv, 1, R.id.directory_name));
        assertEquals("李老师", rowText(lv, 1, R.id.directory_teacher));
        // For a buyer, switching to video 2 loads that video's URL and shows a toast, but the
        // player stays in its normal state instead of starting playback.
        tapRow(lv, 1);
        assertEquals("切换成功，点击播放", toast());
        NormalGSYVideoPlayer player = detail.findViewById(R.id.video_player);
        assertEquals("http://media.example/video/s1-2.mp4", player.getUrl());
        assertEquals(NormalGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void withoutAPurchaseOnlyTheFirstVideoCanBeChosen() {
        VideoCourseDetailActivity detail = open("u2", "s1").get();
        ListView lv = tab(detail, R.id.video_directory, R.id.lv_directory);
        awaitRows(lv, 3);
        tapRow(lv, 1);
        // Without a purchase, row 1 is refused with a toast and the player is given no URL.
        assertEquals("请购买课程", toast());
        assertNull(((NormalGSYVideoPlayer) detail.findViewById(R.id.video_player)).getUrl());
    }

    @Test
    public void aNewCommentShowsFirstInTheCommentTab() {
        ActivityController<VideoCourseDetailActivity> controller = open("u1", "s1");
        VideoCourseDetailActivity detail = controller.get();
        ListView lv = tab(detail, R.id.video_evaluation, R.id.lv_evaluation);
        awaitRows(lv, 2);
        assertEquals("讲得很清楚", rowText(lv, 0, R.id.evalaution_des));
        assertEquals("2018/10/02", rowText(lv, 0, R.id.evalaution_time));
        assertEquals("小明妈妈", rowText(lv, 0, R.id.evalaution_name));

        click(detail, R.id.ib_evaluation);
        Intent write = awaitStarted(detail, VideoEvaluationActivity.class);
        assertEquals("s1", write.getStringExtra("sectionid"));
        assertEquals("v1-1", write.getStringExtra("videoid"));
        // The detail screen is paused as if the comment screen had covered it; the resume below
        // brings it back, and the list then holds the new comment.
        controller.pause();
        VideoEvaluationActivity evaluation = Robolectric.buildActivity(VideoEvaluationActivity.class, write).setup().get();
        type(evaluation, R.id.evalution_et, "老师讲得真好");
        click(evaluation, R.id.evalution_bt1);
        awaitToast("评价成功");
        assertTrue(evaluation.isFinishing());

        controller.resume();
        awaitRows(lv, 3);
        assertEquals("老师讲得真好", rowText(lv, 0, R.id.evalaution_des));
        // A new comment shows the writer's phone number as the name, and it sorts first.
        assertEquals("13800000001", rowText(lv, 0, R.id.evalaution_name));
    }

    @Test
    public void leavingBeforeTheTabsAnswerIsQuiet() {
        synchronized (Peek.lock()) { // the backend answers once the screen is gone
            // The whole lifecycle runs to destroy while the lock is held, so every tab request is
            // still unanswered when the screen is gone.
            open("u1", "s1").pause().stop().destroy();
        }
        // settle lets those answers arrive; the test passes if they land on the destroyed screen
        // without an error.
        settle();
    }
}

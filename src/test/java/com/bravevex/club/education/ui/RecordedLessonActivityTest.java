/*
 * Covers the recorded-lesson screen's two tabs. The all-courses tab is paged ten at a time up to
 * twelve sections. The question-video tab shows only when the isbuy preference is 1. open signs in
 * as u1 and writes isbuy before building the screen. Other tests check that row taps open the
 * detail screen or the player, that loading recovers after failures, and that the scan button
 * works.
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
import android.view.View;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class RecordedLessonActivityTest extends AppTest {

    private static RecordedLessonActivity open(String isbuy) {
        signIn("u1", "t-u1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "isbuy", isbuy);
        return Robolectric.buildActivity(RecordedLessonActivity.class).setup().get();
    }

    @Test
    public void allCoursesListsTheSectionsAndARowOpensItsDetail() {
        RecordedLessonActivity lesson = open("1");
        assertEquals("录播课", text(lesson, R.id.title));
        ListView lv = list(lesson, R.id.lv_allcourse);
        awaitRows(lv, 10);
        assertEquals("语文微课 第2节", rowText(lv, 1, R.id.recorded_name));
        // Tapping row 1 must pass that section's id, image and pay type to the detail screen.
        tapRow(lv, 1);
        Intent detail = awaitStarted(lesson, VideoCourseDetailActivity.class);
        assertEquals("s2", detail.getStringExtra("sectionid"));
        assertEquals("http://media.example/section-2.png", detail.getStringExtra("imageurl"));
        assertEquals("S", detail.getStringExtra("paytype"));
    }

    @Test
    public void questionVideosAreForBuyersAndPlay() {
        RecordedLessonActivity lesson = open("1");
        lesson.findViewById(R.id.problem_resolution).performClick();
        // The question list is looked up only after the tab click, and the wait covers a list that
        // appears once the tab opens.
        until(() -> lesson.findViewById(R.id.lv_problem) != null);
        ListView lv = list(lesson, R.id.lv_problem);
        awaitRows(lv, 3);
        assertEquals("题库解析第3题", rowText(lv, 2, R.id.problem_title));
        tapRow(lv, 2);
        Intent video = awaitStarted(lesson, VideoActivity.class);
        assertEquals("http://media.example/video/q3.mp4", video.getStringExtra("videourl"));
        assertEquals("题库解析第3题", video.getStringExtra("videoname"));
    }

    @Test
    public void afterAFailedFirstLoadLoadingMoreShowsTheQuestionVideos() {
        RecordedLessonActivity lesson = open("1");
        awaitRows(list(lesson, R.id.lv_allcourse), 10);
        // The course tab has already loaded, so only the question tab's first request runs while
        // the backend is down. The finally block restarts it whatever happens.
        Backend.stop();
        try {
            lesson.findViewById(R.id.problem_resolution).performClick();
            awaitToast("网络请求失败，请稍后重试");
            settle();
        } finally {
            Backend.start();
        }
        ListView lv = list(lesson, R.id.lv_problem);
        // The list's parent is its refresh layout. A true result shows a load-more started despite
        // the failed first page, and it must bring all three videos.
        assertTrue(((SmartRefreshLayout) lv.getParent()).autoLoadmore());
        awaitRows(lv, 3);
    }

    @Test
    public void withoutAPurchaseQuestionVideosStayHidden() {
        RecordedLessonActivity lesson = open("0");
        lesson.findViewById(R.id.problem_resolution).performClick();
        until(() -> lesson.findViewById(R.id.lv_problem) != null);
        settle();
        // Without a purchase the placeholder shows and the list never receives an adapter.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.courseno).getVisibility());
        assertNull(list(lesson, R.id.lv_problem).getAdapter());
    }

    @Test
    public void theScanIconOpensTheQrScanner() {
        RecordedLessonActivity lesson = open("1");
        click(lesson, R.id.rightBtn_click);
        // A missing ScanMode extra would read as the default 0, so the check tells an absent extra
        // apart from 512.
        assertEquals(512, awaitStarted(lesson, CommonScanActivity.class).getIntExtra("ScanMode", 0));
    }

    @Test
    public void aFailedLoadMoreIsTriedAgainAndTheLastPageShows() {
        RecordedLessonActivity lesson = open("1");
        ListView lv = list(lesson, R.id.lv_allcourse);
        awaitRows(lv, 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) lv.getParent();

        // After a failed load-more, the retry must still fetch page two, taking the list from ten
        // rows to twelve with section 12 last.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        awaitRows(lv, 12);
        assertEquals("数学微课 第12节", rowText(lv, 11, R.id.recorded_name));
    }
}

/*
 * Checks the single-screen variant of recorded lessons. The first page shows ten sections and one
 * load-more adds the last two. Failed loads, whether the first page or a later one, must not move
 * the page counter.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class RecordedLessonActivitysTest extends AppTest {

    @Test
    public void theSectionsPageOnOneScreen() {
        signIn("u1", "t-u1");
        RecordedLessonActivitys lessons = Robolectric.buildActivity(RecordedLessonActivitys.class).setup().get();
        assertEquals("录播课", text(lessons, R.id.title));
        ListView lv = list(lessons, R.id.lv_allcourse);
        awaitRows(lv, 10);
        ((SmartRefreshLayout) lessons.findViewById(R.id.refresh)).autoLoadmore();
        awaitRows(lv, 12);
        assertEquals("数学微课 第12节", rowText(lv, 11, R.id.recorded_name));
    }

    @Test
    public void failedLoadsKeepTheirPage() {
        signIn("u1", "t-u1");
        Backend.stop();
        RecordedLessonActivitys lessons = Robolectric.buildActivity(RecordedLessonActivitys.class).setup().get();
        awaitToast("网络请求失败，请稍后重试");
        Backend.start();
        SmartRefreshLayout refresh = lessons.findViewById(R.id.refresh);
        // The first page failed, so this load-more must still ask for page one and show ten rows
        // rather than jump ahead.
        refresh.autoLoadmore();
        ListView lv = list(lessons, R.id.lv_allcourse);
        awaitRows(lv, 10);
        // A failed second page must be asked for again, which brings the list to twelve rows.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        awaitRows(lv, 12);
    }
}

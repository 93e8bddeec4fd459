/*
 * Tests of the face-to-face class list: the first row's type and class name, and paging of ten
 * rows a page. Peek.addCopies adds 20 numbered extra classes on the server side, so the existing
 * class plus the copies make 21 rows. Loads then go 10, 20, 21. The second test also checks that a
 * failed load more is retried and that returning from a detail screen continues with the next
 * page.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Peek;

public class FaceToTeachActivityTest extends AppTest {

    @Test
    public void listsTheFaceToFaceClasses() {
        signIn("u1", "t-u1");
        FaceToTeachActivity face = Robolectric.buildActivity(FaceToTeachActivity.class).setup().get();
        assertEquals("面授课", text(face, R.id.title));
        ListView lv = list(face, R.id.lv_classical_course);
        awaitRows(lv, 1);
        assertEquals("面授班", rowText(lv, 0, R.id.coursemore_tv1));
        assertEquals("初一数学秋季班", rowText(lv, 0, R.id.coursemore_tv2));
    }

    @Test
    public void aFailedLoadMoreIsTriedAgainAndComingBackLoadsTheNextPage() throws Exception {
        Peek.addCopies("classes", 0, 20, "classId", "x", "className", "加开面授班");
        signIn("u1", "t-u1");
        ActivityController<FaceToTeachActivity> controller = Robolectric.buildActivity(FaceToTeachActivity.class).setup();
        FaceToTeachActivity face = controller.get();
        SmartRefreshLayout refresh = face.findViewById(R.id.refresh);
        ListView lv = list(face, R.id.lv_classical_course);
        awaitRows(lv, 10);

        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        // Rows are already shown, so a failed load more must not show the courseno placeholder.
        assertEquals(View.GONE, face.findViewById(R.id.courseno).getVisibility());
        refresh.autoLoadmore();
        awaitRows(lv, 20);
        // The row at index 10 is the first row of page two. This proves the retried load fetched
        // the page that had failed.
        assertEquals("加开面授班10", rowText(lv, 10, R.id.coursemore_tv2));

        tapRow(lv, 0);
        awaitStarted(face, CoursesDetailActivity.class);
        // Pausing and resuming stands for coming back from CoursesDetailActivity. After that, load
        // more must fetch page three, with 1 row, instead of restarting or repeating a page.
        controller.pause().resume();
        refresh.autoLoadmore();
        awaitRows(lv, 21);
        // The count is checked again after settle(). A late second load would push it past 21, so
        // this confirms nothing was appended twice.
        settle();
        assertEquals(21, lv.getAdapter().getCount());
    }

}

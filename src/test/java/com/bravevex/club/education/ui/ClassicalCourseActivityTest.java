/*
 * Covers the premium course list. It checks a ten-row first page with each row's fields, and
 * load-more paging. It also checks that a row tap opens the course detail for that row's class id,
 * that keyword search narrows the list or shows a no-result marker, and that filters chosen on the
 * separate filter screen reload the list. Adapter row reuse is tested directly. One failed
 * load-more must neither lose rows nor skip a page, even across a pause and resume.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseListAdapter;
import com.bravevex.club.education.bean.CourseListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Peek;

public class ClassicalCourseActivityTest extends AppTest {

    /**
     * Every case needs a valid token for the list request, so signing in comes before building the
     * activity.
     */
    private static ClassicalCourseActivity open() {
        signIn("u1", "t-u1");
        return Robolectric.buildActivity(ClassicalCourseActivity.class).setup().get();
    }

    @Test
    public void goodClassesPageAndARowOpensTheClass() {
        ClassicalCourseActivity classical = open();
        assertEquals("精品课", text(classical, R.id.title));
        ListView lv = list(classical, R.id.lv_classical_course);
        awaitRows(lv, 10);
        // Row 0 is checked field by field, so a change in any single binding of the adapter shows
        // up here.
        assertEquals("好课精选", rowText(lv, 0, R.id.coursemore_tv1));
        assertEquals("小升初语文精选课", rowText(lv, 0, R.id.coursemore_tv2));
        assertEquals("2038/09/04 - 2038/12/25", rowText(lv, 0, R.id.coursemore_open_time));
        assertEquals("18:30", rowText(lv, 0, R.id.coursemore_time));
        assertEquals("西城校区 201 教室", rowText(lv, 0, R.id.coursemore_adress));
        assertEquals("陈老师", rowText(lv, 0, R.id.course_teacher));
        assertEquals("1500.00", rowText(lv, 0, R.id.course_price));

        ((SmartRefreshLayout) classical.findViewById(R.id.refresh)).autoLoadmore();
        // A total of 11 means the second page holds just one class after the first ten.
        awaitRows(lv, 11);
        assertEquals("好课精选数学第10期", rowText(lv, 10, R.id.coursemore_tv2));
        // Tapping this row, loaded on the later page, must open the detail for its own class id,
        // c13, so positions past the first page still map to their data.
        tapRow(lv, 10);
        assertEquals("c13", awaitStarted(classical, CoursesDetailActivity.class).getStringExtra("classid"));
    }

    @Test
    public void searchKeepsTheClassesNamedSoOrSaysNoneFound() {
        ClassicalCourseActivity classical = open();
        ListView lv = list(classical, R.id.lv_classical_course);
        awaitRows(lv, 10);
        type(classical, R.id.search_video, "语文");
        click(classical, R.id.search);
        // A fixed pause before polling gives the search reply time to replace the ten rows, so the
        // count read next comes from the search.
        Lists.wait(400);
        awaitRows(lv, 4);
        assertEquals("好课精选语文第8期", rowText(lv, 3, R.id.coursemore_tv2));

        type(classical, R.id.search_video, "物理");
        click(classical, R.id.search);
        Lists.wait(400);
        // No match shows searchno while courseno stays hidden, so an empty search is told apart
        // from having no courses at all.
        until(() -> classical.findViewById(R.id.searchno).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.GONE, classical.findViewById(R.id.courseno).getVisibility());
    }

    @Test
    public void filtersPickedOnTheFilterScreenReloadTheList() {
        ClassicalCourseActivity classical = open();
        ListView lv = list(classical, R.id.lv_classical_course);
        awaitRows(lv, 10);
        assertEquals("筛选", text(classical, R.id.right_tv));
        click(classical, R.id.right_tv_click);
        // The intent the list started is reused to build the filter screen, just as the system
        // would start it.
        Intent filter = awaitStarted(classical, FaceToTeachScreenActivity.class);

        FaceToTeachScreenActivity screen = Robolectric.buildActivity(FaceToTeachScreenActivity.class, filter).setup().get();
        GridView time = screen.findViewById(R.id.teach_screen_classtime);
        until(() -> time.getAdapter() != null);
        GridView type = screen.findViewById(R.id.teach_screen_type);
        // Type option 3 and time option 6 are picked; the two classes expected below are the ones
        // the list keeps for that pair.
        type.performItemClick(type.getAdapter().getView(3, null, type), 3, 3);
        time.performItemClick(time.getAdapter().getView(6, null, time), 6, 6);
        click(screen, R.id.teach_screen_ok);

        // Separately built activities are not linked, so the filter screen's result is handed back
        // to the list by hand, together with the intent that started it.
        shadowOf(classical).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Lists.wait(400);
        awaitRows(lv, 2);
        assertEquals("好课精选语文第2期", rowText(lv, 0, R.id.coursemore_tv2));
        assertEquals("好课精选英语第9期", rowText(lv, 1, R.id.coursemore_tv2));
    }

    @Test
    public void aRowWithoutSessionsOrTeachersShowsNeitherWhenItReusesAnotherRow() {
        ClassicalCourseActivity classical = open();
        // Row 0 has a session and a teacher and row 1 has neither. Passing row 0's view back in
        // for row 1 shows whether the adapter clears fields left from the earlier row.
        List<CourseListBean.ResultBean.ListBean> courses = new Gson().fromJson("["
                + "{classType:'3',className:'甲',attendList:[{startTime:'18:30'}],teacherList:[{teacherName:'陈老师'}]},"
                + "{classType:'3',className:'乙',attendList:[],teacherList:[]}]",
                new TypeToken<List<CourseListBean.ResultBean.ListBean>>() {
                }.getType());
        CourseListAdapter adapter = new CourseListAdapter(classical, courses);
        ListView lv = list(classical, R.id.lv_classical_course);
        View row = adapter.getView(0, null, lv);
        assertEquals("18:30", ((TextView) row.findViewById(R.id.coursemore_time)).getText().toString());
        // Passing the old row as convertView is how ListView recycles views. Empty text below
        // means the leftover 18:30 and teacher name were cleared rather than kept.
        row = adapter.getView(1, row, lv);
        assertEquals("乙", ((TextView) row.findViewById(R.id.coursemore_tv2)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.coursemore_time)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.course_teacher)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreEndsAndIsTriedAgainAndComingBackLoadsTheNextPage() throws Exception {
        // Ten extra classes fill the second page, so load-more should reach 20 rows and a later
        // one 21.
        Peek.addCopies("classes", -1, 10, "classId", "x", "className", "加开精选班");
        signIn("u1", "t-u1");
        ActivityController<ClassicalCourseActivity> controller = Robolectric.buildActivity(ClassicalCourseActivity.class).setup();
        ClassicalCourseActivity classical = controller.get();
        SmartRefreshLayout refresh = classical.findViewById(R.id.refresh);
        ListView lv = list(classical, R.id.lv_classical_course);
        awaitRows(lv, 10);

        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        // The courseno marker must stay hidden after the failed load-more, because the first ten
        // rows are still on screen.
        assertEquals(View.GONE, classical.findViewById(R.id.courseno).getVisibility());
        // A true return shows load-more is still enabled after the failure. The retry then fetches
        // the page that failed, with row 10 being the same class as without the extra copies.
        assertTrue(refresh.autoLoadmore());
        awaitRows(lv, 20);
        assertEquals("好课精选数学第10期", rowText(lv, 10, R.id.coursemore_tv2));

        tapRow(lv, 0);
        awaitStarted(classical, CoursesDetailActivity.class);
        // Pausing and resuming after visiting a detail must not reset paging: the next load-more
        // adds only the one remaining row, giving 21.
        controller.pause().resume();
        refresh.autoLoadmore();
        awaitRows(lv, 21);
        // Letting pending work finish and rechecking shows that no duplicate page arrives late.
        settle();
        assertEquals(21, lv.getAdapter().getCount());
    }

}

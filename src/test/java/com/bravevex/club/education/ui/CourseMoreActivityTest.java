/*
 * Checks the recommended course list. It loads five rows whose type, name and price prefixed with
 * ￥ are shown, and a row tap opens the detail for that class. The adapter clears session and
 * teacher fields when it reuses a row. A failed load-more keeps the rows and a later try succeeds.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseMoreAdapter;
import com.bravevex.club.education.bean.RecommendedCourseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Peek;

public class CourseMoreActivityTest extends AppTest {

    @Test
    public void recommendedClassesShowTheirPriceAndOpen() {
        signIn("u1", "t-u1");
        CourseMoreActivity more = Robolectric.buildActivity(CourseMoreActivity.class).setup().get();
        assertEquals("推荐课程", text(more, R.id.title));
        ListView lv = list(more, R.id.lv_coursemore);
        // Five recommended classes fit in one page, so all five rows arrive with the first reply.
        awaitRows(lv, 5);
        assertEquals("初二英语双师班", rowText(lv, 1, R.id.coursemore_tv2));
        assertEquals("双师班", rowText(lv, 1, R.id.coursemore_tv1));
        assertEquals("￥980.00", rowText(lv, 1, R.id.course_price));
        tapRow(lv, 1);
        // Row 1 must open the detail with its own class id, c2.
        assertEquals("c2", awaitStarted(more, CoursesDetailActivity.class).getStringExtra("classid"));
    }

    @Test
    public void aRowWithoutSessionsOrTeachersShowsNeitherWhenItReusesAnotherRow() {
        signIn("u1", "t-u1");
        CourseMoreActivity more = Robolectric.buildActivity(CourseMoreActivity.class).setup().get();
        // Row 0 carries a session time and a teacher and row 1 carries neither, so reusing row 0's
        // view for row 1 exposes any field the adapter fails to clear.
        List<RecommendedCourseBean.ResultBean.ListBean> courses = new Gson().fromJson("["
                + "{classType:'1',className:'甲',attendList:[{startTime:'09:00'}],teacherList:[{teacherName:'王老师'}]},"
                + "{classType:'1',className:'乙',attendList:[],teacherList:[]}]",
                new TypeToken<List<RecommendedCourseBean.ResultBean.ListBean>>() {
                }.getType());
        CourseMoreAdapter adapter = new CourseMoreAdapter(more, courses);
        ListView lv = list(more, R.id.lv_coursemore);
        View row = adapter.getView(0, null, lv);
        assertEquals("09:00", ((TextView) row.findViewById(R.id.coursemore_time)).getText().toString());
        // Handing back the old row as convertView mirrors ListView recycling; the empty texts
        // below prove 09:00 and the teacher name were reset.
        row = adapter.getView(1, row, lv);
        assertEquals("乙", ((TextView) row.findViewById(R.id.coursemore_tv2)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.coursemore_time)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.course_teacher)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndIsTriedAgain() throws Exception {
        // Ten added classes raise the total from 5 to 15, so the first page is full at 10 and
        // load-more has 5 rows left to bring.
        Peek.addCopies("classes", 0, 10, "classId", "x", "className", "加开推荐班");
        signIn("u1", "t-u1");
        CourseMoreActivity more = Robolectric.buildActivity(CourseMoreActivity.class).setup().get();
        SmartRefreshLayout refresh = more.findViewById(R.id.refresh);
        ListView lv = list(more, R.id.lv_coursemore);
        awaitRows(lv, 10);

        // After the failure the rows already shown stay, and the courseno marker stays hidden.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        assertEquals(View.GONE, more.findViewById(R.id.courseno).getVisibility());
        // Still ten rows: the failed page added nothing.
        assertEquals(10, Lists.rows(lv));
        refresh.autoLoadmore();
        // The retry brings the remaining five, so the failure did not skip a page.
        awaitRows(lv, 15);
        // The last row, 14, is the tenth added copy, whose name ends with the copy number 10.
        assertEquals("加开推荐班10", rowText(lv, 14, R.id.coursemore_tv2));
    }

}

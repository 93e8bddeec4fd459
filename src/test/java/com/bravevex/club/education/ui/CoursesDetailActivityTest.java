/*
 * Checks the course detail screen. It shows the class header, a timetable whose held sessions are
 * coloured apart from later ones, and an outline behind a radio tab. Switching tabs while a reply
 * is still pending must leave the newly chosen list intact. Whether a paid order exists decides
 * the buy button label. Buying works only once the detail has loaded, and the order screen then
 * gets price, pay type, ids, type, name and teacher.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Peek;

public class CoursesDetailActivityTest extends AppTest {

    /** Opened the way FragOfflinePrograms opens it. */
    private static CoursesDetailActivity open(String classId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursesDetailActivity.class);
        intent.putExtra("classid", classId);
        return Robolectric.buildActivity(CoursesDetailActivity.class, intent).setup().get();
    }

    /**
     * The price text is empty until the detail reply arrives, so waiting for it to be non-empty
     * marks a loaded screen.
     */
    private static CoursesDetailActivity loaded(String classId) {
        CoursesDetailActivity detail = open(classId);
        until(() -> text(detail, R.id.price).length() > 0);
        return detail;
    }

    /**
     * Waits until the list view exists and its adapter holds more than position rows, then
     * inflates that row fresh with no convertView.
     */
    private static View row(CoursesDetailActivity detail, int listId, int position) {
        until(() -> {
            AdapterView<?> list = detail.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        AdapterView<?> list = detail.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the solid background colour of a timetable row's table_ll, which is how held sessions
     * are set apart.
     */
    private static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.table_ll).getBackground()).getColor();
    }

    @Test
    public void showsTheClassItsTimetableAndOutline() {
        signIn("u1", "t-u1");
        CoursesDetailActivity detail = loaded("c2");
        assertEquals("课程详情", text(detail, R.id.title));
        assertEquals("双师班", text(detail, R.id.course_detail_tv1));
        assertEquals("初二英语双师班", text(detail, R.id.course_detail_tv2));
        assertEquals("李老师", text(detail, R.id.course_detail_name));
        assertEquals("2018/03/03 - 2038/07/03", text(detail, R.id.course_detail_opentime));
        assertEquals("14:00", text(detail, R.id.course_detail_time));
        assertEquals("朝阳校区 105 教室", text(detail, R.id.course_detail_address));
        assertEquals("￥980.00", text(detail, R.id.price));
        assertEquals("再次购买", text(detail, R.id.pay_bt));

        // Row 0 is a session already held; row 3 is compared next to show that a later session
        // gets a different colour.
        View held = row(detail, R.id.course_table, 0);
        assertEquals("第1讲", text(held, R.id.timetable_name));
        assertEquals("2018-03-03", text(held, R.id.timetable_time));
        assertEquals(0xFFFFCC80, colour(held));
        assertEquals(0xFFEEEEEE, colour(row(detail, R.id.course_table, 3)));

        ((RadioButton) detail.findViewById(R.id.courseoutline)).performClick();
        View lesson = row(detail, R.id.lv_courseoutlin, 1);
        assertEquals("第2讲", text(lesson, R.id.outline_num));
        assertEquals("时态", text(lesson, R.id.outline_name));
    }

    @Test
    public void leavingTheTimetableBeforeItsAnswerKeepsTheScreen() {
        signIn("u1", "t-u1");
        CoursesDetailActivity detail;
        // While Peek's lock is held, the switch to the outline and a drained main looper happen
        // before the timetable's answer is let through. The outline rows must still be shown once
        // both answers land.
        synchronized (Peek.lock()) {
            detail = open("c2");
            ((RadioButton) detail.findViewById(R.id.courseoutline)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("时态", text(row(detail, R.id.lv_courseoutlin, 1), R.id.outline_name));
        // Lets the held-back answer finish before the test ends, so it cannot touch later tests.
        settle();
    }

    @Test
    public void leavingTheOutlineBeforeItsAnswerKeepsTheScreen() {
        signIn("u1", "t-u1");
        CoursesDetailActivity detail = loaded("c2");
        row(detail, R.id.course_table, 0);
        // Same race the other way round: the outline is requested and the timetable chosen again
        // before the outline answers, and the timetable rows must survive.
        synchronized (Peek.lock()) {
            ((RadioButton) detail.findViewById(R.id.courseoutline)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((RadioButton) detail.findViewById(R.id.timetable)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("第1讲", text(row(detail, R.id.course_table, 0), R.id.timetable_name));
        settle();
    }

    @Test
    public void anUnpaidOrderIsNoPurchase() {
        signIn("u1", "t-u1");
        // Class c3 has an order that was never paid, so it still reads as not bought and the
        // button offers a first purchase.
        CoursesDetailActivity detail = loaded("c3");
        assertEquals("好课精选", text(detail, R.id.course_detail_tv1));
        assertEquals("立即购买", text(detail, R.id.pay_bt));
    }

    @Test
    public void buyOpensTheOrderOnceTheDetailHasLoaded() {
        signIn("u1", "t-u1");
        // With the backend stopped, the detail load fails, and pressing buy before any detail
        // exists is refused with a data error toast.
        Backend.stop();
        CoursesDetailActivity unloaded = open("c1");
        awaitToast("网络请求失败，请稍后重试");
        click(unloaded, R.id.pay_bt);
        assertEquals("数据异常，请稍后重试", toast());
        Backend.start();

        // A fresh screen opened after restarting loads fully, so buy now starts the order screen.
        CoursesDetailActivity detail = loaded("c1");
        click(detail, R.id.pay_bt);
        Intent order = awaitStarted(detail, SureOrderActivity.class);
        // The order receives the price as displayed with its ￥ sign, u1 as user id and an empty
        // stuId.
        assertEquals("￥1200.00", order.getStringExtra("totalMoney"));
        assertEquals("C", order.getStringExtra("paytype"));
        assertEquals("c1", order.getStringExtra("dno"));
        assertEquals("u1", order.getStringExtra("userid"));
        assertEquals("xdjy", order.getStringExtra("channel"));
        assertEquals("", order.getStringExtra("stuId"));
        assertEquals("面授班", order.getStringExtra("type"));
        assertEquals("初一数学秋季班", order.getStringExtra("name"));
        assertEquals("王老师", order.getStringExtra("teacher"));
    }
}

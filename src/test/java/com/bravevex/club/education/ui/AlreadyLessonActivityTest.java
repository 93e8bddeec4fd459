/*
 * Covers the bought-courses screen, where an offline tab lists classes and an online tab lists
 * sections, each in its own ListView. Tests sign in, open the screen with no extras or with
 * paytype "S", and wait until the chosen list's adapter reaches a given count. They then check row
 * texts and the intent a tapped row starts. Two tests stop the backend for the first load and
 * check that a later load-more still returns the first page.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AlreadyLessonActivityTest extends AppTest {

    /** Opened from the "mine" tab with no extras. */
    private static AlreadyLessonActivity open() {
        return Robolectric.buildActivity(AlreadyLessonActivity.class).setup().get();
    }

    /**
     * The list is looked up again on every poll, and a null view counts as not ready, because the
     * online list may only appear after its tab is chosen.
     */
    private static ListView rows(AlreadyLessonActivity lessons, int listId, int count) {
        until(() -> {
            ListView list = lessons.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return lessons.findViewById(listId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineTabListsTheBoughtClasses() {
        signIn("u1", "t-u1");
        AlreadyLessonActivity lessons = open();
        assertEquals("已购课程", text(lessons, R.id.title));
        ListView list = rows(lessons, R.id.lv_offlineprograms, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("面授班", text(row, R.id.offline_programs_tv1));
        assertEquals("初一数学秋季班", text(row, R.id.offline_programs_tv2));
        assertEquals("2018/09/01 - 2018/12/31  09:00 - 11:00", text(row, R.id.offline_programs_tv3));
        assertEquals("王老师", text(row, R.id.offline_programs_tv5));
        assertEquals("海淀校区 302 教室", text(row, R.id.offline_programs_tv4));

        SmartRefreshLayout refresh = lessons.findViewById(R.id.refresh);
        // Both classes fit on one page, so load-more is refused, and a refresh brings back the
        // same two rows.
        assertFalse(refresh.autoLoadmore());
        refresh.autoRefresh(0);
        rows(lessons, R.id.lv_offlineprograms, 2);

        // Passes row 0's view with position 1. The classid c2 in the intent shows that the
        // listener goes by position, not by the view.
        list.performItemClick(row, 1, 1);
        Intent detail = awaitStarted(lessons, CoursesDetailActivity.class);
        assertEquals("c2", detail.getStringExtra("classid"));
    }

    @Test
    public void onlineTabListsTheBoughtSections() {
        signIn("u1", "t-u1");
        AlreadyLessonActivity lessons = open();
        ((RadioButton) lessons.findViewById(R.id.onlinecourses)).performClick();
        ListView list = rows(lessons, R.id.lv_onlinecpurse, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("英语微课 第1节", text(row, R.id.online_courses_name));

        list.performItemClick(row, 0, 0);
        Intent video = awaitStarted(lessons, VideoCourseDetailActivity.class);
        assertEquals("s1", video.getStringExtra("sectionid"));
        // Online rows also pass paytype "S" to the video screen.
        assertEquals("S", video.getStringExtra("paytype"));
    }

    @Test
    public void noPurchasesShowNoCourses() {
        signIn("u2", "t-u2");
        AlreadyLessonActivity lessons = open();
        // u2 has no purchases, so the empty view orderno becomes visible.
        until(() -> lessons.findViewById(R.id.orderno).getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineLoadMoreAfterAFailedFirstLoadShowsTheFirstPage() {
        signIn("u1", "t-u1");
        Backend.stop();
        AlreadyLessonActivity lessons = open();
        awaitToast("网络请求失败，请稍后重试");
        Backend.start();
        ((SmartRefreshLayout) lessons.findViewById(R.id.refresh)).autoLoadmore();
        rows(lessons, R.id.lv_offlineprograms, 2);
    }

    @Test
    public void onlineLoadMoreAfterAFailedFirstLoadShowsTheFirstPage() {
        signIn("u1", "t-u1");
        Backend.stop();
        AlreadyLessonActivity lessons = open();
        awaitToast("网络请求失败，请稍后重试");
        ((RadioButton) lessons.findViewById(R.id.onlinecourses)).performClick();
        // Switching tabs while the backend is still stopped makes the online request fail as well,
        // giving a second toast. Waiting for the count to reach two ensures that failure has
        // happened before the restart.
        until(() -> ShadowToast.shownToastCount() == 2);
        Backend.start();
        ((SmartRefreshLayout) lessons.findViewById(R.id.refresh)).autoLoadmore();
        rows(lessons, R.id.lv_onlinecpurse, 1);
    }

    @Test
    public void openedForOnlineCoursesChecksTheOnlineTab() {
        signIn("u1", "t-u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlreadyLessonActivity.class);
        // paytype "S" makes the screen start with the online tab checked.
        intent.putExtra("paytype", "S");
        AlreadyLessonActivity lessons = Robolectric.buildActivity(AlreadyLessonActivity.class, intent).setup().get();
        rows(lessons, R.id.lv_onlinecpurse, 1);
        assertTrue(((RadioButton) lessons.findViewById(R.id.onlinecourses)).isChecked());
    }
}

/*
 * Exercises MainActivity's service tab and the four screens it links to. Helpers sign in, build
 * MainActivity and tap the tab. They find its fragment by the tag "tab" plus the tab id, click an
 * entry and wait for the started intent. The target activity is then built from that same intent,
 * so it sees the same extras. Timetable tests check row order and texts against the backend's
 * data, and also the empty, stale-token and backend-down cases. The other three entries open
 * placeholder screens that close on back.
 */
package com.bravevex.club.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.CalenderActivity;
import com.bravevex.club.education.ui.ClassSwitchingActivity;
import com.bravevex.club.education.ui.ClassTransferActivity;
import com.bravevex.club.education.ui.HomeWorkActivity;
import com.bravevex.club.education.ui.LoginActivity;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;

import backend.Backend;

public class FragSecondTest extends AppTest {

    /** MainActivity with the service tab tapped; returns the tab's view. */
    private static View serviceTab(MainActivity main) {
        click(main, R.id.tab_service);
        // A one-element array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable. until repeats the lookup until the result is non-null.
        Fragment[] tab = new Fragment[1];
        until(() -> (tab[0] = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_service)) != null);
        // isShown is true only when the view and all its ancestors are visible, so a fragment that
        // was added but hidden fails here.
        assertTrue(tab[0].getView().isShown());
        return tab[0].getView();
    }

    private static MainActivity main(String userId, String token) {
        signIn(userId, token);
        // signIn comes first because MainActivity reads the session during setup.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the entry on the service tab and opens the screen it starts, with its intent. */
    private static <T extends android.app.Activity> T open(String userId, String token, int entry, Class<T> cls) {
        MainActivity main = main(userId, token);
        serviceTab(main).findViewById(entry).performClick();
        Intent intent = awaitStarted(main, cls);
        // Robolectric records started intents but does not launch them, so the target screen is
        // built here from the recorded intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String label(View parent, int id) {
        // Expects each entry to be a ViewGroup whose first child is a TextView; any other layout
        // would throw ClassCastException.
        return ((TextView) ((android.view.ViewGroup) parent.findViewById(id)).getChildAt(0)).getText().toString();
    }

    /** The texts a timetable row shows: name, type, lesson no., time, school, teacher. */
    private static String row(ListView lv, int position) {
        // Passing a null convertView makes the adapter bind a fresh view for that position,
        // without the ListView laying it out.
        View v = lv.getAdapter().getView(position, null, lv);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.coursename, R.id.coursemore_tv1, R.id.coursemore_tv2,
                R.id.coursemore_open_time, R.id.coursemore_adress, R.id.coursemore_teacher}) {
            // The separator is added only before the second and later texts. The first row
            // therefore reads as the class name, then "|", its type, and so on, with no leading
            // bar.
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    @Test
    public void serviceTabShowsItsFourEntries() {
        View tab = serviceTab(main("u1", "t-u1"));
        assertEquals("服务", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        assertEquals("班级切换", label(tab, R.id.service_class_switching));
        assertEquals("转班", label(tab, R.id.service_class_transfer));
        assertEquals("家庭作业", label(tab, R.id.service_homework));
        assertEquals("课程表", label(tab, R.id.service_timetable));
    }

    @Test
    public void timetableListsTheLessonsOfPaidClassesEarliestFirst() {
        CalenderActivity cal = open("u1", "t-u1", R.id.service_timetable, CalenderActivity.class);
        assertEquals("课程表", text(cal, R.id.title));
        ListView lv = cal.findViewById(R.id.lv_calender);
        until(() -> lv.getAdapter() != null);
        // Seven lessons in all. Rows 0 and 6 are lessons 1 and 4 of the same class, and a lesson
        // of another class sits at row 2, which shows the list is ordered by start time across
        // classes.
        assertEquals(7, lv.getAdapter().getCount());
        assertEquals("初二英语双师班|双师班|1|2018-03-03 14:00|朝阳校区 105 教室|李老师", row(lv, 0));
        assertEquals("初一数学秋季班|面授班|1|2018-09-08 09:00|海淀校区 302 教室|王老师", row(lv, 2));
        assertEquals("初二英语双师班|双师班|4|2038-07-03 14:00|朝阳校区 105 教室|李老师", row(lv, 6));
        assertEquals(View.GONE, cal.findViewById(R.id.calenderno).getVisibility());
    }

    @Test
    public void timetableOfAUserWithNoPaidClassSaysNoLessons() {
        CalenderActivity cal = open("u2", "t-u2", R.id.service_timetable, CalenderActivity.class);
        // Waits for the no-lessons view, then checks that an adapter was still set but holds zero
        // rows.
        until(() -> cal.findViewById(R.id.calenderno).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) cal.findViewById(R.id.lv_calender)).getAdapter().getCount());
    }

    @Test
    public void timetableWithAStaleTokenToastsAndOpensLogin() {
        CalenderActivity cal = open("u1", "stale", R.id.service_timetable, CalenderActivity.class);
        awaitStarted(cal, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void timetableWithTheBackendDownSaysTheRequestFailed() {
        signIn("u1", "t-u1");
        // Stops the backend before building CalenderActivity directly, without the tab, so its
        // first request fails.
        Backend.stop();
        CalenderActivity cal = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        awaitToast("网络请求失败，请稍后重试");
        assertEquals(View.VISIBLE, cal.findViewById(R.id.calenderno).getVisibility());
    }

    @Test
    public void theOtherThreeEntriesOpenEmptyScreensThatGoBack() {
        int[] entries = {R.id.service_class_switching, R.id.service_class_transfer, R.id.service_homework};
        Class<?>[] screens = {ClassSwitchingActivity.class, ClassTransferActivity.class, HomeWorkActivity.class};
        String[] titles = {"班级切换", "转班", "家庭作业"};
        for (int i = 0; i < entries.length; i++) {
            // The cast is needed because open is generic over T extends Activity, while the array
            // holds Class<?>.
            @SuppressWarnings("unchecked")
            android.app.Activity screen = open("u1", "t-u1", entries[i], (Class<android.app.Activity>) screens[i]);
            assertEquals(titles[i], text(screen, R.id.title));
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. A
            // count of exactly one means the placeholder appears once on the screen.
            screen.getWindow().getDecorView().findViewsWithText(found, "暂无内容", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            click(screen, R.id.back);
            // isFinishing shows that the back view finishes the screen.
            assertTrue(screen.isFinishing());
        }
    }
}

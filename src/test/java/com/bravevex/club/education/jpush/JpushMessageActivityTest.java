/*
 * Tests the push-message inbox: paging, unread dots, opening a message's course, clearing, back
 * navigation and a rejected session. Helpers build the activity without extras and wait for the
 * list adapter to hold an exact row count. They read row texts and the unread dot by binding rows
 * through the adapter. For u1 the backend gives ten rows on the first page and two more on a
 * load-more, twelve in all. For u2 it gives one row.
 */
package com.bravevex.club.education.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.VideoCourseDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class JpushMessageActivityTest extends AppTest {

    /** The inbox as FragFirst's home_message opens it (no extras), with its first rows loaded. */
    private static JpushMessageActivity open(int rows) {
        JpushMessageActivity inbox = Robolectric.buildActivity(JpushMessageActivity.class).setup().get();
        awaitRows(inbox, rows);
        return inbox;
    }

    private static void awaitRows(JpushMessageActivity inbox, int rows) {
        ListView lv = inbox.findViewById(R.id.lv_jpush);
        // Waits for an exact count, not just a non-null adapter, since an adapter can exist before
        // a page arrives or while a reload replaces it.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
    }

    private static View row(JpushMessageActivity inbox, int position) {
        ListView lv = inbox.findViewById(R.id.lv_jpush);
        // Binding with a null convertView gives a new view on every call, so rows checked after an
        // update show current data.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(JpushMessageActivity inbox, int position) {
        ListView lv = inbox.findViewById(R.id.lv_jpush);
        // performItemClick calls the item-click listener directly with the bound row, and passes
        // position again as the id.
        lv.performItemClick(row(inbox, position), position, position);
    }

    @Test
    public void listsMessagesNewestFirstWithUnreadDotsAndPages() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        assertEquals("消息", text(inbox, R.id.title));
        assertEquals("清空", text(inbox, R.id.right_tv));
        View first = row(inbox, 0);
        assertEquals("系统通知", rowText(first, R.id.jpush_title));
        // The first row is the newest message, the twelfth, as the number in its description
        // shows.
        assertEquals("欢迎使用教育App（12）", rowText(first, R.id.jpush_des));
        assertEquals("2018-10-12 09:00", rowText(first, R.id.jpush_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.jpush_bg).getVisibility());
        // jpush_bg is the unread dot. It is VISIBLE for an unread row and INVISIBLE, not GONE, for
        // a read one.
        assertEquals(View.INVISIBLE, row(inbox, 1).findViewById(R.id.jpush_bg).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.jupshno).getVisibility());

        SmartRefreshLayout refresh = inbox.findViewById(R.id.refresh);
        refresh.autoLoadmore();
        awaitRows(inbox, 12);
        assertEquals("2018-10-01 09:00", rowText(row(inbox, 11), R.id.jpush_time));
        // With all twelve rows loaded, autoLoadmore returns false because no further load is
        // started.
        assertFalse(refresh.autoLoadmore());
        refresh.autoRefresh(0);
        // Refresh goes back to the first page, so the list shrinks from twelve rows to ten.
        awaitRows(inbox, 10);
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensItsCourse() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        // m10: an offline class, unread
        tap(inbox, 2);
        // Row 2 is an offline class, so the tap sends classid c1 to the course detail screen.
        Intent course = awaitStarted(inbox, CoursesDetailActivity.class);
        assertEquals("c1", course.getStringExtra("classid"));
        ListView lv = inbox.findViewById(R.id.lv_jpush);
        // Reading a message reloads the list, so the wait needs both the count of ten and row 2's
        // dot hidden; either alone could be seen mid-reload. Row 0 stays unread, which shows only
        // the tapped message changed.
        until(() -> lv.getAdapter().getCount() == 10
                && row(inbox, 2).findViewById(R.id.jpush_bg).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.jpush_bg).getVisibility());
        // m11: an online section
        tap(inbox, 1);
        Intent video = awaitStarted(inbox, VideoCourseDetailActivity.class);
        assertEquals("s1", video.getStringExtra("sectionid"));
    }

    @Test
    public void aMessageReadAfterALoadMoreReloadsFromTheFirstPage() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        ((SmartRefreshLayout) inbox.findViewById(R.id.refresh)).autoLoadmore();
        awaitRows(inbox, 12);
        tap(inbox, 2);
        awaitStarted(inbox, CoursesDetailActivity.class);
        ListView lv = inbox.findViewById(R.id.lv_jpush);
        // Although twelve rows were loaded, marking a message read fetches only the first page
        // again. The count drops to ten, with the newest message still at the top.
        until(() -> lv.getAdapter().getCount() == 10
                && row(inbox, 2).findViewById(R.id.jpush_bg).getVisibility() == View.INVISIBLE);
        assertEquals("欢迎使用教育App（12）", rowText(row(inbox, 0), R.id.jpush_des));
    }

    @Test
    public void clearingAfterALoadMoreEmptiesTheList() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        ((SmartRefreshLayout) inbox.findViewById(R.id.refresh)).autoLoadmore();
        awaitRows(inbox, 12);
        click(inbox, R.id.right_tv_click);
        // Confirms with tv_ok. The list must end empty even though a second page had been loaded.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        awaitToast("清空成功");
        awaitRows(inbox, 0);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.jupshno).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        SmartRefreshLayout refresh = inbox.findViewById(R.id.refresh);
        // Makes one load-more fail with this screen's toast. The next attempt must still bring
        // rows 11 and 12, so the failed page was asked for again, not skipped.
        loadMoreFails(refresh, "请求失败");
        refresh.autoLoadmore();
        awaitRows(inbox, 12);
    }

    @Test
    public void clearingDeletesEveryMessageAndAnEmptyListCannotBeCleared() {
        signIn("u1", "t-u1");
        JpushMessageActivity inbox = open(10);
        click(inbox, R.id.right_tv_click);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_ok).performClick();
        awaitToast("清空成功");
        awaitRows(inbox, 0);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.jupshno).getVisibility());

        // Captures the latest dialog after pending work settles. If a second click on an empty
        // list leaves the same object, no new confirmation was shown.
        settle();
        Dialog before = ShadowAlertDialog.getLatestDialog();
        click(inbox, R.id.right_tv_click);
        assertSame(before, ShadowAlertDialog.getLatestDialog());
        // a new inbox finds nothing either
        open(0);
    }

    @Test
    public void backReopensTheMainScreen() {
        // MainActivity is built before the inbox opens, so the test can see the inbox finish it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn("u2", "t-u2");
        JpushMessageActivity inbox = open(1);
        // Opening the inbox finishes the running main screen. That is why back must start
        // MainActivity again instead of simply closing.
        assertTrue(main.isFinishing());
        click(inbox, R.id.back);
        assertEquals(MainActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inbox.isFinishing());

        JpushMessageActivity again = open(1);
        // onKeyDown returns true for the back key, so the inbox handles it itself and starts the
        // main screen.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStaleSessionOpensTheLoginScreen() {
        signIn("u1", "old");
        JpushMessageActivity inbox = Robolectric.buildActivity(JpushMessageActivity.class).setup().get();
        awaitToast("登录已失效，请重新登录");
        awaitStarted(inbox, LoginActivity.class);
        // After the rejected session no rows were loaded, so the empty placeholder is visible.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.jupshno).getVisibility());
    }
}

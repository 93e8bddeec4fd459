/*
 * Drives the test-history screen through Robolectric against the in-process backend. It checks the
 * list of the signed-in user's past tests, paging after a failed load, the empty placeholder and
 * the score dialog that a row opens. The helpers open the activity and wait for its adapter, tap a
 * row and wait for the fragment tagged "EditNameDialog" to show its points, and wait for that
 * fragment to go away. Every test signs in first because the records are fetched for the current
 * user: "u2" has three records and "u1" has none.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.fragment.MyDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Peek;

public class TestHistoryActivityTest extends AppTest {

    /**
     * Asks the adapter for a new row view instead of reading a child of the ListView, so it works
     * even when the list has not laid out any rows in the test.
     */
    private static String cell(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the activity through create, start and resume, but the records arrive later, so
     * callers would read a null adapter if this did not wait for it.
     */
    private static TestHistoryActivity open() {
        TestHistoryActivity history = Robolectric.buildActivity(TestHistoryActivity.class).setup().get();
        ListView lv = history.findViewById(R.id.lv_history);
        until(() -> lv.getAdapter() != null);
        return history;
    }

    /** Taps the row and waits for the score dialog to show its points. */
    private static View tap(TestHistoryActivity history, int position) {
        ListView lv = history.findViewById(R.id.lv_history);
        // The view argument is null here; the item click listener receives the position as both
        // the position and the id.
        lv.performItemClick(null, position, position);
        // A one-element array lets the lambda below hand the found view back out, because a lambda
        // may only capture effectively final locals.
        View[] dialog = new View[1];
        until(() -> {
            MyDialogFragment f = (MyDialogFragment) history.getFragmentManager().findFragmentByTag("EditNameDialog");
            // The fragment can be found before its view exists, so both checks are needed before
            // findViewById is called.
            if (f == null || f.getView() == null) return false;
            dialog[0] = f.getView();
            // The dialog can appear before its score is filled in, so waiting for non-empty points
            // makes the caller's assertions see the finished dialog rather than a blank layout.
            return ((TextView) dialog[0].findViewById(R.id.good_points)).getText().length() > 0;
        });
        return dialog[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void awaitDismissed(TestHistoryActivity history) {
        // A dismissal is a fragment transaction, so the tag lookup turns null only after that
        // transaction has run.
        until(() -> history.getFragmentManager().findFragmentByTag("EditNameDialog") == null);
    }

    @Test
    public void listsMyPastTestsNewestFirst() {
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        assertEquals("历史成绩", AppTest.text(history, R.id.title));
        ListView lv = history.findViewById(R.id.lv_history);
        // u2 has three records; row 0 is the English test and row 2 the Chinese one, which is the
        // newest-first order.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("一年级英语入学测试", cell(lv, 0, R.id.test_name));
        assertEquals("10", cell(lv, 0, R.id.test_ture));
        assertEquals("0", cell(lv, 0, R.id.test_err));
        assertEquals("一年级语文入学测试", cell(lv, 2, R.id.test_name));
        // courseno is the no-history placeholder, and it stays hidden while rows exist.
        assertEquals(View.GONE, history.findViewById(R.id.courseno).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // Seeds ten more testRecords through Peek so that u2 has 13 in all: a first page of 10,
        // then the 3 original records, with the English test at position 10.
        Peek.addCopies("testRecords", 0, 10, "uqId", "x");
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        ListView lv = history.findViewById(R.id.lv_history);
        SmartRefreshLayout refresh = history.findViewById(R.id.refresh);
        until(() -> lv.getAdapter().getCount() == 10);
        // One load-more fails with the network-error toast; the next autoLoadmore must ask for the
        // same second page again, so the count reaches exactly 13 and row 10 is the first original
        // record.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 13);
        assertEquals("一年级英语入学测试", cell(lv, 10, R.id.test_name));
    }

    @Test
    public void noHistoryShowsThePlaceholder() {
        signIn("u1", "t-u1");
        // Not opened through open(), because this case waits for the placeholder rather than for
        // an adapter.
        TestHistoryActivity history = Robolectric.buildActivity(TestHistoryActivity.class).setup().get();
        until(() -> history.findViewById(R.id.courseno).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passedTestRecommendsItsClass() {
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        View dialog = tap(history, 0);
        // On a passed test the success layout shows; the fail layout is INVISIBLE, so it still
        // takes up space, rather than GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mydialog_ll).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mydialog_fail_ll).getVisibility());
        assertEquals("一年级英语入学测试", text(dialog, R.id.good_name));
        assertEquals("100分", text(dialog, R.id.good_points));
        assertEquals("推荐班级初二英语双师班", text(dialog, R.id.good_gradename));
        // Passed results offer no wrong-answer analysis button.
        assertEquals(View.GONE, dialog.findViewById(R.id.login_good_parsing).getVisibility());
        dialog.findViewById(R.id.login_good_go).performClick();
        // The go button opens the recommended class with its id "c2" in "classid" and also
        // dismisses the dialog.
        assertEquals("c2", awaitStarted(history, CoursesDetailActivity.class).getStringExtra("classid"));
        awaitDismissed(history);
    }

    @Test
    public void failedTestShowsTheWrongAnswers() {
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        View dialog = tap(history, 1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mydialog_fail_ll).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mydialog_ll).getVisibility());
        assertEquals("一年级数学入学测试", text(dialog, R.id.err_name));
        assertEquals("30分", text(dialog, R.id.err_points));
        dialog.findViewById(R.id.login_fail_parsing).performClick();
        Intent next = awaitStarted(history, WrongParsingActivity.class);
        // The next screen is built from the captured intent, to check that the web view loads the
        // analysis page for the record's uqId.
        WrongParsingActivity web = Robolectric.buildActivity(WrongParsingActivity.class, next).setup().get();
        assertEquals("错题解析", AppTest.text(web, R.id.title));
        assertEquals("http://www.school-app.example:8020/xdjywebmanager/statics/html/test/wrongParsing.html?uqId=uq2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void failedTestOffersTheEntranceTestAndTheCloseIconDismisses() {
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        // Closes with the icon and then taps the same row again, so the second dialog is a new one
        // opened after a full dismissal.
        tap(history, 1).findViewById(R.id.mydialog_iv).performClick();
        awaitDismissed(history);
        tap(history, 1).findViewById(R.id.login_fail_go).performClick();
        awaitStarted(history, EntranceTestActivity.class);
        awaitDismissed(history);
    }

    @Test
    public void closingTheDialogBeforeItsAnswerIsQuiet() {
        signIn("u2", "t-u2");
        TestHistoryActivity history = open();
        ListView lv = history.findViewById(R.id.lv_history);
        // While this test holds the backend lock, the score request cannot be answered.
        // executePendingTransactions makes the show and the dismiss take effect at once, inside
        // that window.
        synchronized (Peek.lock()) {
            lv.performItemClick(null, 0, 0);
            history.getFragmentManager().executePendingTransactions();
            ((MyDialogFragment) history.getFragmentManager().findFragmentByTag("EditNameDialog")).dismiss();
            history.getFragmentManager().executePendingTransactions();
        }
        // Once the lock is released, settle lets the late answer arrive; the test passes if that
        // answer, landing after the dismissal, raises no error.
        settle();
        awaitDismissed(history);
    }

    @Test
    public void staleTokenGoesToLogin() {
        // The token "old" is refused, so the screen sends the user to login with the
        // expired-session toast.
        signIn("u2", "old");
        TestHistoryActivity history = Robolectric.buildActivity(TestHistoryActivity.class).setup().get();
        awaitStarted(history, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

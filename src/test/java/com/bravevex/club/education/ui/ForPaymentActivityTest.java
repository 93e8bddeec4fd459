/*
 * Tests of the pending-payment list, which pages ten rows at a time from a 12-row set. Paging is
 * driven by real touch drags on the SmartRefreshLayout, and the list is moved to its end or top
 * first. Stopping the Backend makes loads fail. This shows a failed first load keeps page one as
 * the next page and shows the pay_no placeholder.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class ForPaymentActivityTest extends AppTest {

    /** Opened from the "mine" tab with no extras. */
    private static ForPaymentActivity open() {
        return Robolectric.buildActivity(ForPaymentActivity.class).setup().get();
    }

    private static int rows(ListView list) {
        // rows() returns 0 while no adapter is set, so it can be polled before the first load
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A finger drag down (dy > 0) or up over the middle of the view, once the screen is laid out. */
    private static void drag(View view, float dy) {
        // The short wait lets the screen lay out. Without it getWidth and getHeight could be 0,
        // and the drag would start at the corner.
        Lists.wait(100);
        // All events share downTime t. Five moves 10 ms apart each cover a fifth of dy, and the
        // finger lifts at t+60 on y+dy. For dy=-200, y runs center-40, -80, -120, -160, -200.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void pagesUntilTheLastAndPullGoesBackToPageOne() {
        signIn("u1", "t-u1");
        ForPaymentActivity pay = open();
        ListView list = pay.findViewById(R.id.lv_forpay);
        SmartRefreshLayout refresh = pay.findViewById(R.id.refresh);
        until(() -> rows(list) == 10);
        assertEquals("待付款", text(pay, R.id.title));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("英语微课 第1节", ((TextView) row.findViewById(R.id.no_pay_tv2)).getText().toString());

        // With the last row selected, an upward drag loads more instead of scrolling, giving 12
        // rows. autoLoadmore then returns false, so loading stops after the last page.
        list.setSelection(9);
        drag(refresh, -200);
        until(() -> rows(list) == 12);
        assertFalse(refresh.autoLoadmore());

        // At the top, a downward drag refreshes, which reloads page one with 10 rows. The
        // placeholder stays hidden because rows exist.
        list.setSelection(0);
        drag(refresh, 200);
        until(() -> rows(list) == 10);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_no).getVisibility());
    }

    @Test
    public void failedLoadsKeepTheirPage() {
        // The backend is stopped before the screen opens, so the first load fails with the network
        // toast. After restart, load more yields exactly page one's 10 rows, so the failed first
        // load did not advance the page.
        Backend.stop();
        signIn("u1", "t-u1");
        ForPaymentActivity pay = open();
        ListView list = pay.findViewById(R.id.lv_forpay);
        SmartRefreshLayout refresh = pay.findViewById(R.id.refresh);
        awaitToast("网络请求失败，请稍后重试");
        Backend.start();
        refresh.autoLoadmore();
        until(() -> rows(list) == 10);

        // A failed load more keeps page two as the next page, and the retry reaches 12 rows.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        until(() -> rows(list) == 12);
    }

    @Test
    public void failedLoadShowsThePlaceholder() {
        Backend.stop();
        signIn("u1", "t-u1");
        ForPaymentActivity pay = open();
        awaitToast("网络请求失败，请稍后重试");
        // A failed first load with no rows shows the pay_no placeholder.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_no).getVisibility());
    }
}

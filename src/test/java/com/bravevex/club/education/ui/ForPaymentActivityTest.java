package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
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

        refresh.autoLoadmore();
        until(() -> rows(list) == 12);
        assertFalse(refresh.autoLoadmore());

        refresh.autoRefresh(0);
        until(() -> rows(list) == 10);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_no).getVisibility());
    }

    @Test
    public void failedLoadShowsThePlaceholder() {
        Backend.stop();
        signIn("u1", "t-u1");
        ForPaymentActivity pay = open();
        awaitToast("网络请求失败，请稍后重试");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_no).getVisibility());
    }
}

/*
 * Tests the paid-sections list: its first page of ten rows, and that a failed load-more asks again
 * for the page that failed instead of skipping it. Rows are read by binding them through the
 * adapter and taking the pay_tv2 text.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlreadyPaymentActivityTest extends AppTest {

    @Test
    public void listsTheSectionsByName() {
        signIn("u1", "t-u1");
        AlreadyPaymentActivity paid = Robolectric.buildActivity(AlreadyPaymentActivity.class).setup().get();
        ListView list = paid.findViewById(R.id.lv_alreadypay);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("已付款", text(paid, R.id.title));
        View row = list.getAdapter().getView(9, null, list);
        // Index 9 is the last row of the first page of ten.
        assertEquals("语文微课 第10节", ((TextView) row.findViewById(R.id.pay_tv2)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreKeepsItsPage() {
        signIn("u1", "t-u1");
        AlreadyPaymentActivity paid = Robolectric.buildActivity(AlreadyPaymentActivity.class).setup().get();
        ListView list = paid.findViewById(R.id.lv_alreadypay);
        SmartRefreshLayout refresh = paid.findViewById(R.id.refresh);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        // After the failed attempt, the retry brings the count to twelve. Index 10 holds the
        // eleventh section, so the page after the first was loaded, not a later one.
        until(() -> list.getAdapter().getCount() == 12);
        View row = list.getAdapter().getView(10, null, list);
        assertEquals("物理微课 第11节", ((TextView) row.findViewById(R.id.pay_tv2)).getText().toString());
    }
}

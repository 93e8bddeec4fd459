/*
 * Checks the points screen. The total comes from the point extra, while the expiry line and a log
 * paged ten entries at a time (twelve in all) come from the server. A failed load-more must retry
 * the same page, zero points shows the placeholder, and a refused token sends the user to sign in.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPointsActivityTest extends AppTest {

    /**
     * Renders the row fresh through the adapter, as Lists.rowText does, and reads one TextView
     * from it.
     */
    private static String cell(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalTheExpiryAndThePagedLog() {
        signIn("u2", "t-u2");
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, new Intent().putExtra("point", "600")).setup().get();
        assertEquals("我的积分", text(points, R.id.title));
        ListView lv = points.findViewById(R.id.lv_point);
        until(() -> lv.getAdapter() != null);
        assertEquals("600", text(points, R.id.point_tv));
        assertEquals("100分将于2030-12-31过期", text(points, R.id.point_time));
        // The first page holds ten entries, and the next load-more adds the last two to make
        // twelve.
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("每日签到", cell(lv, 0, R.id.point_desc));
        assertEquals("+50", cell(lv, 0, R.id.point_num));
        assertEquals("2024-01-12", cell(lv, 0, R.id.point_date));
        assertEquals("-50", cell(lv, 1, R.id.point_num));

        SmartRefreshLayout refresh = points.findViewById(R.id.refresh);
        refresh.autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 12);
        assertEquals("注册奖励", cell(lv, 11, R.id.point_desc));
        // A load-more past the last page must add nothing. settle lets any request finish, and the
        // count must stay at twelve.
        refresh.autoLoadmore();
        settle();
        assertEquals(12, lv.getAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        signIn("u2", "t-u2");
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, new Intent().putExtra("point", "600")).setup().get();
        ListView lv = points.findViewById(R.id.lv_point);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        SmartRefreshLayout refresh = points.findViewById(R.id.refresh);
        // loadMoreFails makes the next load-more fail with this toast. If the page number advanced
        // on failure, the retry would skip page two and the count would never reach twelve.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 12);
        assertEquals("注册奖励", cell(lv, 11, R.id.point_desc));
    }

    @Test
    public void noPointsShowsThePlaceholder() {
        signIn("u1", "t-u1");
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, new Intent().putExtra("point", "0")).setup().get();
        until(() -> points.findViewById(R.id.pointno).getVisibility() == View.VISIBLE);
        assertEquals("0", text(points, R.id.point_tv));
        assertEquals("", text(points, R.id.point_time));
    }

    @Test
    public void staleTokenGoesToLogin() {
        // A token the server refuses for u2 must route to the sign-in screen with the
        // expired-login toast.
        signIn("u2", "old");
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class, new Intent().putExtra("point", "600")).setup().get();
        awaitStarted(points, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

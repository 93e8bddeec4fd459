/*
 * Checks the score sections list. A signed-in user gets a first page of ten rows named by course
 * and section, and an expired token sends to login while the empty marker shows. A failed
 * load-more does not skip a page, so the retry fetches the rest.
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

public class CheckPointsActivityTest extends AppTest {

    private static CheckPointsActivity open() {
        return Robolectric.buildActivity(CheckPointsActivity.class).setup().get();
    }

    @Test
    public void listsTheSectionsByName() {
        signIn("u1", "t-u1");
        CheckPointsActivity points = open();
        ListView list = points.findViewById(R.id.lv_point);
        // The adapter exists only after the first reply, so the test waits for it to be set and to
        // hold the ten-row first page.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("查分", text(points, R.id.title));
        // Position 1 is the second section, so its name ends in 第2节.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("语文微课 第2节", ((TextView) row.findViewById(R.id.check_point_name)).getText().toString());
    }

    @Test
    public void staleTokenSignsInAgain() {
        signIn("u1", "stale");
        CheckPointsActivity points = open();
        awaitStarted(points, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        // With the load refused, the pointno marker is visible in place of any rows.
        assertEquals(View.VISIBLE, points.findViewById(R.id.pointno).getVisibility());
    }

    @Test
    public void failedLoadMoreKeepsItsPage() {
        signIn("u1", "t-u1");
        CheckPointsActivity points = open();
        ListView list = points.findViewById(R.id.lv_point);
        SmartRefreshLayout refresh = points.findViewById(R.id.refresh);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // After the failed load-more, the next one must fetch the page that failed. The ten rows
        // plus the two remaining sections give 12, a count that would not be reached had the
        // failure moved paging past that page.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        until(() -> list.getAdapter().getCount() == 12);
    }
}

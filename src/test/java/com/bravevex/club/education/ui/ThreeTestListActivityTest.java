/*
 * Covers the list of the user's finished camp tests. It checks each row's date, description,
 * duration and score fields, opening a result by its record id, the placeholder for a user with no
 * results, and the redirect to login when the token is stale.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThreeTestListActivityTest extends AppTest {

    @Test
    public void listsMyResultsAndOpensOne() {
        signIn("u2", "t-u2");
        ThreeTestListActivity list = Robolectric.buildActivity(ThreeTestListActivity.class).setup().get();
        assertEquals("我的测试", text(list, R.id.title));
        ListView lv = list.findViewById(R.id.lv_test);
        // The results load asynchronously, so the adapter is null until the answer arrives.
        until(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The record's date is split across two views: the year alone, then the month and day.
        assertEquals("2024", ((TextView) row.findViewById(R.id.test_year)).getText().toString());
        assertEquals("03-05", ((TextView) row.findViewById(R.id.test_day)).getText().toString());
        assertEquals("第一次综合测试", ((TextView) row.findViewById(R.id.test_des)).getText().toString());
        assertEquals("35分钟", ((TextView) row.findViewById(R.id.test_time)).getText().toString());
        assertEquals("85分", ((TextView) row.findViewById(R.id.test_score)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.testno).getVisibility());

        // The click opens the result screen with the record's id "up1", not with its position.
        lv.performItemClick(row, 0, 0);
        Intent next = awaitStarted(list, ThreeTestResultsActivity.class);
        assertEquals("up1", next.getStringExtra("id"));
    }

    @Test
    public void noResultsShowsThePlaceholder() {
        signIn("u1", "t-u1");
        ThreeTestListActivity list = Robolectric.buildActivity(ThreeTestListActivity.class).setup().get();
        // u1 has no results; the placeholder turns visible only after the empty answer has been
        // handled.
        until(() -> list.findViewById(R.id.testno).getVisibility() == View.VISIBLE);
        assertEquals("暂无测试内容", text(list, R.id.testno_alert));
    }

    @Test
    public void staleTokenGoesToLogin() {
        signIn("u2", "old");
        ThreeTestListActivity list = Robolectric.buildActivity(ThreeTestListActivity.class).setup().get();
        awaitStarted(list, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

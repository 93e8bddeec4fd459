/*
 * Checks the list of camp papers. Each row shows its title, its duration and a start label: "已完成"
 * in grey for a done paper, or "现在开始" in blue for an open one. Tapping a done row opens its result
 * by result id; tapping an open row opens the paper intro by paper id. A stale token goes to
 * login.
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

public class ThreeWeeksTestListActivityTest extends AppTest {

    @Test
    public void listsTheCampPapersAndOpensADoneOrANewOne() {
        signIn("u2", "t-u2");
        ThreeWeeksTestListActivity weeks = Robolectric.buildActivity(ThreeWeeksTestListActivity.class).setup().get();
        assertEquals("三次测试", text(weeks, R.id.title));
        ListView lv = weeks.findViewById(R.id.lv_threeweeks);
        until(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(View.GONE, weeks.findViewById(R.id.testno).getVisibility());
        // Rows 0 and 1 are built straight from the adapter, and the same views are passed to the
        // clicks below.
        View done = lv.getAdapter().getView(0, null, lv);
        View open = lv.getAdapter().getView(1, null, lv);
        assertEquals("第一次综合测试", ((TextView) done.findViewById(R.id.test_title)).getText().toString());
        assertEquals("40分钟", ((TextView) done.findViewById(R.id.test_time)).getText().toString());
        TextView doneLabel = done.findViewById(R.id.test_start);
        TextView openLabel = open.findViewById(R.id.test_start);
        assertEquals("已完成", doneLabel.getText().toString());
        // Colors are compared as resolved ARGB ints, so the label's text color must be exactly the
        // resource color.
        assertEquals(weeks.getResources().getColor(R.color.text_grey), doneLabel.getCurrentTextColor());
        assertEquals("现在开始", openLabel.getText().toString());
        assertEquals(weeks.getResources().getColor(R.color.text_bule), openLabel.getCurrentTextColor());

        lv.performItemClick(done, 0, 0);
        // The done row passes its result id "up1", while the open row below passes its paper id
        // "p2".
        assertEquals("up1", awaitStarted(weeks, ThreeTestResultsActivity.class).getStringExtra("id"));
        lv.performItemClick(open, 1, 1);
        Intent next = awaitStarted(weeks, ThreeTestActivity.class);
        assertEquals("p2", next.getStringExtra("id"));
    }

    @Test
    public void staleTokenGoesToLogin() {
        signIn("u2", "old");
        ThreeWeeksTestListActivity weeks = Robolectric.buildActivity(ThreeWeeksTestListActivity.class).setup().get();
        awaitStarted(weeks, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

/*
 * Tests of the entrance-test list, which pages ten tests at a time. They cover load more and
 * refresh, a filter popup with grade and subject grids, opening a test or the history screen, and
 * a stale token. cell() and cellColour() render fresh rows from the adapter, so they read adapter
 * data rather than laid-out children. openFilter() retries the popup until its grids have data,
 * because that data arrives after the screen opens.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EntranceTestActivityTest extends AppTest {

    /**
     * The null convertView makes the adapter inflate a new row on each call. Any position can then
     * be read, even one the ListView has not laid out.
     */
    private static String cell(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the filter popup once its grade and subject grids have their data. */
    private static View openFilter(EntranceTestActivity entrance) {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. The popup's content view is passed out through it.
        View[] content = new View[1];
        until(() -> {
            // Each attempt opens the popup and takes the most recent one Robolectric recorded.
            // While the grade grid has no adapter, the popup is dismissed before returning false,
            // so the next attempt opens a fresh popup instead of stacking on a stale one.
            click(entrance, R.id.test_popupwindow);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (((GridView) pop.getContentView().findViewById(R.id.pop_gd_class)).getAdapter() != null) {
                content[0] = pop.getContentView();
                return true;
            }
            pop.dismiss();
            return false;
        });
        return content[0];
    }

    /**
     * The position doubles as the item id, and a null view is passed. The screen's item listener
     * must therefore work from the position alone.
     */
    private static void pick(View filter, int gridId, int position) {
        ((GridView) filter.findViewById(gridId)).performItemClick(null, position, position);
    }

    /**
     * Selection in the popup grids is shown by text colour: text_bule for the picked cell and
     * text_grey for the rest. This returns that colour for one cell, using a freshly rendered
     * cell.
     */
    private static int cellColour(View filter, int gridId, int position) {
        GridView grid = filter.findViewById(gridId);
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_grid)).getCurrentTextColor();
    }

    @Test
    public void listsTestsTenAPageAndOpensOne() {
        signIn("u2", "t-u2");
        EntranceTestActivity entrance = Robolectric.buildActivity(EntranceTestActivity.class).setup().get();
        assertEquals("入学测试", text(entrance, R.id.title));
        assertEquals(View.VISIBLE, entrance.findViewById(R.id.right_tv_click).getVisibility());
        assertEquals("历史成绩", text(entrance, R.id.right_tv));
        ListView lv = entrance.findViewById(R.id.lv_instruction);
        // The first page holds ten rows. The first row's title, class and duration come from the
        // first test.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        assertEquals("一年级语文入学测试", cell(lv, 0, R.id.test_title));
        assertEquals("一年级语文基础班", cell(lv, 0, R.id.test_type));
        assertEquals("30分钟", cell(lv, 0, R.id.test_time));

        SmartRefreshLayout refresh = entrance.findViewById(R.id.refresh);
        // Load more appends the second page, giving 12 rows. A refresh then returns to 10, so
        // refresh replaces the list with page one instead of appending to it.
        refresh.autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 12);
        refresh.autoRefresh(0);
        until(() -> lv.getAdapter().getCount() == 10);

        // Position 4 is the fifth test, and its id must reach the start screen as the
        // "questionsId" extra.
        lv.performItemClick(null, 4, 4);
        assertEquals("q5", awaitStarted(entrance, EntranceTestStartActivity.class).getStringExtra("questionsId"));
        click(entrance, R.id.right_tv_click);
        awaitStarted(entrance, TestHistoryActivity.class);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        signIn("u2", "t-u2");
        EntranceTestActivity entrance = Robolectric.buildActivity(EntranceTestActivity.class).setup().get();
        ListView lv = entrance.findViewById(R.id.lv_instruction);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        SmartRefreshLayout refresh = entrance.findViewById(R.id.refresh);
        // loadMoreFails sets up a failing load more that ends in the network toast. The next load
        // more still reaching 12 rows shows the failure did not move past page two.
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        refresh.autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 12);
    }

    @Test
    public void filterByGradeAndSubjectThenReset() {
        signIn("u2", "t-u2");
        EntranceTestActivity entrance = Robolectric.buildActivity(EntranceTestActivity.class).setup().get();
        ListView lv = entrance.findViewById(R.id.lv_instruction);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        ((SmartRefreshLayout) entrance.findViewById(R.id.refresh)).autoLoadmore();
        until(() -> lv.getAdapter().getCount() == 12);

        View filter = openFilter(entrance);
        // Position 2 in each grid is chosen. After OK the chosen labels show on the main screen,
        // and only the two matching tests remain.
        pick(filter, R.id.pop_gd_class, 2);
        pick(filter, R.id.pop_gd_subject, 2);
        filter.findViewById(R.id.test_ok).performClick();
        assertEquals("二年级", text(entrance, R.id.test_grade));
        assertEquals("数学", text(entrance, R.id.test_subject));
        until(() -> lv.getAdapter().getCount() == 2);
        assertEquals("二年级数学入学测试", cell(lv, 0, R.id.test_title));
        assertEquals("二年级数学拓展测试", cell(lv, 1, R.id.test_title));

        filter = openFilter(entrance);
        pick(filter, R.id.pop_gd_class, 3);
        pick(filter, R.id.pop_gd_subject, 1);
        filter.findViewById(R.id.test_ok).performClick();
        // This grade and subject pair matches nothing. The list empties and the testno placeholder
        // appears.
        until(() -> lv.getAdapter().getCount() == 0 && entrance.findViewById(R.id.testno).getVisibility() == View.VISIBLE);

        filter = openFilter(entrance);
        pick(filter, R.id.pop_gd_class, 1);
        pick(filter, R.id.pop_gd_subject, 3);
        // After a pick, that cell turns blue. Reset moves the highlight back to position 0 in both
        // grids, which stands for all grades and all subjects.
        assertEquals(entrance.getResources().getColor(R.color.text_bule), cellColour(filter, R.id.pop_gd_class, 1));
        filter.findViewById(R.id.test_reset).performClick();
        assertEquals(entrance.getResources().getColor(R.color.text_bule), cellColour(filter, R.id.pop_gd_class, 0));
        assertEquals(entrance.getResources().getColor(R.color.text_grey), cellColour(filter, R.id.pop_gd_class, 1));
        assertEquals(entrance.getResources().getColor(R.color.text_bule), cellColour(filter, R.id.pop_gd_subject, 0));
        // OK after reset shows the "all" labels and reloads the unfiltered first page of ten.
        filter.findViewById(R.id.test_ok).performClick();
        assertEquals("全部年级", text(entrance, R.id.test_grade));
        assertEquals("全部学科", text(entrance, R.id.test_subject));
        until(() -> lv.getAdapter().getCount() == 10);
    }

    @Test
    public void staleTokenGoesToLogin() {
        // With the token "old", the first request is refused. The screen starts LoginActivity with
        // an expiry toast and shows its empty placeholder because nothing was loaded.
        signIn("u2", "old");
        EntranceTestActivity entrance = Robolectric.buildActivity(EntranceTestActivity.class).setup().get();
        awaitStarted(entrance, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        until(() -> entrance.findViewById(R.id.testno).getVisibility() == View.VISIBLE);
    }
}

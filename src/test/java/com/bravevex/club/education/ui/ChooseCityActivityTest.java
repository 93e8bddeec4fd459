/*
 * Walks the two-level city picker. The list first shows provinces, and tapping one replaces the
 * rows with that province's cities. Back at city level returns to the provinces instead of
 * closing. Tapping a city finishes with RESULT_OK and the chosen province and city names and ids.
 * When the backend is down, a toast is shown and back closes the screen.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class ChooseCityActivityTest extends AppTest {

    /**
     * Rows are plain strings, so the adapter item is the displayed name itself.
     */
    private static String row(ListView list, int i) {
        return (String) list.getAdapter().getItem(i);
    }

    /**
     * Clicks with no view and uses the position as the id, which is enough for an item listener
     * that reads only the position.
     */
    private static void tap(ListView list, int i) {
        list.performItemClick(null, i, i);
    }

    @Test
    public void provinceThenCityIsReturned() {
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        assertEquals("选择城市", text(choose, R.id.title));
        ListView list = choose.findViewById(R.id.lv_city);
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("广东省", row(list, 0));
        // Tapping province 1 swaps the list to its cities, so row 1 afterwards is a city.
        tap(list, 1);
        assertEquals("宁波市", row(list, 1));
        // Back at city level only goes up one level: the activity stays open and the three
        // provinces return.
        click(choose, R.id.back);
        assertFalse(choose.isFinishing());
        assertEquals("四川省", row(list, 2));
        // Province 0 and then its city 1 are the pair the result extras below must carry.
        tap(list, 0);
        tap(list, 1);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("广东省", result.getStringExtra("province_name"));
        assertEquals("p1", result.getStringExtra("province_id"));
        assertEquals("深圳市", result.getStringExtra("city_name"));
        assertEquals("c2", result.getStringExtra("city_id"));
    }

    @Test
    public void backendDownIsToldAndBackCloses() {
        Backend.stop();
        try {
            ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
            awaitToast("网络请求失败，请稍后重试");
            choose.onBackPressed();
            assertTrue(choose.isFinishing());
        } finally {
            Backend.start();
        }
    }
}

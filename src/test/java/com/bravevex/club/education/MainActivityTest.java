/*
 * Checks that the main screen's tab bar starts on the home tab and follows a tapped tab, and that
 * WXEntryActivity is already finishing once setup returns.
 */
package com.bravevex.club.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravevex.club.education.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void tabBarStartsOnHomeAndChecksTheTappedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        assertEquals("服务", text(main, R.id.tab_service));
        ((RadioButton) main.findViewById(R.id.tab_mine)).performClick();
        // performClick on a RadioButton inside a RadioGroup checks it, so the group's checked id
        // moves from tab_home to tab_mine.
        assertEquals(R.id.tab_mine, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void weChatCallbackClosesAtOnce() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // isFinishing is true once finish() was called during create, start or resume.
        assertTrue(entry.isFinishing());
    }
}

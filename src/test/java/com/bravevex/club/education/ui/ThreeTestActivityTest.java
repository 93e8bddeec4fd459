/*
 * Checks the test-paper intro screen. Its start button does nothing but show a toast until the
 * promise checkbox is ticked; after that it opens the paper's web page, whose URL carries the
 * paper id, the user id and the token. A paper id the backend does not know hides the rules and
 * shows the empty placeholder.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThreeTestActivityTest extends AppTest {

    @Test
    public void promiseTickedStartsThePaperPage() {
        signIn("u2", "t-u2");
        ThreeTestActivity test = Robolectric.buildActivity(ThreeTestActivity.class, new Intent().putExtra("id", "p2")).setup().get();
        assertEquals("英语综合素养训练营", text(test, R.id.title));
        click(test, R.id.test_bt);
        assertEquals("请勾选以上承诺书哦", toast());
        // Unticked, the click only shows a toast; no activity is started.
        assertNull(shadowOf(test).getNextStartedActivity());
        ((CheckBox) test.findViewById(R.id.test_rules)).setChecked(true);
        click(test, R.id.test_bt);
        Intent next = awaitStarted(test, ThreeTestWebViewActivity.class);

        ThreeTestWebViewActivity web = Robolectric.buildActivity(ThreeTestWebViewActivity.class, next).setup().get();
        // The URL is built from the intent's "id" ("p2") and from the signed-in user's id and
        // token.
        assertEquals("http://www.school-app.example:8020/xdjywebmanager/statics/html/test/threeTest.html?testPaperId=p2&userId=u2&token=t-u2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noPaperHidesTheRules() {
        // No sign-in is done here, because the check covers only the missing-paper placeholder.
        ThreeTestActivity test = Robolectric.buildActivity(ThreeTestActivity.class, new Intent().putExtra("id", "no")).setup().get();
        assertEquals(View.GONE, test.findViewById(R.id.threetest_rules).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.testno).getVisibility());
        assertEquals("暂无测试内容", text(test, R.id.testno_alert));
    }
}

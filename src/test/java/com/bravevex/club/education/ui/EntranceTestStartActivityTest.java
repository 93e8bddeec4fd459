/*
 * Tests of the entrance-test start screen: it moves on only when the promise checkbox is ticked.
 * The box is ticked and the button pressed, and the started intent is then fed to
 * TestWebViewActivity. That screen's WebView loads a URL built from the "questionsId" extra plus
 * the signed-in user id and token. With the box unticked, a toast shows and no activity starts.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EntranceTestStartActivityTest extends AppTest {

    @Test
    public void promiseTickedStartsTheTestPage() {
        signIn("u2", "t-u2");
        Intent intent = new Intent().putExtra("questionsId", "q5");
        EntranceTestStartActivity start = Robolectric.buildActivity(EntranceTestStartActivity.class, intent).setup().get();
        ((CheckBox) start.findViewById(R.id.test_rules)).setChecked(true);
        click(start, R.id.test_bt);
        // The captured intent is reused to build the next screen. The URL check therefore covers
        // exactly what the start screen passed along.
        Intent next = awaitStarted(start, TestWebViewActivity.class);

        TestWebViewActivity web = Robolectric.buildActivity(TestWebViewActivity.class, next).setup().get();
        assertEquals("入学诊断", text(web, R.id.title));
        assertEquals("http://www.school-app.example:8020/xdjywebmanager/statics/html/test/entranceTest.html?questionsId=q5&userId=u2&token=t-u2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void promiseNotTickedOnlyToasts() {
        // No user is signed in here. This path ends at the checkbox toast before anything needs
        // the user.
        EntranceTestStartActivity start = Robolectric.buildActivity(EntranceTestStartActivity.class,
                new Intent().putExtra("questionsId", "q5")).setup().get();
        click(start, R.id.test_bt);
        assertEquals("请勾选以上承诺书哦", toast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}

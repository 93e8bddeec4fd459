/*
 * Launches SplashingActivity and follows each activity it starts, building the next one from the
 * captured intent, for at most ten hops. It then prints the final screen's class, the latest toast
 * and the visible texts. When the start.mobile and start.password system properties are both set,
 * they are stored in SP first, the password hashed with StringUtil.makeMd5. Each hop waits up to
 * three seconds of real time for a new intent, advancing the main looper one second at a time so
 * that delayed posts fire.
 */
package com.bravevex.club.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevex.club.education.chat.pickerimage.utils.StringUtil;
import com.bravevex.club.education.ui.SplashingActivity;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the launcher under Robolectric against the backend stand-in, follows the
 * screens it opens and prints the one it lands on. Not part of the test run (mvn -Pstart test).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String mobile = System.getProperty("start.mobile", "");
        String password = System.getProperty("start.password", "");
        // Both properties must be non-empty; if either is missing, nothing is stored and the app
        // starts with whatever SP already holds.
        if (!mobile.isEmpty() && !password.isEmpty()) {
            SPUtils.put(RuntimeEnvironment.getApplication(), "tel", mobile);
            SPUtils.put(RuntimeEnvironment.getApplication(), "password", StringUtil.makeMd5(password));
        }
        Activity screen = Robolectric.buildActivity(SplashingActivity.class).setup().get();
        for (int step = 0; step < 10; step++) {
            Intent next = null;
            long end = System.currentTimeMillis() + 3000;
            // Each pass advances the looper's clock by a full second, so a splash delay expires in
            // looper time well before the 3000 ms real-time bound; the 50 ms sleep lets network
            // threads post their answers.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The application's shadow is asked rather than the current activity's, so a start
                // from any activity, including an earlier screen still alive, is caught.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(50);
            }
            // If no intent arrives within three seconds, or the intent has no explicit component,
            // the walk ends and the current screen is the one reported.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("[start] " + screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // asSubclass throws ClassCastException if the component's class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The captured intent is passed to buildActivity so the new screen gets its extras.
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("[start] screen: " + screen.getClass().getName());
        System.out.println("[start] last toast: " + toast());
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[start] texts: " + texts);
    }

    /**
     * Walks the views depth-first. An INVISIBLE or GONE view skips its whole subtree. A TextView
     * adds its text, or when that is empty its hint in parentheses, so an empty field with hint
     * "phone" adds "(phone)".
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Gives the Robolectric screen tests a common base. Each test starts with Backend started and
 * reset, and ends with every call still queued or running in OkGo's OkHttp client cancelled.
 * Answers arrive on network threads and are handed to the main looper, so until pumps that looper
 * and polls a condition for up to ten seconds. settle, awaitToast, awaitStarted and loadMoreFails
 * are built on until. The other helpers read and tap views by id, and write or read the sign-in
 * values through SPUtils, so a test can begin as a signed-in user.
 */
package com.bravevex.club.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.OkHttpClient;

/** Shared ground of the screen tests: the backend stand-in up and reset, and waiting for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        // Both calls run before every test, start first and then reset, so a test that stopped the
        // backend does not leave it that way for the next one.
        Backend.start();
        Backend.reset();
    }

    /** Drops the answers still on their way, so that none reaches the next test's screens. */
    @After
    public void dropPendingAnswers() throws ReflectiveOperationException {
        // OkGo's client field is read by reflection. cancelAll on its dispatcher drops queued and
        // running calls alike, so a late callback cannot touch the next test's activity or toast
        // count.
        Field client = OkGo.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(OkGo.getInstance())).dispatcher().cancelAll();
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void until(BooleanSupplier condition) {
        // The deadline is checked only after the looper has been idled and the condition tested,
        // so a condition that is already true still returns even after a long idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task posted to the main looper so far, including results the network
            // threads handed over since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 10 ms pause gives other threads time to post their results; an interruption
                // becomes a test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers arrive for a while, for checks that something did not happen. */
    public static void settle() {
        // settle never times out: the condition turns true 600 ms after the start, well inside
        // until's ten-second deadline, and the looper is idled on every pass until then.
        long end = System.currentTimeMillis() + 600;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Asks for more while the backend is down, waits for the failure's toast, then brings the backend back. */
    public static void loadMoreFails(SmartRefreshLayout refresh, String toast) {
        Backend.stop();
        try {
            // The count is taken before the load starts, so an older toast with the same text
            // cannot satisfy the wait.
            int shown = ShadowToast.shownToastCount();
            refresh.autoLoadmore();
            until(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(toast, toast());
            // settle lets any further callbacks of the failed load run while the backend is still
            // down; the finally block restarts it even when the assertion fails.
            settle();
        } finally {
            Backend.start();
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast to show and checks it. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text does not count
        // once another has followed it.
        until(() -> text.equals(toast()));
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent awaitStarted(Activity activity, Class<?> cls) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        until(() -> {
            // getNextStartedActivity removes the intent from the shadow's queue, so intents for
            // other classes are consumed and skipped while waiting and are gone for later calls.
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with an assertion rather than a NullPointerException when the id is not in the
        // activity's layout.
        assertNotNull(view);
        view.performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Stores the signed-in user the way sign-in does. */
    public static void signIn(String userId, String token) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", userId);
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", token);
    }

    public static String sp(String key) {
        // An absent key yields the "" default, so assertSp("", key) also passes when nothing was
        // stored.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    public static void assertSp(String expected, String key) {
        assertEquals(expected, sp(key));
    }
}

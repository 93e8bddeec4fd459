/*
 * Checks the splash advert: its countdown label, the timed move to the main screen, skipping by
 * tap, and that backing out cancels the timed start. Time is moved forward with the main looper's
 * idleFor instead of waiting for real.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AdvertisingActivityTest extends AppTest {

    @Test
    public void countsDownAndOpensMainAfterFiveSeconds() {
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // After one tick the label shows the seconds left.
        until(() -> text(ad, R.id.advertising_tv).equals("跳过 4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tappingTheAdvertSkipsIt() {
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        click(ad, R.id.advertising_rl);
        awaitStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<AdvertisingActivity> controller = Robolectric.buildActivity(AdvertisingActivity.class).setup();
        AdvertisingActivity ad = controller.get();
        ad.onBackPressed();
        controller.pause().stop().destroy();
        // Six seconds passes the five-second countdown, so a surviving timer would have fired. A
        // null next intent shows that back and destroy stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}

/*
 * Checks the English camp share card. It is reached from the test results screen's 分享 action,
 * which closes the results. It shows counts loaded for the paper and today's date with its
 * weekday. Sharing through the board records the share, returns to the results for the same paper
 * and raises both counts on the next visit. Skip also returns to the results. When the card never
 * loads, sharing opens no board.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Backend;

public class EnglishCampShareActivityTest extends AppTest {

    /** Opened the way ThreeTestResultsActivity's 分享 opens it. */
    private static EnglishCampShareActivity fromResults(String paperId) {
        Intent toResults = new Intent(RuntimeEnvironment.getApplication(), ThreeTestResultsActivity.class).putExtra("id", paperId);
        ThreeTestResultsActivity results = Robolectric.buildActivity(ThreeTestResultsActivity.class, toResults).setup().get();
        // The results screen for this paper must offer a visible share action before it is tapped.
        assertEquals("分享", text(results, R.id.right_tv));
        assertEquals(View.VISIBLE, results.findViewById(R.id.right_tv_click).getVisibility());
        click(results, R.id.right_tv_click);
        Intent toShare = awaitStarted(results, EnglishCampShareActivity.class);
        // The results screen finishes itself when it hands over to the share card.
        assertTrue(results.isFinishing());
        return Robolectric.buildActivity(EnglishCampShareActivity.class, toShare).setup().get();
    }

    @Test
    public void sharedCardIsRecordedAndTheResultsReopen() {
        signIn("u2", "t-u2");
        EnglishCampShareActivity share = fromResults("up1");
        // The card's counts arrive with the server reply, so the first is awaited; a first count
        // of 3 fixes the second at 4 for this user.
        until(() -> "3".equals(text(share, R.id.share_tv1)));
        assertEquals("4", text(share, R.id.share_tv2));
        // The date part uses a fixed root-locale pattern, while the weekday name is formatted in
        // the Chinese locale, matching how the card joins them with one space.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        String weekDay = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
        assertEquals(today + " " + weekDay, text(share, R.id.share_tv3));

        click(share, R.id.share_bt);
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享", shadowOf(board).getTitle().toString());
        // Item 1 of the board is the share target named in the toast below.
        shadowOf(board).clickOnItem(1);
        Intent back = awaitStarted(share, ThreeTestResultsActivity.class);
        assertEquals("up1", back.getStringExtra("id"));
        assertEquals("WEIXIN_CIRCLE 分享成功啦", toast());
        assertTrue(share.isFinishing());

        settle();
        // Opening the card again from the returned intent shows the recorded share: both counts
        // rose by one, from 3 and 4 to 4 and 5.
        EnglishCampShareActivity again = Robolectric.buildActivity(EnglishCampShareActivity.class, back).setup().get();
        until(() -> "4".equals(text(again, R.id.share_tv1)));
        assertEquals("5", text(again, R.id.share_tv2));
    }

    @Test
    public void shareWithoutTheCardOpensNoBoard() {
        signIn("u2", "t-u2");
        // The backend is stopped before the card opens, so the card data never loads.
        Backend.stop();
        Intent toShare = new Intent(RuntimeEnvironment.getApplication(), EnglishCampShareActivity.class).putExtra("id", "up1");
        EnglishCampShareActivity share = Robolectric.buildActivity(EnglishCampShareActivity.class, toShare).setup().get();
        awaitToast("网络请求失败，请稍后重试");
        click(share, R.id.share_bt);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Either no dialog was ever created or the latest one is not showing; both mean no board
        // was opened.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void skipReturnsToTheResults() {
        signIn("u2", "t-u2");
        EnglishCampShareActivity share = fromResults("up1");
        // Skip returns to the results for the same paper id and closes the card.
        click(share, R.id.rightBtn_click);
        assertEquals("up1", awaitStarted(share, ThreeTestResultsActivity.class).getStringExtra("id"));
        assertTrue(share.isFinishing());
    }
}

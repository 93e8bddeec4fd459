/*
 * Covers the mine tab when the stored isEngTrainingBuy flag is "1"; in this variant the tab shows
 * points, an expiry line and extra course rows. Tests store the flag and session, reuse
 * FragFourTest.mineTab, and wait for the loaded texts. They check the rendered profile and a
 * fallback to stored flags when the backend is stopped. They also check each row's target screen,
 * the scan flow that reloads the profile, and the stale-token redirect.
 */
package com.bravevex.club.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.ui.AlreadyLessonActivity;
import com.bravevex.club.education.ui.HelpFeedbackActivity;
import com.bravevex.club.education.ui.LexicalJieXiActivity;
import com.bravevex.club.education.ui.LexicalZhiShiActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.MyPointsActivity;
import com.bravevex.club.education.ui.PersonalMessageActivity;
import com.bravevex.club.education.ui.PersonalMessageActivityTest;
import com.bravevex.club.education.ui.SettingActivity;
import com.bravevex.club.education.ui.StudentManageActivity;
import com.bravevex.club.education.ui.StudentsExamineActivity;
import com.bravevex.club.education.ui.ThreeWeeksTestListActivity;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** The mine tab while SP isEngTrainingBuy is "1". */
public class FragFoursTest extends AppTest {

    /**
     * The flag must be stored before the tab is built, because the tab chooses its variant from
     * it. The token is a parameter so that the stale case can pass a rejected one.
     */
    private static MainActivity signedIn(String token) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isEngTrainingBuy", "1");
        signIn("u2", token);
        return FragFourTest.mineTab();
    }

    private static MainActivity loaded() {
        MainActivity main = signedIn("t-u2");
        // Waits on both points and nickname, since either text may be filled in first.
        until(() -> text(main, R.id.minie_points).length() > 0 && text(main, R.id.frg_four_tv1).length() > 0);
        return main;
    }

    @Test
    public void showsTheProfilePointsAndExpiry() {
        MainActivity main = loaded();
        assertEquals("我的", text(main, R.id.title));
        assertEquals("小红", text(main, R.id.frg_four_tv1));
        assertEquals("600", text(main, R.id.minie_points));
        assertEquals("2030-06-30到期", text(main, R.id.english_time));
        // cifa_ll stays GONE for this loaded profile. Compare the network-error test, where only a
        // stored flag makes it visible.
        assertEquals(View.GONE, main.findViewById(R.id.cifa_ll).getVisibility());
    }

    @Test
    public void onANetworkErrorTheStoredFlagsDecide() {
        // isLexicalTense is stored as a boolean, not a string. With the backend stopped, this
        // stored value is the only thing that can show cifa_ll.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isLexicalTense", true);
        Backend.stop();
        try {
            MainActivity main = signedIn("t-u2");
            until(() -> main.findViewById(R.id.cifa_ll).getVisibility() == View.VISIBLE);
        } finally {
            // Restarted in finally so that a failed wait does not leave later tests without a
            // backend.
            Backend.start();
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = loaded();
        Object[][] rows = {
                {R.id.three_test, ThreeWeeksTestListActivity.class}, {R.id.my_points, MyPointsActivity.class},
                {R.id.zhishi, LexicalZhiShiActivity.class}, {R.id.jiexi, LexicalJieXiActivity.class},
                {R.id.zicha, StudentsExamineActivity.class}, {R.id.already_buy, AlreadyLessonActivity.class},
                {R.id.student_mangement, StudentManageActivity.class}, {R.id.help_feed, HelpFeedbackActivity.class},
                {R.id.frg_four_iv, PersonalMessageActivity.class}, {R.id.rightBtn, SettingActivity.class}};
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // MyPointsActivity also receives the shown point total as the "point" string extra.
            if (row[1] == MyPointsActivity.class) {
                assertEquals("600", next.getStringExtra("point"));
            }
        }
    }

    @Test
    public void scanResultIsShownAndOkReloadsTheProfile() throws Exception {
        MainActivity main = loaded();
        // On this tab the back id starts the scanner instead of leaving the screen.
        click(main, R.id.back);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(512, scan.getIntExtra("ScanMode", 0));
        // receiveResult delivers the scan as if CommonScanActivity returned RESULT_OK. The tab
        // shows the "result" extra in an alert.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "词法时态已开通"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("词法时态已开通", ((TextView) dialog.findViewById(R.id.tv_alert)).getText().toString());
        // Changes the nickname on the server before confirming. The later wait for the new name
        // then proves that tv_ok fetches the profile again instead of reusing the loaded one.
        PersonalMessageActivityTest.post("userService/updateNickName", "{\"userId\":\"u2\",\"token\":\"t-u2\",\"nickName\":\"红红\"}");
        dialog.findViewById(R.id.tv_ok).performClick();
        until(() -> text(main, R.id.frg_four_tv1).equals("红红"));
    }

    @Test
    public void aStaleTokenOpensSignIn() {
        MainActivity main = signedIn("old");
        awaitStarted(main, LoginActivity.class);
    }
}

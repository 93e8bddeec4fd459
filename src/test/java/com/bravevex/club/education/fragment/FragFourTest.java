/*
 * Drives the main screen's mine tab under Robolectric while the stored isEngTrainingBuy flag is
 * not "1". The tests cover what the tab shows a signed-in user, which screen each row starts, the
 * two-step logout dialog, and the cases of no user, a rejected token and a screen destroyed while
 * its request is pending. Each test stores the session through AppTest helpers before MainActivity
 * is built, because the tab reads the session when it is shown. mineTab is package-visible so that
 * FragFoursTest can reuse it after setting the flag.
 */
package com.bravevex.club.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.AlreadyLessonActivity;
import com.bravevex.club.education.ui.AlreadyPaymentActivity;
import com.bravevex.club.education.ui.CheckPointsActivity;
import com.bravevex.club.education.ui.ForPaymentActivity;
import com.bravevex.club.education.ui.HelpFeedbackActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.PersonalMessageActivity;
import com.bravevex.club.education.ui.PersonalMessageActivityTest;
import com.bravevex.club.education.ui.SettingActivity;
import com.bravevex.club.education.ui.StudentManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Peek;

import cn.jpush.im.android.api.JMessageClient;

/** The mine tab while SP isEngTrainingBuy is not "1". */
public class FragFourTest extends AppTest {

    /**
     * Builds and fully sets up MainActivity, then clicks the mine radio button so the tab's
     * fragment is shown and starts its load. Callers must store any session before calling this.
     */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_mine)).performClick();
        return main;
    }

    /**
     * Signs in as u2 with its valid token, then waits until the nickname text is filled in, which
     * shows the profile answer has arrived.
     */
    private static MainActivity signedIn() {
        signIn("u2", "t-u2");
        MainActivity main = mineTab();
        until(() -> text(main, R.id.frg_four_tv1).equals("小红"));
        return main;
    }

    @Test
    public void signedInShowsTheNicknameAndLogout() {
        MainActivity main = signedIn();
        assertEquals("我的", text(main, R.id.title));
        assertEquals("退出登录", text(main, R.id.frg_four_bt1));
        // Null means a signed-in user is not sent anywhere, unlike the no-user case below, which
        // starts sign-in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nobodySignedInOpensSignIn() {
        MainActivity main = mineTab();
        // With no session stored, showing the tab is enough to start the sign-in screen, and the
        // button then carries the sign-in label instead of logout.
        awaitStarted(main, LoginActivity.class);
        assertEquals("登录", text(main, R.id.frg_four_bt1));
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = signedIn();
        // Each pair maps a clickable view id to the activity it must start. A row's icon and its
        // text are both listed because each has its own listener.
        Object[][] rows = {
                {R.id.frg_four_iv2, AlreadyLessonActivity.class}, {R.id.frg_four_tv2, AlreadyLessonActivity.class},
                {R.id.frg_four_iv3, ForPaymentActivity.class}, {R.id.frg_four_tv3, ForPaymentActivity.class},
                {R.id.frg_four_iv4, AlreadyPaymentActivity.class}, {R.id.frg_four_tv4, AlreadyPaymentActivity.class},
                {R.id.frg_four_iv5, CheckPointsActivity.class}, {R.id.frg_four_tv5, CheckPointsActivity.class},
                {R.id.frg_four_iv6, StudentManageActivity.class}, {R.id.frg_four_tv6, StudentManageActivity.class},
                {R.id.frg_four_iv7, HelpFeedbackActivity.class}, {R.id.frg_four_tv7, HelpFeedbackActivity.class},
                {R.id.frg_four_iv, PersonalMessageActivity.class}, {R.id.rightBtn, SettingActivity.class}};
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            // getNextStartedActivity consumes the recorded intent, so each iteration sees only the
            // start caused by its own click. A row that started nothing would give null and fail
            // at getComponent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        // Logs the chat client in first, so the later null check on getMyInfo shows that logout
        // also ended the chat session.
        JMessageClient.login("im13800000002", "imp-u2", null);
        MainActivity main = signedIn();
        click(main, R.id.frg_four_bt1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗", ((TextView) dialog.findViewById(R.id.tv_no)).getText().toString());
        // Cancel must close the dialog and leave the stored userid as it was.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertSp("u2", "userid");

        click(main, R.id.frg_four_bt1);
        // The second round confirms with tv_ok. The app must then open sign-in, toast, reset
        // userid and token to empty strings, and the server must refuse the old token.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        awaitStarted(main, LoginActivity.class);
        assertEquals("退出成功", toast());
        assertSp("", "userid");
        assertSp("", "token");
        assertNull(JMessageClient.getMyInfo());
        assertNull(PersonalMessageActivityTest.profile("u2")); // the old token is refused
    }

    @Test
    public void leavingWhileTheProfileLoadsDeliversNothing() {
        signIn("u2", "t-u2");
        // The controller is kept, instead of going through mineTab, so the activity can be torn
        // down inside the locked block.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        synchronized (Peek.lock()) { // the backend answers once the screen is gone
            ((RadioButton) controller.get().findViewById(R.id.tab_mine)).performClick();
            // Idling the main looper while the lock is held lets the tab attach and send its
            // request, whose answer waits for the lock.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is destroyed before the lock is released. The test has no assertion and
            // passes only if the late answer throws nothing.
            controller.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void aStaleTokenIsToldAndOpensSignIn() {
        // The backend rejects the token "old" for u1, so the tab must toast and start sign-in.
        signIn("u1", "old");
        MainActivity main = mineTab();
        awaitStarted(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

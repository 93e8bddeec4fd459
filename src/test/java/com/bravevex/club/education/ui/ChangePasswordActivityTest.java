/*
 * Covers the password change flow from the settings entry through to signing in again. Local
 * checks report empty, short and mismatched input by toast, and the server reports a wrong current
 * password. A successful change finishes the screen, opens login and makes the old password stop
 * working.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePasswordActivityTest extends AppTest {

    /**
     * Fills the current, new and repeated password fields in that order, then submits. Callers
     * vary one argument at a time to reach each check.
     */
    private static void change(ChangePasswordActivity change, String old, String now, String again) {
        type(change, R.id.change_pd_ev1, old);
        type(change, R.id.change_pd_ev3, now);
        type(change, R.id.change_pd_ev4, again);
        click(change, R.id.change_pd_bt1);
    }

    @Test
    public void settingOpensPasswordChange() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(setting, R.id.title));
        click(setting, R.id.setting_change_password);
        awaitStarted(setting, ChangePasswordActivity.class);
        // Back on the settings screen finishes it, even after it has started another activity.
        click(setting, R.id.back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        signIn("u1", "t-u1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("修改密码", text(change, R.id.title));
        change(change, "123456", "abcdef", "abcdef");
        awaitStarted(change, LoginActivity.class);
        assertEquals("修改成功，请重新登录", toast());
        assertTrue(change.isFinishing());

        // Signing in with the old password 123456 must now fail, which proves the server stored
        // abcdef rather than only showing a success toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et1, "13800000001");
        type(login, R.id.login_et2, "123456");
        click(login, R.id.login_bt1);
        awaitToast("密码错误");
    }

    @Test
    public void mistakesAreToldBeforeAndAfterTheServer() {
        signIn("u1", "t-u1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // These three refusals are read at once without waiting, and the screen stays open, so
        // each later call reuses the same activity.
        change(change, "", "abcdef", "abcdef");
        assertEquals("请输入账号的密码", toast());
        // Three characters is below the six-character minimum named in the toast.
        change(change, "123456", "abc", "abc");
        assertEquals("请输入不少于6位的密码", toast());
        change(change, "123456", "abcdef", "abcdeg");
        assertEquals("两次新密码输入不一致", toast());
        // Well-formed input with a wrong current password passes the local checks, so its error
        // only arrives after the server answers, hence awaitToast.
        change(change, "654321", "abcdef", "abcdef");
        awaitToast("原密码错误");
    }
}

/*
 * Tests of the password-recovery flow. An SMS code is requested for a phone number, and the code
 * is read back from Backend.lastSmsCode. Then a mismatched pair and a too-short pair are each
 * rejected with their own toast. A valid pair closes the screen. Logging in with the new password
 * then reaches MainActivity, which confirms the server stored it.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class FindPasswordActivityTest extends AppTest {

    @Test
    public void codeAndTwoMatchingPasswordsSetTheNewPassword() {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        assertEquals("找回密码", text(find, R.id.title));
        type(find, R.id.find_pd_ev1, "13800000001");
        click(find, R.id.find_getcode);
        // After a code is requested, the button shows a countdown ending in seconds. That is the
        // sign the request went out.
        until(() -> text(find, R.id.find_getcode).endsWith("秒"));
        awaitToast("验证码已发送");
        type(find, R.id.find_pd_ev5, Backend.lastSmsCode("13800000001"));
        // Each failing case breaks one rule only. Six characters that differ trip the match check,
        // and three matching characters trip the six-character minimum.
        type(find, R.id.find_pd_ev3, "abcdef");
        type(find, R.id.find_pd_ev4, "abcdeg");
        click(find, R.id.find_pd_bt1);
        assertEquals("两次输入的密码不一致", toast());
        type(find, R.id.find_pd_ev3, "abc");
        type(find, R.id.find_pd_ev4, "abc");
        click(find, R.id.find_pd_bt1);
        assertEquals("请输入不少于6位的密码", toast());
        type(find, R.id.find_pd_ev3, "abcdef");
        type(find, R.id.find_pd_ev4, "abcdef");
        click(find, R.id.find_pd_bt1);
        awaitToast("密码修改成功");
        assertTrue(find.isFinishing());

        // A new LoginActivity is used to prove the change took effect on the server and not just
        // on this screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et1, "13800000001");
        type(login, R.id.login_et2, "abcdef");
        click(login, R.id.login_bt1);
        awaitStarted(login, MainActivity.class);
    }
}

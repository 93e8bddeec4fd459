/*
 * Exercises the sign-in screen. It covers phone-and-password sign-in and what it stores in shared
 * preferences, the push registration id reaching the server, and sign-in for an account stripped
 * of its chat fields. It also covers the device-side and server-side validation toasts, the
 * register and recovery links, the back key going home, and the two third-party sign-in buttons.
 * The private signIn helper types into both fields and then clicks submit, so each call replaces
 * the previous input.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import backend.Backend;
import backend.Peek;
import cn.jpush.android.api.JPushInterface;

public class LoginActivityTest extends AppTest {

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void signIn(LoginActivity login, String tel, String password) {
        type(login, R.id.login_et1, tel);
        type(login, R.id.login_et2, password);
        click(login, R.id.login_bt1);
    }

    @Test
    public void phoneAndPasswordSignIn() {
        LoginActivity login = open();
        signIn(login, "13800000001", "123456");
        awaitStarted(login, MainActivity.class);
        assertEquals("登录成功", toast());
        assertSp("u1", "userid");
        assertSp("e14fcd72fc01736928c70c08a0328de5", "password");
        assertSp("im13800000001", "imuser");
        assertSp("1", "isbuy");
    }

    @Test
    public void phoneSignInSendsThePushIdWithTheNewToken() {
        LoginActivity login = open();
        signIn(login, "13800000001", "123456");
        awaitStarted(login, MainActivity.class);
        // The registration id reaches the server only after sign-in completes, so the test polls
        // the stored user instead of asserting once.
        until(() -> Peek.user("u1", "registrationId").equals(JPushInterface.getRegistrationID(login)));
    }

    @Test
    public void anAccountWithoutChatStillSignsIn() throws Exception {
        // Backend.find is private, so reflection is used to fetch user u3 and remove its imUser
        // and imPasswd fields before signing in.
        Method find = Backend.class.getDeclaredMethod("find", String.class, String.class, String.class);
        find.setAccessible(true);
        JsonObject user = (JsonObject) find.invoke(null, "users", "userId", "u3");
        user.remove("imUser");
        user.remove("imPasswd");
        LoginActivity login = open();
        signIn(login, "13800000003", "123456");
        awaitStarted(login, MainActivity.class);
        assertEquals("登录成功", toast());
        assertSp("u3", "userid");
    }

    @Test
    public void mistakesAreToldBeforeAndAfterTheServer() {
        LoginActivity login = open();
        // Empty phone, short phone and short password are each caught on the device and toasted at
        // once. Only the wrong password needs the server, so only that toast is awaited.
        signIn(login, "", "123456");
        assertEquals("请输入手机号", toast());
        signIn(login, "12345", "123456");
        assertEquals("请输入正确的手机号", toast());
        signIn(login, "13800000001", "123");
        assertEquals("请输入不少于6位的密码", toast());
        signIn(login, "13800000001", "654321");
        awaitToast("密码错误");
    }

    @Test
    public void linksOpenRegisterAndRecoveryAndBackGoesHome() {
        LoginActivity login = open();
        click(login, R.id.login_bt2);
        awaitStarted(login, RegisterActivity.class);
        click(login, R.id.login_tv3);
        awaitStarted(login, FindPasswordActivity.class);
        // onKeyDown is called directly with the back key. The screen must then start an intent
        // whose category is home.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
    }

    @Test
    public void boundWeChatAccountSignsIn() {
        LoginActivity login = open();
        click(login, R.id.login_iv10);
        awaitStarted(login, MainActivity.class);
        assertSp("u2", "userid");
        assertSp("weChat", "thirdType");
        assertSp("0", "isbuy");
    }

    @Test
    public void unknownQqAccountIsAskedToBindAPhone() {
        LoginActivity login = open();
        // A third-party id with no account behind it ends on the bind-phone screen, which gets the
        // type and id the sign-in produced.
        click(login, R.id.login_iv9);
        Intent bind = awaitStarted(login, ThridRegisterActivity.class);
        assertEquals("QQ", bind.getStringExtra("thirdType"));
        assertEquals("qq-device0", bind.getStringExtra("thirdId"));
        assertEquals("微信登录授权成功，请绑定手机号", toast());
    }
}

/*
 * Drives the registration screen. It covers requesting an SMS code and its countdown, the phone
 * checks before a code is sent, and the agreement and wrong-code checks before an account is made.
 * It also covers the push id reaching the server and the agreement link. getCode reads the code
 * the backend recorded for the number, so no real message is needed.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;
import backend.Peek;
import cn.jpush.android.api.JPushInterface;

public class RegisterActivityTest extends AppTest {

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private static String getCode(RegisterActivity register, String mobile) {
        type(register, R.id.register_et1, mobile);
        click(register, R.id.register_getcode);
        // Any toast means the code request has been answered, so the backend holds a code for the
        // number by then.
        until(() -> toast() != null);
        return Backend.lastSmsCode(mobile);
    }

    private static void submit(RegisterActivity register, String code, boolean agreed) {
        type(register, R.id.register_et2, code);
        type(register, R.id.register_et3, "abcdef");
        ((CheckBox) register.findViewById(R.id.register_rules)).setChecked(agreed);
        click(register, R.id.register_bt2);
    }

    @Test
    public void smsCodeStartsTheCountdown() {
        RegisterActivity register = open();
        assertNotNull(getCode(register, "13900000009"));
        assertEquals("验证码已发送", toast());
        until(() -> text(register, R.id.register_getcode).endsWith("秒"));
    }

    @Test
    public void registeredOrInvalidPhonesGetNoCode() {
        RegisterActivity register = open();
        type(register, R.id.register_et1, "");
        click(register, R.id.register_getcode);
        assertEquals("请输入手机号", toast());
        type(register, R.id.register_et1, "1234");
        click(register, R.id.register_getcode);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.register_et1, "13800000001");
        click(register, R.id.register_getcode);
        awaitToast("该手机号已注册");
    }

    @Test
    public void codeAndAgreementRegisterTheAccount() {
        RegisterActivity register = open();
        String code = getCode(register, "13900000009");
        // The unchecked agreement is caught before any request, so its toast is read at once.
        submit(register, code, false);
        assertEquals("请阅读并勾选会员协议", toast());
        // The wrong code can never equal the real one: it is 111111 when the real code is 000000,
        // and 000000 otherwise.
        submit(register, "000000".equals(code) ? "111111" : "000000", true);
        awaitToast("验证码错误");
        submit(register, code, true);
        awaitStarted(register, MainActivity.class);
        assertEquals("注册成功", toast());
        assertSp("13900000009", "tel");
    }

    @Test
    public void registrationSendsThePushIdWithTheNewToken() {
        RegisterActivity register = open();
        submit(register, getCode(register, "13900000009"), true);
        awaitStarted(register, MainActivity.class);
        String userId = sp("userid");
        // userid is read from preferences once the new account has signed in. The registration id
        // reaches the server asynchronously, which is why the check polls.
        until(() -> Peek.user(userId, "registrationId").equals(JPushInterface.getRegistrationID(register)));
    }

    @Test
    public void agreementLinkShowsTheRules() {
        RegisterActivity register = open();
        click(register, R.id.register_tv3);
        Intent rules = awaitStarted(register, WebViewRulesActivity.class);
        assertTrue(rules.getStringExtra("url").startsWith("http"));
        // The rules screen is built from the exact intent the link started, to check that it opens
        // with the 会员协议 title.
        WebViewRulesActivity page = Robolectric.buildActivity(WebViewRulesActivity.class, rules).setup().get();
        assertEquals("会员协议", text(page, R.id.title));
    }
}

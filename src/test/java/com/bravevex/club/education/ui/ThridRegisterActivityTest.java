/*
 * Binds a third-party sign-in to a phone number. A number that is already registered is refused
 * when a code is requested; a new number gets a code; the bind needs both the rules box and a
 * code, and then opens the main screen. All stored preferences are then cleared except the
 * third-party id and type, and the splash screen must sign the same user in again.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class ThridRegisterActivityTest extends AppTest {

    @Test
    public void bindingAPhoneCreatesTheAccountAndTheNextLaunchSignsIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThridRegisterActivity.class)
                .putExtra("thirdId", "qq-device0").putExtra("thirdType", "QQ");
        ThridRegisterActivity bind = Robolectric.buildActivity(ThridRegisterActivity.class, intent).setup().get();
        type(bind, R.id.register_et1, "13800000001");
        click(bind, R.id.register_getcode);
        // 13800000001 already belongs to an account, so the code request is refused with a toast.
        awaitToast("该手机号已注册");
        type(bind, R.id.register_et1, "13900000008");
        click(bind, R.id.register_getcode);
        awaitToast("验证码已发送");
        ((CheckBox) bind.findViewById(R.id.register_rules)).setChecked(true);
        click(bind, R.id.register_bt2);
        // With the rules ticked but the code field empty, the bind stops at a toast.
        assertEquals("请输入验证码", toast());
        // Backend.lastSmsCode reads the code that the in-process backend sent to this number.
        type(bind, R.id.register_et2, Backend.lastSmsCode("13900000008"));
        click(bind, R.id.register_bt2);
        awaitStarted(bind, MainActivity.class);
        // Keeps the new account's user id so the second launch can be checked against it.
        String userId = sp("userid");

        // Wiping the preferences and restoring only the third-party keys leaves the splash screen
        // nothing but those keys to sign in with.
        SPUtils.doClean(RuntimeEnvironment.getApplication());
        SPUtils.put(RuntimeEnvironment.getApplication(), "thirdId", "qq-device0");
        SPUtils.put(RuntimeEnvironment.getApplication(), "thirdType", "QQ");
        awaitStarted(Robolectric.buildActivity(SplashingActivity.class).setup().get(), MainActivity.class);
        assertSp(userId, "userid");
    }
}

package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class SplashingActivityTest extends AppTest {

    private static void store(String key, String value) {
        SPUtils.put(RuntimeEnvironment.getApplication(), key, value);
    }

    private static SplashingActivity launch() {
        return Robolectric.buildActivity(SplashingActivity.class).setup().get();
    }

    @Test
    public void nothingStoredAsksToSignInAndRefreshesTheAdvert() {
        SplashingActivity splash = launch();
        awaitStarted(splash, LoginActivity.class);
        assertEquals("请登录", toast());
        until(() -> "http://media.example:8010/xdjyAPIService/files/start.png".equals(sp("splashurl")));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void storedPasswordSignsInAndOpensTheAdvertWhenOneIsCached() {
        store("tel", "13800000001");
        store("password", "e10adc3949ba59abbe56e057f20f883e");
        store("splashurl", "http://media.example:8010/xdjyAPIService/files/start.png");
        SplashingActivity splash = launch();
        awaitStarted(splash, AdvertisingActivity.class);
        assertSp("u1", "userid");
        assertFalse(sp("token").isEmpty() || sp("token").equals("t-u1"));
    }

    @Test
    public void storedPasswordWithoutAdvertOpensMain() {
        store("tel", "13800000002");
        store("password", "e10adc3949ba59abbe56e057f20f883e");
        awaitStarted(launch(), MainActivity.class);
        assertSp("1", "isEngTrainingBuy");
    }

    @Test
    public void storedThirdPartyIdentitySignsIn() {
        store("thirdId", "wx-device0");
        store("thirdType", "weChat");
        awaitStarted(launch(), MainActivity.class);
        assertSp("u2", "userid");
    }

    @Test
    public void changedPasswordShowsTheServersMessageAndSignIn() {
        store("tel", "13800000001");
        store("password", "0000");
        SplashingActivity splash = launch();
        awaitStarted(splash, LoginActivity.class);
        assertEquals("密码错误", toast());
    }

    @Test
    public void backendDownAsksToSignInAgain() {
        Backend.stop();
        store("tel", "13800000001");
        store("password", "e10adc3949ba59abbe56e057f20f883e");
        SplashingActivity splash = launch();
        awaitStarted(splash, LoginActivity.class);
        assertEquals("登录失败请重新登录", toast());
    }
}

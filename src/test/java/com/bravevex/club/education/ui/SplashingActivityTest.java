/*
 * Checks which sign-in the splash screen attempts at start-up, based on what is stored through
 * SPUtils before launch. tel and password lead to a mobile sign-in, thirdId and thirdType to a
 * third-party sign-in, and nothing stored leads straight to the login screen. Each test reads the
 * outcome from the next started activity, the toast and the stored preferences. answer replaces
 * one entry in Backend's static ROUTES map with a proxy that returns a fixed JSON body. It records
 * the original entry first, so restoreRoutes can put every replaced route back after each test.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.utils.SPUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

public class SplashingActivityTest extends AppTest {

    private static void store(String key, String value) {
        SPUtils.put(RuntimeEnvironment.getApplication(), key, value);
    }

    private static SplashingActivity launch() {
        return Robolectric.buildActivity(SplashingActivity.class).setup().get();
    }

    /**
     * Holds the original handler for each replaced route, keyed by route; JUnit creates a new test
     * instance per test, so each test starts with an empty map.
     */
    private final Map<String, Object> replacedRoutes = new HashMap<>();

    /** Makes the backend answer that route with this body until the test ends. */
    @SuppressWarnings("unchecked")
    private void answer(String route, String body) throws Exception {
        Field field = Backend.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) field.get(null);
        Class<?> type = Class.forName("backend.Backend$Route");
        // putIfAbsent keeps the first original when one test answers the same route twice, so
        // restoring never brings back an earlier proxy.
        replacedRoutes.putIfAbsent(route, routes.get(route));
        // Proxy only works if Route is an interface; the handler ignores the method and its
        // arguments and parses the body again on every call.
        routes.put(route, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> JsonParser.parseString(body).getAsJsonObject()));
    }

    @After
    @SuppressWarnings("unchecked")
    public void restoreRoutes() throws Exception {
        Field field = Backend.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        ((Map<String, Object>) field.get(null)).putAll(replacedRoutes);
    }

    @Test
    public void nothingStoredAsksToSignInAndRefreshesTheAdvert() {
        SplashingActivity splash = launch();
        awaitStarted(splash, LoginActivity.class);
        assertEquals("请登录", toast());
        // The advert address is refreshed in the background, so the stored splashurl is polled
        // until it matches the backend's value.
        until(() -> "http://media.example:8010/xdjyAPIService/files/start.png".equals(sp("splashurl")));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void storedPasswordSignsInAndOpensTheAdvertWhenOneIsCached() {
        store("tel", "13800000001");
        store("password", "e14fcd72fc01736928c70c08a0328de5");
        store("splashurl", "http://media.example:8010/xdjyAPIService/files/start.png");
        SplashingActivity splash = launch();
        awaitStarted(splash, AdvertisingActivity.class);
        assertSp("u1", "userid");
        // The sign-in must store a non-empty token of its own; the fixed value t-u1 does not
        // count.
        assertFalse(sp("token").isEmpty() || sp("token").equals("t-u1"));
    }

    @Test
    public void storedPasswordWithoutAdvertOpensMain() {
        store("tel", "13800000002");
        store("password", "e14fcd72fc01736928c70c08a0328de5");
        awaitStarted(launch(), MainActivity.class);
        // The purchase flag from the sign-in answer is stored as "1" for this user.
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
    public void otherAnswersToTheStoredPasswordLeadToSignIn() throws Exception {
        store("tel", "13800000001");
        store("password", "e14fcd72fc01736928c70c08a0328de5");
        answer("userService/userLoginMobile", "{\"status\":\"105\",\"msg\":\"账号已停用\"}");
        awaitStarted(launch(), LoginActivity.class);
        assertEquals("账号已停用", toast());
        // A success status whose result carries only the mobile number still ends on the login
        // screen, with the generic failure message instead of the server's.
        answer("userService/userLoginMobile", "{\"status\":\"1\",\"msg\":\"登录成功\",\"result\":{\"mobile\":\"13800000001\"}}");
        awaitStarted(launch(), LoginActivity.class);
        assertEquals("登录失败请重新登录", toast());
    }

    @Test
    public void anotherAnswerToTheStoredThirdPartyIdentityLeadsToSignIn() throws Exception {
        store("thirdId", "wx-device0");
        store("thirdType", "weChat");
        answer("userService/loginThrid", "{\"status\":\"105\",\"msg\":\"账号已停用\"}");
        awaitStarted(launch(), LoginActivity.class);
        assertEquals("账号已停用", toast());
    }

    @Test
    public void backendDownAsksToSignInAgain() {
        // Stopping the backend before launch makes the stored-password sign-in fail at the network
        // level, which ends with the same generic message.
        Backend.stop();
        store("tel", "13800000001");
        store("password", "e14fcd72fc01736928c70c08a0328de5");
        SplashingActivity splash = launch();
        awaitStarted(splash, LoginActivity.class);
        assertEquals("登录失败请重新登录", toast());
    }
}

/*
 * Drives the profile screen against the Backend server and reads the server's copy of the profile
 * back over HTTP to confirm saves. open seeds a session, builds the screen and waits for the city
 * line to be filled, which marks the profile as loaded. Tests cover the shown fields and a refused
 * token. They also cover the picture chooser, uploads from the gallery and the camera, a nickname
 * returned by the rename screen, and a chosen city saved to the server.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PersonalMessageActivityTest extends AppTest {

    private static PersonalMessageActivity open(String userId) {
        signIn(userId, "t-" + userId);
        PersonalMessageActivity me = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        // The city text stays empty until the profile answer arrives. Either a real city or the
        // 请选择 fallback ends the wait.
        until(() -> text(me, R.id.persongalmeaasge_tv5).length() > 0);
        return me;
    }

    /** Posts the JSON to the backend stand-in's route and returns its answer. */
    public static JsonObject post(String route, String json) throws Exception {
        // The route is appended to a fixed base URL and the body is sent as JSON.
        // try-with-resources closes the response.
        Request request = new Request.Builder().url("http://api.example:8010/x/" + route)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The profile as the server now holds it (null when the seeded token is refused). */
    public static JsonObject profile(String userId) throws Exception {
        // The token is built as t- plus the id, the same form open uses, so this only works for
        // users seeded that way.
        return post("userService/getUserInfo", "{\"userId\":\"" + userId + "\",\"token\":\"t-" + userId + "\"}")
                .getAsJsonObject("result");
    }

    @Test
    public void showsTheAccountAvatarNicknameAndCity() {
        // The phone line shows tel from shared preferences, so it is written before the screen is
        // created.
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", "13800000002");
        PersonalMessageActivity me = open("u2");
        assertEquals("个人信息", text(me, R.id.title));
        assertEquals("13800000002", text(me, R.id.persongalmeaasge_tv1));
        assertEquals("小红", text(me, R.id.persongalmeaasge_tv7));
        assertEquals("广东省   广州市", text(me, R.id.persongalmeaasge_tv5));
        // u1 has no city on the server, so its line falls back to 请选择.
        assertEquals("请选择", text(open("u1"), R.id.persongalmeaasge_tv5));
    }

    @Test
    public void aStaleTokenSendsToSignIn() {
        signIn("u1", "old");
        PersonalMessageActivity me = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        awaitStarted(me, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void chooserOpensWithAPermissionHintAndCancelHidesIt() {
        PersonalMessageActivity me = open("u1");
        click(me, R.id.persongalmeaasge_image);
        // The permission hint is toasted as soon as the chooser opens, so toast() is read without
        // waiting.
        assertEquals("请在应用管理中打开“读写存储”和“相机”访问权限！", toast());
        assertEquals(View.VISIBLE, me.findViewById(R.id.choose_image).getVisibility());
        click(me, R.id.choose_cancel);
        assertEquals(View.GONE, me.findViewById(R.id.choose_image).getVisibility());
    }

    @Test
    public void galleryPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        PersonalMessageActivity me = open("u1");
        click(me, R.id.persongalmeaasge_image);
        click(me, R.id.choose_libaray);
        Intent pick = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picked file's Uri comes back as the gallery result. The upload and profile update
        // run asynchronously, so the test polls the server's avatarUrl.
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> {
            try {
                return profile("u1").get("avatarUrl").getAsString().endsWith(".jpg");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Downloading the new avatar and comparing its bytes proves the uploaded content was
        // stored, not just a file name.
        Request get = new Request.Builder().url(profile("u1").get("avatarUrl").getAsString()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(get).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3}, response.body().bytes());
        }
    }

    @Test
    public void cameraPictureIsUploadedAndAPickedNothingIsTold() throws Exception {
        PersonalMessageActivity me = open("u1");
        click(me, R.id.choose_camera);
        Intent capture = shadowOf(me).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // the FileProvider path "ext" is the external storage root
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/ext".length()));
        Files.write(file.toPath(), new byte[]{4, 5, 6});
        // A camera result carries no data intent, so the screen must read back the file it handed
        // to the camera.
        shadowOf(me).receiveResult(capture, Activity.RESULT_OK, null);
        until(() -> {
            try {
                return profile("u1").get("avatarUrl").getAsString().endsWith(".jpg");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(me, R.id.choose_libaray);
        // A gallery result with no Uri must fail with a toast that starts with Error:, and the
        // toast is checked straight away.
        shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(toast().startsWith("Error:"));
    }

    @Test
    public void newNicknameComesBackFromChangeName() {
        PersonalMessageActivity me = open("u2");
        click(me, R.id.persongalmeaasge_name);
        Intent change = shadowOf(me).getNextStartedActivity();
        assertEquals(ChangeNameActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("小红", change.getStringExtra("name"));
        // The current nickname goes out as the name extra, and the new one comes back as
        // change_name.
        shadowOf(me).receiveResult(change, Activity.RESULT_OK, new Intent().putExtra("change_name", "大明"));
        until(() -> text(me, R.id.persongalmeaasge_tv7).equals("大明"));
    }

    @Test
    public void chosenCityIsShownAndSaved() throws Exception {
        PersonalMessageActivity me = open("u1");
        click(me, R.id.persongalmeaasge_city);
        Intent choose = shadowOf(me).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        // Province and city names are joined with three spaces for display, and that same string
        // is what the server keeps as city.
        shadowOf(me).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("province_name", "浙江省")
                .putExtra("province_id", "p2").putExtra("city_name", "杭州市").putExtra("city_id", "c3"));
        until(() -> text(me, R.id.persongalmeaasge_tv5).equals("浙江省   杭州市"));
        awaitToast("修改成功");
        assertEquals("浙江省   杭州市", profile("u1").get("city").getAsString());
    }
}

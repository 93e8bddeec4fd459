/*
 * Checks what CommonScanActivity returns after reading a QR code and, for the app's own scan URL,
 * asking the server. scan opens a fresh scanner with ScanMode 512 and showCode feeds it one frame;
 * assertResult waits for it to finish and compares "result" and "resultcode". The cases are a
 * purview opened for the first time and again, an unknown purview, plain text, an outdated token
 * and a stopped backend. Peek.user reads the user's stored field to confirm the first opening took
 * effect.
 */
package com.bravevex.club.education.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.utils.Urls;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import backend.Backend;
import backend.Peek;

/** What the scanner hands back for a code of the app, after asking the server. */
public class ScanResultTest extends AppTest {
    /**
     * Public so FragFirstTest can scan the same code through the home screen.
     */
    public static final String LEXICAL = Urls.SCAN + "?purview=lexicalTense&no=1";

    /** Opens the scanner as FragFirst's home_scan does and shows the camera a QR code of that text. */
    public static CommonScanActivity scan(String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class).putExtra("ScanMode", 512);
        CommonScanActivity scan = Robolectric.buildActivity(CommonScanActivity.class, intent).setup().get();
        showCode(scan, text);
        return scan;
    }

    /** Lets the open scanner use the camera and feeds it one frame (the Y plane) holding a QR code of that text. */
    public static void showCode(CommonScanActivity scan, String text) throws Exception {
        // Unlike CommonScanActivityTest, the permission is granted after the activity was built
        // but still before the surface callbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 3; // a size ZXing finds well for these codes
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The whole buffer, chroma included, starts at 255; only luminance bytes inside the code's
        // square are set to 0 for its modules.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // The code is centred as a side by side square. For a 640x480 preview, side is 160, left
        // is 240 and top is 160.
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) data[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(data);
    }

    private static void assertResult(CommonScanActivity scan, String result, String resultcode) {
        // The scanner finishes only after the server's answer comes back on a network thread, so
        // this waits instead of asserting at once.
        until(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(result, shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals(resultcode, shadowOf(scan).getResultIntent().getStringExtra("resultcode"));
    }

    @Test
    public void anAppCodeOpensItsPurviewOnceAndOtherCodesComeBackAsTheyRead() throws Exception {
        signIn("u1", "t-u1");
        // The first scan opens the purview with code "2"; the repeat gets "3"; an unknown purview
        // gets the invalid-code message with "1"; text that is not the app's URL comes back as
        // read, also with "1".
        assertResult(scan(LEXICAL), "词法时态已开通", "2");
        // Peek.user returns the stored field as a string, here "true" once the purview is open.
        assertEquals("true", Peek.user("u1", "lexicalTense"));
        assertResult(scan(LEXICAL), "您已开通，无需重复扫码", "3");
        assertResult(scan(Urls.SCAN + "?purview=checkSelf&no=9"), "无效的二维码", "1");
        assertResult(scan("hello"), "hello", "1");
    }

    @Test
    public void aStaleSessionOpensTheLoginScreenWithNoResult() throws Exception {
        // "old" is not the "t-u1" token the other tests sign in with, and the scan ends in the
        // login-expired toast.
        signIn("u1", "old");
        CommonScanActivity scan = scan(LEXICAL);
        awaitToast("登录已失效，请重新登录");
        awaitStarted(scan, LoginActivity.class);
        assertTrue(scan.isFinishing());
        // No result is set before finishing, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void aServerThatCannotBeReachedClosesTheScanner() throws Exception {
        signIn("u1", "t-u1");
        // The backend is stopped before scanning; the finally block restarts it so later tests can
        // reach it.
        Backend.stop();
        try {
            CommonScanActivity scan = scan(LEXICAL);
            awaitToast("网络请求失败，请稍后重试");
            assertTrue(scan.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        } finally {
            Backend.start();
        }
    }
}

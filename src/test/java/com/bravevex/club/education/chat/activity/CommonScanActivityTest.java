/*
 * Drives CommonScanActivity through Robolectric's camera shadows. The test grants CAMERA, calls
 * surfaceCreated on every callback of the fake surface holder, reads the private camera field, and
 * feeds it preview frames built by frame. A blank frame must leave the scanner open. A frame
 * carrying a ZXing-encoded QR code must finish it with RESULT_OK, release the camera and return
 * the decoded text under "result".
 */
package com.bravevex.club.education.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class CommonScanActivityTest extends AppTest {

    /** A camera preview frame (NV21): white, with the code's modules black in the middle when given. */
    private static byte[] frame(Camera.Size size, BitMatrix code) {
        // NV21 stores a width*height luminance plane followed by interleaved chroma at half width
        // and half height for two channels, so the total is w*h*3/2. For example, 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // Only the chroma bytes after the luminance plane are set to 128, which is neutral chroma,
        // so the frame carries no colour.
        Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        if (code != null) {
            // Integer division centres the code; an odd leftover pixel goes to the right and
            // bottom margins.
            int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Only the luminance plane is written, at row*width + column, and a set module
                    // becomes 0 (black).
                    if (code.get(x, y)) data[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return data;
    }

    @Test
    public void aQrCodeSeenByTheCameraGoesBackAsTheResult() throws Exception {
        // Permission is granted before the activity is built and before the surface is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class).putExtra("ScanMode", 512);
        CommonScanActivity scan = Robolectric.buildActivity(CommonScanActivity.class, intent).setup().get();
        assertEquals("扫一扫", text(scan, R.id.title));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so the test calls each registered
        // callback to start the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(size, null));
        assertFalse("a frame with no code keeps scanning", scan.isFinishing());

        // The code's side is half the smaller preview dimension, so it sits whole inside the frame
        // with a margin all round.
        int side = Math.min(size.width, size.height) / 2;
        shadowOf(camera).invokePreviewCallback(frame(size, new QRCodeWriter().encode("sec1", BarcodeFormat.QR_CODE, side, side)));
        assertTrue(scan.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("sec1", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}

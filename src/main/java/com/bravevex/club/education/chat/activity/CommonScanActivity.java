/*
 * Runs a camera preview and decodes each frame with ZXing until one code reads. It then either
 * returns that text or sends it to the server and returns the server's message and code. The
 * camera opens only once both the preview surface exists and camera permission is granted,
 * whichever comes last, and closing always clears the frame callback before release. The finished
 * flag makes the first decode final, so later frames and reopen attempts are ignored.
 */
package com.bravevex.club.education.chat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.chat.utils.zxing.ScanListener;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Urls;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * @descrip《扫一扫》 extra ScanMode: 512 = QR codes only. Goes back with "result" (text for the user) and
 * "resultcode": "1" a code that is not the app's or not valid, "2"/"4" a purview opened, "3" already open.
 */
public class CommonScanActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback, ScanListener {
    private static final int REQUEST_CAMERA = 1;
    private static final int QR_CODE_MODE = 512;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Stays empty unless QR mode is asked for, in which case the reader tries its default formats.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set once a code decodes and never cleared, so the activity scans at most one code.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonscan);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        findViewById(R.id.back).setOnClickListener(this);
        if (getIntent().getIntExtra("ScanMode", 0) == QR_CODE_MODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        SurfaceView capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
        // The camera needs the surface, so opening waits for surfaceCreated.
        capture_preview.getHolder().addCallback(this);
        // Without permission, the request result decides: a grant opens the camera if the surface
        // is ready, and a denial ends the activity.
        if (!hasCamera()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the dialog is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not created yet, surfaceCreated opens the camera later.
            if (surfaceHolder != null) {
                openCamera();
            }
        } else {
            showToast("请允许使用相机");
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Covers the case where permission was already granted or arrived before the surface.
        if (hasCamera()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that a late permission grant does not open the camera on a surface that
        // is gone.
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // Guards against a second open when both the surface path and the permission path fire,
        // and against reopening after a code was read.
        if (camera != null || finished) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases a camera that opened but then failed in setPreviewDisplay or startPreview,
            // then ends the activity through scanError.
            closeCamera();
            scanError(e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Removing the callback before release stops more frames reaching onPreviewFrame, and
            // nulling camera makes onPreviewFrame skip any that still arrive.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Each frame is decoded; the first hit goes back, a frame with no code is skipped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames queued before closing can still arrive, and these checks drop them.
        if (finished || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is read as luminance over the full preview; for 640x480 the first 307200 bytes
        // are used, one per pixel.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // There is no code in this frame, so keep the camera running and wait for the next
            // one.
            return;
        }
        // Set before closing so that nothing after this frame is decoded or handed back twice.
        finished = true;
        closeCamera();
        // scanResult may show a loading view and finish the activity, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanResult(result, new Bundle());
            }
        });
    }

    /** A code of the app (it starts with Urls.SCAN) goes to the server; any other code goes back as it reads. */
    @Override
    public void scanResult(Result result, Bundle bundle) {
        String text = result.getText();
        // For example, a code whose text lacks the Urls.SCAN prefix returns at once with
        // resultcode "1" and the raw text as result.
        if (!text.startsWith(Urls.SCAN)) {
            backWith(text, "1");
            return;
        }
        getScanDataOkGo(text);
    }

    @Override
    public void scanError(Exception e) {
        // In this class it is called only from openCamera, and the activity closes with no result.
        showToast("相机打开失败");
        finish();
    }

    private void getScanDataOkGo(String text) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", (String) SPUtils.get(this, "userid", ""));
        params.put("token", (String) SPUtils.get(this, "token", ""));
        params.put("scanData", text);
        showLoading();
        OkGo.<String>post(Urls.URL_SCANDATA)
                .tag(this)
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoading();
                        JsonResult result = Json.json_message(response.body());
                        // The state string is compared with string resources, so the server's
                        // wording must match them exactly.
                        if (getString(R.string.network_ok).equals(result.getState())) {
                            String resultcode = "";
                            try {
                                // The code is the top-level result key of the same body; optString
                                // gives an empty string when the key is absent, and a parse
                                // failure also leaves it empty.
                                resultcode = new JSONObject(response.body()).optString("result");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            backWith(result.getMessage(), resultcode);
                        } else if (getString(R.string.tokenerr).equals(result.getState())) {
                            showToast(result.getMessage());
                            openActivity(LoginActivity.class);
                            finish();
                        } else {
                            showToast(result.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or HTTP failure also ends the activity with no result.
                        dismissLoading();
                        showToast(getString(R.string.getokgofail));
                        finish();
                    }
                });
    }

    /**
     * The result is always RESULT_OK, even for code "1", so callers must read resultcode to tell a
     * foreign code from a server answer.
     */
    private void backWith(String result, String resultcode) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("resultcode", resultcode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera in case the surface was not destroyed first; closeCamera does
        // nothing when the camera is already closed.
        closeCamera();
        super.onDestroy();
    }
}

// Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto.app.TakePhotoImpl): a small replacement
// written from this app's callers, over the system camera (ACTION_IMAGE_CAPTURE with a FileProvider
// Uri, authority <package>.fileprovider) and gallery (ACTION_PICK).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int CAPTURE = 1001;
    static final int GALLERY = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private File out;
    private CompressConfig compressConfig; // kept, not applied

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        // Only the file path of outPutUri is used, and options is ignored, where the library crops
        // to those options.
        out = new File(outPutUri.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, CAPTURE);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        out = new File(outPutUri.getPath());
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, GALLERY);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        TResult result = TResult.of(out.getPath());
        if (requestCode == GALLERY) {
            if (data == null || data.getData() == null) {
                listener.takeFail(result, "没有选择图片");
                return;
            }
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                listener.takeFail(result, e.getMessage());
                return;
            }
        }
        if (!out.isFile() || out.length() == 0) {
            listener.takeFail(result, "没有得到图片");
            return;
        }
        listener.takeSuccess(result);
    }
}

// Stand-in for TakePhoto's TakePhoto (com.jph.takephoto.app.TakePhoto): a small replacement written
// from this app's callers. It starts the system camera or gallery and hands back the picture as taken
// (crop and compression are kept, not applied).
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    /** Camera (request 1001) into out's file. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Gallery (request 1002); the picked picture is copied into out's file. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Acts only on its own request codes, 1001 and 1002. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}

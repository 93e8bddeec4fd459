// Stand-in for Umeng share's image media (com.umeng.socialize.media.UMImage): plain stand-in written
// from this app's callers; it keeps the bitmap (null allowed).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

// Stand-in for PictureSelector 2's media kinds (com.luck.picture.lib.config.PictureMimeType): only
// the image kind this app asks for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}

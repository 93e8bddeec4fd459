// Stand-in for PictureSelector 2's entry class (com.luck.picture.lib.PictureSelector): a small
// replacement, written from this app's callers, that opens the system gallery instead of its own
// picker and reads back the pictures the gallery's result names.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** One LocalMedia per Uri of the result (its clip data, else its data); empty for no result. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(result, clip.getItemAt(i).getUri());
            }
        } else {
            add(result, data.getData());
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri != null) {
            // For a content Uri, getPath() gives the Uri's path part and not a file path, whereas
            // the library's LocalMedia holds the file's path.
            result.add(new LocalMedia(uri.getPath()));
        }
    }
}

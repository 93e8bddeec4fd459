// Test-only stand-in for appcompat's android.support.v7.view.ContextThemeWrapper (appcompat is not
// on the build). Glide's DrawableDecoderCompat names it on a path guarded by a catch of
// NoClassDefFoundError, which is enough on Android; the JVM's verifier, though, loads the class when
// it checks DrawableDecoderCompat, so without it every error or placeholder drawable that Glide
// takes by resource id throws under Robolectric. With it, Glide's call to the still missing
// AppCompatResources fails inside that catch and Glide falls back to the framework, as on a device.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}

// Stand-in for PictureSelector 2's constants (com.luck.picture.lib.config.PictureConfig): the two
// selection modes this app names.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}

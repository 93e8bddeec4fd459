// Stand-in for PictureSelector 2's picked item (com.luck.picture.lib.entity.LocalMedia): the path
// of one picked picture.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

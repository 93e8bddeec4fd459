// Stand-in for TakePhoto's TImage (com.jph.takephoto.model.TImage), written from this app's callers.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}

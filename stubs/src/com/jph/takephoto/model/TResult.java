// Stand-in for TakePhoto's TResult (com.jph.takephoto.model.TResult), written from this app's callers.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(String path) {
        return new TResult(path == null ? null : new TImage(path));
    }

    public TImage getImage() {
        return image;
    }
}

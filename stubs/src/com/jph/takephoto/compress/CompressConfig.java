// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto.compress.CompressConfig), written from
// this app's callers. The settings are kept; the stand-in does not compress.
package com.jph.takephoto.compress;

public class CompressConfig {
    /**
     * Unlike the library's class, there are no getters, so these settings are never read back.
     */
    private int maxSize;
    private int maxPixel;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}

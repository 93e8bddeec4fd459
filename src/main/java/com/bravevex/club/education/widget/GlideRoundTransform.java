/*
 * A Glide bitmap transformation that center-crops the image to the requested size and then draws
 * it with rounded corners. equals, hashCode and updateDiskCacheKey all depend on the class ID plus
 * the pixel radius. Glide therefore reuses cached results for the same radius and keeps results
 * for different radii apart.
 */
package com.bravevex.club.education.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角：先居中裁剪，再画圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.bravevex.club.education.widget.GlideRoundTransform";
    /**
     * In pixels, from density times dp: 8 dp on a density-3.0 screen gives 24 px.
     */
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Glide's pool hands out bitmaps with every pixel transparent, and ARGB_8888 keeps the
        // alpha, so the area outside the rounded corners stays see-through.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the crop's pixels wherever the round rect is filled; CLAMP only
        // matters outside the bitmap's bounds, which the rect never reaches.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the radius alone, so two transforms built from the same dp on the same
        // screen are interchangeable for caching.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key must change whenever the output would, which is why the radius is part of
        // it.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}

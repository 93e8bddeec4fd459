/*
 * One banner page that shows a network image. The banner calls createView to build a
 * center-cropped ImageView and UpdateUI to load the page's URL into it with Glide. UpdateUI uses
 * the view from the last createView, so createView must run first.
 */
package com.bravevex.club.education.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bravevex.club.education.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 轮播图的一页：网络图片
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    public NetworkImageHolderView() {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The course_no image replaces the page when loading fails.
        Glide.with(context).load(data).apply(new RequestOptions().error(R.mipmap.course_no)).into(imageView);
    }
}

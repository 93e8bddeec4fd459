/*
 * Both static helpers build an image-only PictureSelector gallery request from the given activity
 * and launch it for a result with request code 188, so that activity must check 188 in
 * onActivityResult. The multi variant allows up to maxTotal compressed images without cropping.
 * The single variant allows one image and turns on circular cropping with rotation and scaling.
 */
package com.bravevex.club.education.wxpic;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectorConfig {
    /**
     * maxTotal becomes the selection cap and the minimum is zero, so the user may confirm with
     * nothing selected; the caller decides the cap.
     */
    public static void initMultiConfig(Activity activity, int maxTotal) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxTotal)//最大图片选择数量
                .minSelectNum(0)//最小选择数量
                .imageSpanCount(3)//每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)//是否可预览图片
                .previewVideo(false)//是否可预览视频
                .enablePreviewAudio(false) //是否可播放音频
                .isCamera(true)//是否显示拍照按钮
                .enableCrop(false)//是否裁剪
                .compress(true)//是否压缩
                .glideOverride(160, 160)//显示大小
                .isGif(false)//是否显示gif图片
                .circleDimmedLayer(false)//圆形裁剪
                .openClickSound(false)//是否开启点击声音
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Single mode with cropping on and freestyle crop off; the dimmed circle layer, hidden crop
     * frame and hidden grid give a round crop look.
     */
    public static void initSingleConfig(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(130, 130)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(188);
    }
}

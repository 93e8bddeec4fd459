/*
 * Plays one video handed over in the launching intent as soon as the screen opens. onCreate reads
 * the URL, name and cover image and sets the title. It gives the player a Glide-loaded cover when
 * there is one, then calls setUp followed by startPlayLogic. The lifecycle methods pass pause and
 * resume on to the static GSYVideoManager. onDestroy releases every video and cancels OkGo
 * requests tagged with this activity.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.lzy.okgo.OkGo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

/**
 * @descrip《视频播放》 extras: videourl, videoname, videoid, imageurl (each may be absent)
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {
    private NormalGSYVideoPlayer video_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String videourl = getIntent().getStringExtra("videourl");
        String videoname = getIntent().getStringExtra("videoname");
        String imageurl = getIntent().getStringExtra("imageurl");
        TextView title = (TextView) findViewById(R.id.title);
        // isEmptyOrNull also rejects blank text and the literal text "null", so a name extra of
        // "null" or "  " shows 视频 instead.
        title.setText(ClassPathResource.isEmptyOrNull(videoname) ? "视频" : videoname);
        findViewById(R.id.back).setOnClickListener(this);
        video_player = (NormalGSYVideoPlayer) findViewById(R.id.video_player);
        // Without a usable image URL no thumbnail view is set, and the player keeps its own
        // default cover.
        if (!ClassPathResource.isEmptyOrNull(imageurl)) {
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(imageurl).into(thumb);
            video_player.setThumbImageView(thumb);
        }
        // setUp has to come before startPlayLogic, which begins playback at once; the video name
        // is passed along as the player's title.
        video_player.setUp(videourl, true, videoname);
        video_player.startPlayLogic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GSYVideoManager is static, so pausing it here stops whatever it is playing while this
        // screen is in the background.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        OkGo.getInstance().cancelTag(this);
    }
}

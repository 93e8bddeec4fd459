/*
 * Shows a course section as a video player above three tabbed fragments, with the section id and
 * cover image taken from the intent. onCreate sets up the cover and shows 简介 first. Later
 * radio-group changes call show(), which builds each tab's fragment once under a tag and switches
 * between tabs by hiding and showing fragments. The 目录 fragment reaches back through
 * FragmentInteraction.process to load a chosen video into the player, which this class never
 * starts itself. Pause, resume and destroy are passed on to the shared GSYVideoManager, and
 * destroy also cancels OkGo requests tagged with this activity.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.fragment.FragVideoDirectory;
import com.bravevex.club.education.fragment.FragVideoEvaluation;
import com.bravevex.club.education.fragment.FragVideoIntroduction;
import com.bravevex.club.education.utils.ClassPathResource;
import com.lzy.okgo.OkGo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

/**
 * @descrip《视频详情》 extras: sectionid, imageurl, paytype. Tabs 简介 / 目录 / 评价; the player gets its video from 目录.
 */
public class VideoCourseDetailActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FragVideoDirectory.FragmentInteraction {
    /**
     * Copied into every tab fragment's arguments under "sectionid"; it is read in onCreate before
     * the first show() call, so the first fragment gets it too.
     */
    private String sectionid;
    private String paytype;
    private NormalGSYVideoPlayer video_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_detail);
        ((TextView) findViewById(R.id.title)).setText("视频详情");
        findViewById(R.id.back).setOnClickListener(this);
        sectionid = getIntent().getStringExtra("sectionid");
        paytype = getIntent().getStringExtra("paytype");
        video_player = (NormalGSYVideoPlayer) findViewById(R.id.video_player);
        String imageurl = getIntent().getStringExtra("imageurl");
        if (!ClassPathResource.isEmptyOrNull(imageurl)) {
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(imageurl).into(thumb);
            video_player.setThumbImageView(thumb);
        }
        ((RadioGroup) findViewById(R.id.rg_video_tabs)).setOnCheckedChangeListener(this);
        // Setting the listener does not call it, so the first tab has to be shown by hand here.
        show(R.id.video_introduction);
    }

    /** Shows the tab's fragment, made once with the section id; the others stay, hidden, with their requests. */
    private void show(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is "tab" plus the radio button id, so a second visit to a tab finds the fragment
        // made on the first; tapping 目录, then 简介, then 目录 again adds only one FragVideoDirectory.
        Fragment fragment = manager.findFragmentByTag("tab" + tab);
        if (fragment == null) {
            // Any id other than the directory or evaluation button builds an introduction
            // fragment.
            fragment = tab == R.id.video_directory ? new FragVideoDirectory()
                    : tab == R.id.video_evaluation ? new FragVideoEvaluation() : new FragVideoIntroduction();
            Bundle bundle = new Bundle();
            bundle.putString("sectionid", sectionid);
            fragment.setArguments(bundle);
            transaction.add(R.id.content, fragment, "tab" + tab);
        }
        // A fragment added above is still pending, so getFragments holds only earlier ones and
        // each of them is hidden; a reused fragment is skipped by the identity check.
        for (Fragment other : manager.getFragments()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        // commit schedules the transaction on the main thread, so the switch shows up after this
        // method returns.
        transaction.show(fragment).commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        show(checkedId);
    }

    /** 目录 chose a video: the player takes it and waits to be started. */
    @Override
    public void process(String videoUrl, String videoName) {
        // Each call sets the player up anew, so the latest chosen video and name replace the
        // previous ones.
        video_player.setUp(videoUrl, true, videoName);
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

package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * 视频详情页面
 */
public class VideoCourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private String sectionid;
    private String paytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_detail);
        sectionid = getIntent().getStringExtra("sectionid");
        paytype = getIntent().getStringExtra("paytype");
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("视频详情");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

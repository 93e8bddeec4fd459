/*
 * Hosts a two-tab recorded-lesson screen: a RadioGroup switches the content container between
 * FragAllCourse and FragProblemResolution, and a title-bar button opens CommonScanActivity.
 * onCreate colours the system bars, then initView sets the title and shows the scan button before
 * initValue attaches listeners and shows the first tab.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.fragment.FragAllCourse;
import com.bravevex.club.education.fragment.FragProblemResolution;

public class RecordedLessonActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private LinearLayout back;//后退按钮
    private TextView title;//中间抬头
    private ImageView rightBtn;//右边的扫码按钮
    private RadioGroup rg_tab_groups;//单选择块
    private RadioButton all_courses;//所有课程
    private RadioButton problem_resolution;//题库解析
    /**
     * Both fields are refreshed on each tab change; a transaction can be committed only once, so a
     * new one is begun every time.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private RelativeLayout rightBtn_click;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window= getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // The layout must be set before initView looks up its views, and initView must run before
        // initValue uses them.
        setContentView(R.layout.activity_recordedlesson);
        initView();
        initValue();
    }
    private void initView(){
         back=(LinearLayout)findViewById(R.id.back);
         title=(TextView)findViewById(R.id.title);
         rightBtn=(ImageView)findViewById(R.id.rightBtn);
         rg_tab_groups=(RadioGroup)findViewById(R.id.rg_tab_groups);
         all_courses=(RadioButton)findViewById(R.id.all_courses);
         problem_resolution=(RadioButton)findViewById(R.id.problem_resolution);
         rightBtn_click=(RelativeLayout)findViewById(R.id.rightBtn_click);
        title.setText("录播课");
        rightBtn.setImageResource(R.mipmap.home_scan);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn_click.setVisibility(View.VISIBLE);
    }
    private void initValue(){
        back.setOnClickListener(this);
        rg_tab_groups.setOnCheckedChangeListener(this);
        rightBtn_click.setOnClickListener(this);
        // check() runs after the listener is attached, so a real change fires onCheckedChanged;
        // the explicit replace below still shows the first tab when all_courses was already
        // checked and RadioGroup fires no callback.
        rg_tab_groups.check(R.id.all_courses);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new FragAllCourse());
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.rightBtn_click:
                Intent mIntent= new Intent(RecordedLessonActivity.this, CommonScanActivity.class);
                // The "ScanMode" extra of 512 is read by CommonScanActivity.
                mIntent.putExtra("ScanMode",512);
                startActivity(mIntent);
                break;
            case R.id.back:
                RecordedLessonActivity.this.finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        switch (checkedId){
            case  R.id.all_courses:
                // Each switch builds a new fragment instance, so the tab being left is removed and
                // its state is not kept; an id matching neither case commits an empty transaction
                // and leaves the current fragment in place.
                transaction.replace(R.id.content,new FragAllCourse());
                break;
            case R.id.problem_resolution:
                transaction.replace(R.id.content,new FragProblemResolution());
                break;
        }
        transaction.commit();
    }
}

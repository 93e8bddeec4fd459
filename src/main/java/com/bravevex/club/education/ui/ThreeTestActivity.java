/*
 * Entry screen for a test: it reads the paper id from the "id" extra and either shows the rules
 * with a start button or, when the id is "no", hides the rules and shows an empty notice. Starting
 * requires the rules checkbox to be ticked, then opens ThreeTestWebViewActivity with the id as
 * testPaperId and closes this screen.
 */
package com.bravevex.club.education.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

/**
 * 英语综合素质测试
 */

public class ThreeTestActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back,testno;
    private TextView title,right_tv,testno_alert;
    private Button test_bt;
    private String id,testPaperId;
    private CheckBox test_rules;
    private ConstraintLayout threetest_rules;
    private RelativeLayout right_tv_click;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断手机系统的版本  即API大于21才执行
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408")); // 设置底部虚拟按键条为全黑
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));//顶部全黑
        }
        setContentView(R.layout.activity_threetest);
        // The caller must supply "id", since initView calls equals on it.
        id=getIntent().getStringExtra("id");
        Share.i("id="+id);
        initView();
    }
    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        test_bt=findViewById(R.id.test_bt);
        test_rules=findViewById(R.id.test_rules);
        back.setOnClickListener(this);
        test_bt.setOnClickListener(this);
        title.setText("英语综合素养训练营");
        right_tv_click=findViewById(R.id.right_tv_click);
        // The "我的测试" entry keeps its listener but is made invisible, and invisible views do not
        // receive taps.
        right_tv_click.setVisibility(View.INVISIBLE);
        right_tv=findViewById(R.id.right_tv);
        right_tv.setText("我的测试");
        right_tv_click.setOnClickListener(this);
        threetest_rules=findViewById(R.id.threetest_rules);
        testno=findViewById(R.id.testno);
        testno_alert=findViewById(R.id.testno_alert);
        testno_alert.setText("暂无测试内容");
        // "no" marks that no paper is available; testPaperId is set only for any other value.
        if(id.equals("no")){
            threetest_rules.setVisibility(View.GONE);
            testno.setVisibility(View.VISIBLE);
        }else{
            testPaperId=id;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_bt:
                // The test starts only with the commitment checkbox ticked; otherwise a toast asks
                // the user to tick it.
                if(test_rules.isChecked()){
                    Bundle bundle=new Bundle();
                    bundle.putString("testPaperId", testPaperId);
                    openActivity(ThreeTestWebViewActivity.class,bundle);
                    // Finishing here means leaving the test screen does not return to this one.
                    finish();
                }else{
                    ToastUtils.showToast(this, "请勾选以上承诺书哦");
                }

                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_tv_click:
                openActivity(ThreeTestListActivity.class);
                break;


        }
    }
}

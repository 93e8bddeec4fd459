/*
 * Shows an entrance-test start screen and only forwards to TestWebViewActivity once the rules
 * checkbox is ticked. The questionsId extra read from the launching intent is kept in a field and
 * passed on unchanged in a Bundle under the same key. This screen then finishes itself, so going
 * back from the test skips it.
 */
package com.bravevex.club.education.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

/**
 * 入学评测 业务
 */
public class EntranceTestStartActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private Button test_bt;
    private CheckBox test_rules;
    private String questionsId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both blocks need API 21 (Lollipop) because the bar colour setters don't exist below it;
        // the status bar colour only shows because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_entranceteststart);
        initView();
    }

    private void initView() {
        // getStringExtra returns null when the launcher omitted the extra, and that null is passed
        // along as-is when the test opens.
        questionsId = getIntent().getStringExtra("questionsId");
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        test_bt = findViewById(R.id.test_bt);
        test_rules = findViewById(R.id.test_rules);
        back.setOnClickListener(this);
        test_bt.setOnClickListener(this);
        title.setText("入学诊断");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.test_bt:
                // An unticked checkbox keeps the user here with a toast and opens nothing.
                if (test_rules.isChecked()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("questionsId", questionsId);
                    openActivity(TestWebViewActivity.class, bundle);
                    Share.i("questionsId2222" + questionsId);
                    // Finishing after openActivity removes this screen from the back stack.
                    finish();
                } else
                    ToastUtils.showToast(EntranceTestStartActivity.this, "请勾选以上承诺书哦");

                break;
        }
    }
}

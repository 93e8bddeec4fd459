/*
 * Settings screen with a title, a back button that closes it and a change-password row that opens
 * ChangePasswordActivity; both clicks go through onClick by view id.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * @descrip《设置》
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting_change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Unlike back, this keeps the settings screen on the stack, so leaving the password
            // screen returns here.
            case R.id.setting_change_password:
                openActivity(ChangePasswordActivity.class);
                break;
        }
    }
}

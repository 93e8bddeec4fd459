/*
 * A payment-failed screen for the English camp. It only sets its title and closes when the back
 * bar is tapped.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * 英语训练营支付失败
 */
public class OrderEnglishFailFinishedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderenglishfail);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("支付失败");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check means only the back view closes the screen, even if this listener is
        // attached elsewhere.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

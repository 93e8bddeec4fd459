/*
 * Shows a fixed payment-failed screen: onCreate inflates the layout, sets the title text and sends
 * back-button clicks to onClick, which only closes the activity.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * 支付失败页面
 */
public class OrderFailFinishedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fail);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("支付失败");
        back.setOnClickListener(this);
    }

    /**
     * Only the back view is registered, so any other id falls through the switch and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

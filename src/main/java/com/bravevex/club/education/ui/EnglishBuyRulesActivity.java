/*
 * Shows the purchase notes for the English camp and sends the user on to the order confirmation
 * screen.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * 英语训练营购买须知
 */
public class EnglishBuyRulesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private Button buy_bt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_englishbuyrules);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        buy_bt = findViewById(R.id.buy_bt);
        title.setText("购买须知");
        back.setOnClickListener(this);
        buy_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy_bt:
                // Every extra this screen received is copied onto the order intent, so
                // SureOrderEnglishActivity sees the same data. This screen is not finished, so
                // back from the order screen returns here.
                startActivity(new Intent(this, SureOrderEnglishActivity.class).putExtras(getIntent().getExtras()));
                break;
        }
    }
}

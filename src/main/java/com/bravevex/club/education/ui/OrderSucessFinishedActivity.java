/*
 * Shows the payment-success screen, with both actions handled in one onClick by view id: back
 * closes the screen, and the see-course button opens AlreadyLessonActivity with a Bundle that
 * tells it where to land, then closes this screen.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * 支付成功页面
 */
public class OrderSucessFinishedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private Button order_see_course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sucess);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        order_see_course = findViewById(R.id.order_see_course);
        title.setText("支付成功");
        back.setOnClickListener(this);
        order_see_course.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The activity finishes right after opening the course list, so pressing back from
            // there skips this success page.
            case R.id.order_see_course:
                // 查看已购课程：课程订单在线下课程里
                Bundle bundle = new Bundle();
                bundle.putString("form", "order");
                // The paytype value is read from a string resource rather than written as a
                // literal, so it follows whatever the outline resource holds.
                bundle.putString("paytype", getString(R.string.outline));
                openActivity(AlreadyLessonActivity.class, bundle);
                finish();
                break;
        }
    }
}

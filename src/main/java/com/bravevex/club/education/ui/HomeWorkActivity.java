/*
 * A placeholder screen for homework: it reuses the shared empty-service layout, sets its own title
 * and closes on back.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * @descrip《家庭作业》
 */
public class HomeWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared with the switching and transfer screens; only the title below differs.
        setContentView(R.layout.activity_service_empty);
        ((TextView) findViewById(R.id.title)).setText("家庭作业");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

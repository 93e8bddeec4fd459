/*
 * A placeholder screen for class switching: it reuses the shared empty-service layout, sets its
 * own title and closes on the back button.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * @descrip《班级切换》
 */
public class ClassSwitchingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_service_empty is also used by the transfer and homework screens; only the title
        // text differs.
        setContentView(R.layout.activity_service_empty);
        ((TextView) findViewById(R.id.title)).setText("班级切换");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Static rules screen: onCreate inflates the layout, sets the title and wires the back button,
 * whose click closes the activity; all other content comes from the layout itself.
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
 * 自查规则
 */
public class StudentsExamineRulesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentsexaminerules);
        // The casts fix the view types, so a layout whose back view is not a LinearLayout would
        // fail here with a ClassCastException.
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("自查规则");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

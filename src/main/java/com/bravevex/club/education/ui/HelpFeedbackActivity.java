/*
 * Hosts the FragHelp fragment under a help-and-feedback title bar whose back button closes the
 * screen.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.fragment.FragHelp;

/**
 * @descrip《帮助与反馈》
 */
public class HelpFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfeedback);
        ((TextView) findViewById(R.id.title)).setText("帮助与反馈");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.help_content, new FragHelp()).commit();
        }
    }
}

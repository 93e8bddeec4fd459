/*
 * Shows the purchased-courses screen, switching one content container between the online-courses
 * and offline-programs fragments through a two-tab RadioGroup. onCreate tints the system bars and
 * reads the "form" and "paytype" extras. initView then binds the views, and initValue picks the
 * starting tab and fragment from paytype. Later tab changes go through onCheckedChanged, which
 * swaps in a new fragment instance each time. The back arrow and the hardware Back key share one
 * rule driven by form: "order" opens MainActivity, and an empty or missing form finishes the
 * screen.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.fragment.FragOfflinePrograms;
import com.bravevex.club.education.fragment.FragOnlineCourses;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Share;

/**
 * 已购课程页面
 */
public class AlreadyLessonActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout back;
    private TextView title;
    private RadioGroup rg_tab_groups;
    private RadioButton onlinecourses;
    private RadioButton offlineprograms;
    /**
     * Reused by onCheckedChanged, which begins a fresh transaction here on every tab change
     * because a committed transaction cannot be committed again.
     */
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * Caller-supplied origin marker; only the literal value "order" changes back navigation.
     */
    private String form;
    /**
     * Caller-supplied purchase type, compared with the R.string.online and R.string.outline
     * resources to choose the starting tab and fragment.
     */
    private String paytype;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bar colours need API 21, so older devices keep the theme's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_alreadylesson);
        Intent intent = getIntent();
        form = intent.getStringExtra("form");
        paytype = intent.getStringExtra("paytype");
        initView();
        initValue();
        Share.i("form" + form);
    }


    /**
     * 控件初始化
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        rg_tab_groups = (RadioGroup) findViewById(R.id.rg_tab_groups);
        onlinecourses = (RadioButton) findViewById(R.id.onlinecourses);
        offlineprograms = (RadioButton) findViewById(R.id.offlineprograms);
        title.setText("已购课程");

    }

    /**
     * 控件事件
     */
    private void initValue() {
        back.setOnClickListener(this);
        // The tab is checked before the listener is attached, so this first selection does not
        // fire onCheckedChanged and the fragment is placed by the code below instead. A null or
        // unmatched paytype selects the offline tab, because equals(null) is false.
        rg_tab_groups.check(getString(R.string.online).equals(paytype) ? R.id.onlinecourses : R.id.offlineprograms);
        rg_tab_groups.setOnCheckedChangeListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Created up front because two branches below reuse the same instance.
        FragOfflinePrograms fragOfflinePrograms = new FragOfflinePrograms();
            // A non-empty paytype that matches neither resource string commits no fragment here.
            if (!ClassPathResource.isEmptyOrNull(paytype)) {
            if (paytype.equals(getString(R.string.online))) {
                transaction.replace(R.id.content, new FragOnlineCourses());
                transaction.commit();
            }else if (paytype.equals(getString(R.string.outline))){
                transaction.replace(R.id.content, fragOfflinePrograms);
                transaction.commit();
            }

        }else {
            // A missing or empty paytype falls back to the offline fragment, which matches the tab
            // checked above.
            transaction.replace(R.id.content, fragOfflinePrograms);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // For "order" this opens MainActivity without finishing, and any other non-empty
                // form leaves this screen open. Only an empty or null form finishes it.
                if (!ClassPathResource.isEmptyOrNull(form)) {
                    if (form.equals("order")){
                        openActivity(MainActivity.class);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.onlinecourses:
                // Each switch creates a new fragment instance, so a tab starts fresh instead of
                // restoring its earlier state.
                transaction.replace(R.id.content, new FragOnlineCourses());
                break;
            case R.id.offlineprograms:
                transaction.replace(R.id.content, new FragOfflinePrograms());
                break;
        }
        // Commits for any checkedId; an id outside the two tabs commits an empty transaction.
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same form rule as the back arrow in onClick, so both exits behave alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ClassPathResource.isEmptyOrNull(form)) {
                if (form.equals("order")){
                    openActivity(MainActivity.class);
                }
            } else {
                finish();
            }
            // Consumes Back in every case, so the default finish never runs and navigation depends
            // only on form.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Drives the three-tab main screen, keeping one fragment per tab alive in the content container
 * and switching between them by hiding and showing rather than replacing. Both the start-up call
 * in onCreate and the radio group's checked-change callback go through showTab. showTab looks up a
 * tab's fragment by the tag "tab" plus the tab's view id and creates it through createTab only the
 * first time. It then hides every other known tab and shows the chosen one in a single
 * transaction.
 */
package com.bravevex.club.education;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.fragment.FragFirst;
import com.bravevex.club.education.fragment.FragFour;
import com.bravevex.club.education.fragment.FragFours;
import com.bravevex.club.education.fragment.FragSecond;
import com.bravevex.club.education.utils.SPUtils;

/**
 * @descrip《主界面：首页 / 服务 / 我的》
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Every tab id that showTab must hide when another tab is shown; a new tab needs an id here
     * and a branch in createTab.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_service, R.id.tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        // After recreation the fragment manager may already hold the tagged fragments, so this
        // lookup reuses them instead of adding duplicates.
        showTab(R.id.tab_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    private void showTab(int id) {
        FragmentManager manager = getSupportFragmentManager();
        // The tag is built from the view id, so tab id 5 gives "tab5"; the same string is used to
        // add and to find the fragment.
        Fragment fragment = manager.findFragmentByTag("tab" + id);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            fragment = createTab(id);
            if (fragment == null) {
                // An id with no page returns before commit, so the started transaction is dropped
                // and the current tab stays visible.
                return;
            }
            transaction.add(R.id.main_content, fragment, "tab" + id);
        }
        // A fragment added in this transaction is not yet findable by tag, and an existing one is
        // skipped by the identity check, so only the other tabs are hidden.
        for (int tab : TABS) {
            Fragment other = manager.findFragmentByTag("tab" + tab);
            if (other != null && other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment).commit();
    }

    //各个标签的页面
    private Fragment createTab(int id) {
        if (id == R.id.tab_home) {
            return new FragFirst();
        }
        if (id == R.id.tab_service) {
            return new FragSecond();
        }
        if (id == R.id.tab_mine) {
            //英语特训营学员的"我的"页显示积分和到期时间
            return "1".equals(SPUtils.get(this, "isEngTrainingBuy", "")) ? new FragFours() : new FragFour();
        }
        return null;
    }
}

/*
 * Lets the user pick one of nine fixed grades from a list and returns the choice to the caller. A
 * grade text passed in under "grade" preselects the matching row. Tapping a row updates the
 * adapter's selection and the id and grade fields. The save button returns those two values as
 * extras with RESULT_OK. If nothing was preselected or tapped, both extras are null.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.SelectGradeAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.GridBean;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Share;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title, right_tv;
    private RelativeLayout right_tv_click;
    private ListView listView;
    private SelectGradeAdapter adapter;
    List<GridBean> list;
    /**
     * id and grade hold the current choice; grades is the text the caller passed in.
     */
    private String id, grade,grades;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Android5.0及其以上版本...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));

        }
        // setStatusBarColor only takes effect when the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main)); //状态栏颜色
        }
        setContentView(R.layout.activity_selectgrade);
        initView();
        initValue();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.select_grade_lv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);
        right_tv_click.setVisibility(View.VISIBLE);
        title.setText("选择年级");
        right_tv.setText("保存");
        // Can be null or empty when the caller passes no grade. initValue then skips the
        // preselection.
        grades=getIntent().getStringExtra("grade");
        Share.i("grades"+grades);

        // The listener is set here but uses adapter and list, which initValue creates. That works
        // because onCreate calls initValue right after this method, before any tap can arrive.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectPosition(position);   //点击时候  选中position
                // The qualified field name is needed because the long parameter id shadows the
                // String field.
                SelectGradeActivity.this.id=list.get(position).getId();
                grade=list.get(position).getText();
            }
        });
    }

    private void initValue() {
        back.setOnClickListener(this);
        right_tv_click.setOnClickListener(this);
        // Each id string equals the item's index, from 0 for the first grade to 8 for the ninth.
        list = new ArrayList<>();
        list.add(new GridBean("一年级", "0"));
        list.add(new GridBean("二年级", "1"));
        list.add(new GridBean("三年级", "2"));
        list.add(new GridBean("四年级", "3"));
        list.add(new GridBean("五年级", "4"));
        list.add(new GridBean("六年级", "5"));
        list.add(new GridBean("七年级", "6"));
        list.add(new GridBean("八年级", "7"));
        list.add(new GridBean("九年级", "8"));
        adapter = new SelectGradeAdapter(this, list);
        listView.setAdapter(adapter);
        if (!ClassPathResource.isEmptyOrNull(grades)){
            for (int i = 0; i <list.size() ; i++) {
                if (list.get(i).getText().equals(grades)){
                    // The id is parsed as a position, which is correct because each id equals its
                    // index. For example, the third grade has id 2 and sits at index 2. The loop
                    // scans every entry, and since the texts are distinct, at most one of them
                    // matches.
                    adapter.setSelectPosition(Integer.valueOf(list.get(i).getId()));   //选中传入的年级
                    id=list.get(i).getId();
                    grade=list.get(i).getText();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:  // 返回
                finish();
                break;
            case R.id.right_tv_click:   // 保存
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // id and grade go back null when nothing was preselected or tapped.
                bundle.putString("id", id);
                bundle.putString("grade", grade);
                resultIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }
}

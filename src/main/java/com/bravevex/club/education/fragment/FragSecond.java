/*
 * Service tab that shows a fixed menu of four rows, each of which opens its own activity.
 * onCreateView makes the status bar transparent and, on Lollipop and later, sets the navigation
 * bar colour, then inflates the layout. onActivityCreated then looks up the rows and registers the
 * fragment as their click listener. onClick dispatches on the view id.
 */
package com.bravevex.club.education.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.CalenderActivity;
import com.bravevex.club.education.ui.ClassSwitchingActivity;
import com.bravevex.club.education.ui.ClassTransferActivity;
import com.bravevex.club.education.ui.HomeWorkActivity;
import com.bravevex.club.education.utils.StatusBarUtil;

public class FragSecond extends Fragment implements View.OnClickListener {

    //标题
    private TextView title;
    //返回
    private LinearLayout back;
    //班级切换
    private LinearLayout service_class_switching;
    /**
     * Row that opens ClassTransferActivity.
     */
    private LinearLayout service_class_transfer;
    //家庭作业
    private LinearLayout service_homework;
    //时间表
    private LinearLayout service_timetable;
    /**
     * Shared Intent field; each click case builds a new Intent into it before starting the
     * activity.
     */
    private Intent intent;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(getActivity());

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        view = inflater.inflate(R.layout.fragment_second, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
    }

    private void initView(){
        back = (LinearLayout) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        // The title text is set in code instead of from the layout.
        title.setText("服务");
        service_class_switching = (LinearLayout) view.findViewById(R.id.service_class_switching);
        service_class_transfer = (LinearLayout) view.findViewById(R.id.service_class_transfer);
        service_homework = (LinearLayout) view.findViewById(R.id.service_homework);
        service_timetable = (LinearLayout) view.findViewById(R.id.service_timetable);

    }

    /**
     * Must run after initView, since the row fields are only assigned there.
     */
    private void initValue(){
        service_class_switching.setOnClickListener(this);
        service_class_transfer.setOnClickListener(this);
        service_homework.setOnClickListener(this);
        service_timetable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to one activity. Ids without a case, such as the back row, fall through
        // and do nothing.
        switch (view.getId()){
            case R.id.service_class_switching:
                intent = new Intent(getActivity(), ClassSwitchingActivity.class);
                startActivity(intent);
                break;
            case R.id.service_class_transfer:
                intent = new Intent(getActivity(), ClassTransferActivity.class);
                startActivity(intent);
                break;
            case R.id.service_timetable:
                intent = new Intent(getActivity(), CalenderActivity.class);
                startActivity(intent);
                break;
            case R.id.service_homework:
                intent = new Intent(getActivity(), HomeWorkActivity.class);
                startActivity(intent);
                break;
        }
    }


}

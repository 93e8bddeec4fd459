/*
 * Shows one section name per row for a list of online courses, recycling rows through a view
 * holder kept in each row's tag. There is no setter, so content changes only by mutating the list
 * given to the constructor. getCount reads the size on every call, so items added to that list
 * appear at the next refresh.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.OnlineCoursebean;

import java.util.List;

/**
 * 已购线上课程列表（持有传入的列表，调用方追加后只需通知刷新）
 */
public class OnlineCoursesAdapter extends BaseAdapter {
    private Context context;
    private List<OnlineCoursebean.ResultBean.ListBean> list;

    public OnlineCoursesAdapter(Context context, List<OnlineCoursebean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list from the constructor.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_online_courses, null);
            // Found once per inflated row and cached in the holder.
            holder.online_courses_name = convertView.findViewById(R.id.online_courses_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds the text on every call, so recycled rows show the current item.
        holder.online_courses_name.setText(list.get(position).getSectionName());
        return convertView;
    }

    public final class ViewHolder {
        public TextView online_courses_name;
    }
}

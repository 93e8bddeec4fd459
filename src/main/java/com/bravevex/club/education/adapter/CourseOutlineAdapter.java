/*
 * Lists a course's lessons, each row showing the lesson number in a "第N讲" label beside the lesson
 * name. Rows are recycled through a view holder kept in each row's tag. The list reference given
 * to the constructor is the only data source.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.FrgTimeTableBean;

import java.util.List;

/**
 * 课程大纲列表
 */
public class CourseOutlineAdapter extends BaseAdapter {
    private Context context;
    private List<FrgTimeTableBean.ResultBean.LessonListBean> list;

    public CourseOutlineAdapter(Context context, List<FrgTimeTableBean.ResultBean.LessonListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view draws nothing and never calls getView
        // or getItem.
        return list != null ? list.size() : 0;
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
            convertView = View.inflate(context, R.layout.item_course_outline, null);
            // Both TextViews are found once per inflated row and reused on every rebind.
            holder.outline_num = convertView.findViewById(R.id.outline_num);
            holder.outline_name = convertView.findViewById(R.id.outline_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The number is concatenated into the label, so lesson number 3 shows as "第3讲".
        holder.outline_num.setText("第" + list.get(position).getLessonNum() + "讲");
        holder.outline_name.setText(list.get(position).getLessonName());
        return convertView;
    }

    public final class ViewHolder {
        public TextView outline_num;
        public TextView outline_name;
    }
}

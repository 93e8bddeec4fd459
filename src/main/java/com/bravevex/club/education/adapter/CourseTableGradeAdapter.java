/*
 * Lists the lessons of a timetable in a ListView, one row per lesson, from the course_table_item
 * layout. Each row shows a lesson label, the lesson date and a background colour chosen by the
 * lesson's start flag. The three views are found once and kept in a ViewHolder stored as the row's
 * tag.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.FrgTimeTableBean;

import java.util.List;

public class CourseTableGradeAdapter extends BaseAdapter {

    private List<FrgTimeTableBean.ResultBean.LessonListBean> list;
    private Context mContext;

    public CourseTableGradeAdapter(List<FrgTimeTableBean.ResultBean.LessonListBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position. getItem still
        // assumes a non-null list.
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.course_table_item, null);
            holder = new ViewHolder();
            holder.timetable_name = view.findViewById(R.id.timetable_name);
            holder.timetable_time = view.findViewById(R.id.timetable_time);
            holder.table_ll =  view.findViewById(R.id.table_ll);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // The label wraps the lesson number, for example lessonNum 3 gives "第3讲".
        holder.timetable_name.setText("第"+list.get(position).getLessonNum()+"讲");
        holder.timetable_time.setText(list.get(position).getLessonDate());
        // Only a start flag equal to "2" gets course_timetable; every other value gets
        // coursetable_item. Because both branches set a background, a recycled row never keeps the
        // previous lesson's colour.
        if (list.get(position).getIsStart().equals("2")){
            holder.table_ll.setBackground(mContext.getResources().getDrawable(R.color.course_timetable));
        }else{
            holder.table_ll.setBackground(mContext.getResources().getDrawable(R.color.coursetable_item));
        }

        return view;
    }

    class ViewHolder {
        TextView timetable_name;
        TextView timetable_time;
        LinearLayout table_ll;
    }

}

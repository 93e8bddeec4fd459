/*
 * Shows calendar course entries as item_calender_course rows, with cached ViewHolder lookups. Each
 * row shows the start time, school, class-type label, lesson number, class name and teacher.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.CalenderNewDataBean;

import java.util.List;

public class CalenderLvAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount reads its size directly.
     */
    private List<CalenderNewDataBean> list;
    private Context context;

    public CalenderLvAdapter(Context context, List<CalenderNewDataBean> list) {
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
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
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_calender_course,null);
            holder.course_time=convertView.findViewById(R.id.coursemore_open_time);
            holder.course_adress=convertView.findViewById(R.id.coursemore_adress);
            holder.course_type=convertView.findViewById(R.id.coursemore_tv1);
            holder.course_num=convertView.findViewById(R.id.coursemore_tv2);
            holder.course_name=convertView.findViewById(R.id.coursename);
            holder.coursemore_teacher=convertView.findViewById(R.id.coursemore_teacher);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        if (list.size()>0) {
            holder.course_time.setText(list.get(position).getLessonStartTime());
            holder.course_adress.setText(list.get(position).getSchoolName());
            // Class types "1", "2" and "3" map to string resources. Any other value leaves the
            // view unchanged, so a recycled row keeps the label it showed before.
            if (list.get(position).getClassType().equals("1")){
                holder.course_type.setText(context.getResources().getText(R.string.face_grade));
            }else if (list.get(position).getClassType().equals("2")){
                holder.course_type.setText(context.getResources().getText(R.string.double_grade));
            }else if (list.get(position).getClassType().equals("3")){
                holder.course_type.setText(context.getResources().getText(R.string.good_grade));
            }
            // Concatenating with empty strings turns the lesson number into text, so setText
            // always gets a CharSequence.
            holder.course_num.setText(""+list.get(position).getLessonNum()+"");
            holder.course_name.setText(list.get(position).getClassName());
            holder.coursemore_teacher.setText(list.get(position).getTeacherName());
        }
        return convertView;
    }

    public  final class ViewHolder{
       public TextView course_time,course_adress,course_type,course_num,course_name,coursemore_teacher;
    }

}

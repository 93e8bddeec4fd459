/*
 * Lists offline classes: each row shows a class-type badge, the class name, a date range followed
 * by daily hours, the first teacher and the address. Rows reuse a ViewHolder kept in the view's
 * tag, overall dates pass through DateUtils.timeslashDatas, and the daily hours and teacher come
 * from the first entry of each nested list. setList replaces the data without notifying.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.OffineProgramsBean;
import com.bravevex.club.education.utils.DateUtils;

import java.util.List;

public class OfflineProgramsAdapter extends BaseAdapter {


    private Context context;

    private List<OffineProgramsBean.ResultBean.ListBean> list;

    public OfflineProgramsAdapter(Context context, List<OffineProgramsBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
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
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_offline_programs,null);
            // Ids map out of order: tv5 holds the teacher and tv4 the address, so the holder
            // fields, not the id numbers, give each view's role.
            holder.offline_programs_type = (TextView)convertView.findViewById(R.id.offline_programs_tv1);
            holder.offline_programs_name = (TextView)convertView.findViewById(R.id.offline_programs_tv2);
            holder.offline_programs_time = (TextView)convertView.findViewById(R.id.offline_programs_tv3);
            holder.offline_programs_teacher = (TextView)convertView.findViewById(R.id.offline_programs_tv5);
            holder.offline_programs_address = (TextView)convertView.findViewById(R.id.offline_programs_tv4);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size()>0){
            // Types "1" and "2" each get their own label on the shape_courses background, "3" its
            // label on shape_courses_lv; any other value keeps the label and background the
            // recycled row showed before.
            if (list.get(position).getClassType().equals("1")){
                holder.offline_programs_type.setText(context.getResources().getText(R.string.face_grade));
                Drawable drawable = context.getResources().getDrawable(R.drawable.shape_courses);
                holder.offline_programs_type.setBackground(drawable);
            }else if (list.get(position).getClassType().equals("2")){
                holder.offline_programs_type.setText(context.getResources().getText(R.string.double_grade));
                Drawable drawable = context.getResources().getDrawable(R.drawable.shape_courses);
                holder.offline_programs_type.setBackground(drawable);
            }else if (list.get(position).getClassType().equals("3")){
                holder.offline_programs_type.setText(context.getResources().getText(R.string.good_grade));
                Drawable drawable = context.getResources().getDrawable(R.drawable.shape_courses_lv);
                holder.offline_programs_type.setBackground(drawable);
            }

            holder.offline_programs_name.setText(list.get(position).getClassName());

            // Overall start and end are formatted by DateUtils, while the daily hours are used
            // as-is; with start S, end E and hours h1 and h2 the text reads "S - E  h1 - h2", two
            // spaces before the hours.
            String startTime = DateUtils.timeslashDatas(list.get(position).getStartTime());
            String endTime = DateUtils.timeslashDatas(list.get(position).getEndTime());

            // Only element 0 of the attend list and of the teacher list is read, so each class
            // needs at least one of each or get(0) throws.
            String dailyStartTime = list.get(position).getAttendList().get(0).getStartTime();
            String dailyEndTime = list.get(position).getAttendList().get(0).getEndTime();
            holder.offline_programs_time.setText(startTime+" - "+endTime+"  "+dailyStartTime+ " - " +dailyEndTime);
            holder.offline_programs_teacher.setText(list.get(position).getTeacherList().get(0).getTeacherName());
            holder.offline_programs_address.setText(list.get(position).getAddress());

        }

        return convertView;
    }

    /**
     * Replaces the list reference; the caller calls notifyDataSetChanged to redraw.
     */
    public void setList(List<OffineProgramsBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    /**
     * Text views of one row, named by role; see the id mapping in getView.
     */
    public final class ViewHolder{
        public TextView offline_programs_type;
        public TextView offline_programs_name;
        public TextView offline_programs_time;
        public TextView offline_programs_address;
        public TextView offline_programs_teacher;
    }
}

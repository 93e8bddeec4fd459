/*
 * Shows course list entries as item_facetoteach rows with cached ViewHolder lookups. Each row
 * shows a class-type label and background, a date range, the first attendance time, the address,
 * the first teacher's name and photo, and the price. setList swaps the backing list without
 * notifying, so the caller must refresh the adapter.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.CourseListBean;
import com.bravevex.club.education.utils.DateUtils;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
    private List<CourseListBean.ResultBean.ListBean> list;
    private Context context;

    public CourseListAdapter(Context context, List<CourseListBean.ResultBean.ListBean> list) {
        this.context=context;
        this.list=list;

    }

    public void setList(List<CourseListBean.ResultBean.ListBean> list) {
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
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_facetoteach,null);
            holder.coursemore_type=convertView.findViewById(R.id.coursemore_tv1);
            holder.coursemore_title=convertView.findViewById(R.id.coursemore_tv2);
            holder.coursemore_open_time=convertView.findViewById(R.id.coursemore_open_time);
            holder.coursemore_time=convertView.findViewById(R.id.coursemore_time);
            holder.coursemore_adress=convertView.findViewById(R.id.coursemore_adress);
            holder.course_teacher=convertView.findViewById(R.id.course_teacher);
            holder.course_price=convertView.findViewById(R.id.course_price);
            holder.coursemore_img=convertView.findViewById(R.id.coursemore_iv4);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        if (list.size()>0) {
            // Types "1" and "3" set both the text and a background shape, but type "2" sets only
            // the text. A recycled row can therefore keep a background from an earlier type 1 or 3
            // row.
            if (list.get(position).getClassType().equals("1")){
                holder.coursemore_type.setText(context.getResources().getText(R.string.face_grade));
                holder.coursemore_type.setBackground(context.getResources().getDrawable(R.drawable.shape_courses));
            }else if (list.get(position).getClassType().equals("2")){
                holder.coursemore_type.setText(context.getResources().getText(R.string.double_grade));
            }else if (list.get(position).getClassType().equals("3")){
                holder.coursemore_type.setText(context.getResources().getText(R.string.good_grade));
                holder.coursemore_type.setBackground(context.getResources().getDrawable(R.drawable.shape_courses_lv));
            }
            holder.coursemore_title.setText(list.get(position).getClassName());
            // Both times go through DateUtils.timeslashDatas and are joined with " - ".
            holder.coursemore_open_time.setText(DateUtils.timeslashDatas(list.get(position).getStartTime())+" - "+DateUtils.timeslashDatas(list.get(position).getEndTime()));
            // The first attendance entry gives the time shown; an empty list clears the view, so a
            // recycled row does not show an old time.
            if (list.get(position).getAttendList().size()!=0){
                holder.coursemore_time.setText(list.get(position).getAttendList().get(0).getStartTime());
            }else {
                holder.coursemore_time.setText("");
            }
            holder.coursemore_adress.setText(list.get(position).getAddress());
            // Shows the first teacher's name, or an empty string when there is none.
            holder.course_teacher.setText(list.get(position).getTeacherList().size()!=0?list.get(position).getTeacherList().get(0).getTeacherName():"");
            // The empty-string prefix turns the price into text before setText.
            holder.course_price.setText(""+list.get(position).getTotalPrice());

            // The error image is used when the photo fails to load. With no error image set, a
            // failed load would leave the view empty or showing an earlier image.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.teacherdefault);
            // With no teacher the load gets null, which Glide shows as the error image because no
            // fallback is set. Loading into the recycled ImageView also replaces any earlier
            // request for it.
            Glide.with(context).load(list.get(position).getTeacherList().size()!=0?list.get(position).getTeacherList().get(0).getImageUrl():null).apply(requestOptions).into(holder.coursemore_img);
        }
        return convertView;
    }

    public  final class ViewHolder{
        public TextView coursemore_type,coursemore_title,coursemore_time,coursemore_adress,coursemore_open_time,course_teacher,course_price;
        public ImageView coursemore_img;
    }

}

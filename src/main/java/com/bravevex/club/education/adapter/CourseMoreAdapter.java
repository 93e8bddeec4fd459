/*
 * Shows recommended courses in a ListView, one row per list entry, built from the item_facetoteach
 * layout. getView inflates a row only when no recycled view is passed in, caches its eight child
 * views in a ViewHolder stored as the view's tag, and refills them from the entry at that position
 * on every call. The adapter keeps the list reference it was given and reads it at draw time.
 * setList only swaps that reference and does not call notifyDataSetChanged, so the rows change
 * only after the caller triggers a refresh.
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
import com.bravevex.club.education.bean.RecommendedCourseBean;
import com.bravevex.club.education.utils.DateUtils;

import java.util.List;

public class CourseMoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read on every getCount and getView call, so changes made by the caller to this list show up
     * the next time the view redraws.
     */
    private List<RecommendedCourseBean.ResultBean.ListBean> list;

    public CourseMoreAdapter(Context context,List<RecommendedCourseBean.ResultBean.ListBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returns the list size directly, so the list must not be null; an empty list gives zero
        // rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot, not the course, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row keeps the text and backgrounds of the course it last showed, so any field
        // not set below keeps that course's value.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_facetoteach,null);
            holder.coursemore_type = (TextView)view.findViewById(R.id.coursemore_tv1);
            holder.coursemore_title = (TextView)view.findViewById(R.id.coursemore_tv2);
            holder.coursemore_open_time = (TextView)view.findViewById(R.id.coursemore_open_time);
            holder.coursemore_time = (TextView)view.findViewById(R.id.coursemore_time);
            holder.coursemore_adress = (TextView)view.findViewById(R.id.coursemore_adress);
            holder.course_teacher = (TextView)view.findViewById(R.id.course_teacher);
            holder.course_price = (TextView)view.findViewById(R.id.course_price);
            holder.coursemore_img = (ImageView)view.findViewById(R.id.coursemore_iv4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.size() > 0){

            // The class type chooses the label text. Types "1" and "3" also set a background
            // drawable, type "2" sets only the text, and any other value leaves the label as it
            // was.
            if (list.get(position).getClassType().equals("1")){//面授班
                holder.coursemore_type.setText(context.getResources().getText(R.string.face_grade));
                holder.coursemore_type.setBackground(context.getResources().getDrawable(R.drawable.shape_courses));
            } else if (list.get(position).getClassType().equals("2")) {//双师班
                holder.coursemore_type.setText(context.getResources().getText(R.string.double_grade));
            } else if (list.get(position).getClassType().equals("3")) {//好课精选
                holder.coursemore_type.setText(context.getResources().getText(R.string.good_grade));
                holder.coursemore_type.setBackground(context.getResources().getDrawable(R.drawable.shape_courses_lv));
            }

            holder.coursemore_title.setText(list.get(position).getClassName());
            // Start and end are each passed through DateUtils.timeslashDatas and joined with " -
            // ".
            holder.coursemore_open_time.setText(DateUtils.timeslashDatas(list.get(position).getStartTime())+" - "+DateUtils.timeslashDatas(list.get(position).getEndTime()));
            // The time text shows the first session's start time, and is empty when the attend list
            // has no entry.
            if (list.get(position).getAttendList().size()!=0){
                holder.coursemore_time.setText(list.get(position).getAttendList().get(0).getStartTime());
            } else {
                holder.coursemore_time.setText("");
            }
            holder.coursemore_adress.setText(list.get(position).getAddress());
            // The first teacher supplies both the name and the photo. An empty teacher list leaves
            // the name empty and shows teacherdefault.
            holder.course_teacher.setText(list.get(position).getTeacherList().size()!=0?list.get(position).getTeacherList().get(0).getTeacherName():"");
            // The price is the yen sign followed by whatever getTotalPrice returns, for example
            // 199 gives "￥199".
            holder.course_price.setText("￥"+list.get(position).getTotalPrice());

            RequestOptions options = new RequestOptions();
            // If the teacher photo fails to load, or there is none, teacherdefault is shown instead.
            options.error(R.mipmap.teacherdefault);
            // Loading into the same ImageView replaces any earlier Glide request on it, so a
            // recycled row does not end up showing the previous course's teacher photo.
            Glide.with(context).load(list.get(position).getTeacherList().size()!=0?list.get(position).getTeacherList().get(0).getImageUrl():null).apply(options).into(holder.coursemore_img);
        }
        return view;
    }

    public final class ViewHolder{
        public  TextView coursemore_type;
        public  TextView coursemore_title;
        public  TextView coursemore_open_time;
        public  TextView coursemore_time;
        public  TextView coursemore_adress;
        public  TextView course_teacher;
        public  TextView course_price;
        public  ImageView coursemore_img;
    }

    /**
     * 设置数据
     */
    public void setList(List<RecommendedCourseBean.ResultBean.ListBean> list){
        // Only the reference is replaced. getCount and getView use the new list from their next
        // call on.
        this.list = list;
    }
}

/*
 * Lists teachers as checkboxes in a ListView, one row per entry, from the item_english_teacher
 * layout. Each checkbox shows the teacher name and mirrors the entry's check flag. A tap writes
 * the new state back into the entry, then reports the position and state through CheckInterface.
 * Because the state lives in the list entries, every getView call restores it on recycled rows.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.EnglishRecommendBean;
import com.bravevex.club.education.utils.ClassPathResource;

import java.util.List;

public class EnglishTeacherAdapter extends BaseAdapter {

    private Context context;
    private List<EnglishRecommendBean.ResultBean.TeacherListBean> list;

    private CheckInterface checkInterface;

    /**
     * Must be set before the user taps a checkbox, because the click handler calls it without a
     * null check.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public EnglishTeacherAdapter(Context mContext, List<EnglishRecommendBean.ResultBean.TeacherListBean> teacherList){
        this.context = mContext;
        this.list = teacherList;
    }

    @Override
    public int getCount() {
        // Reads the list size directly, so the list must not be null.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_english_teacher,null);
            holder.teacher_name = (TextView)view.findViewById(R.id.teacher_name);
            holder.check_teacher = (CheckBox)view.findViewById(R.id.check_teacher);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        if (list.size()>0){
            // When ClassPathResource.isEmpty reports the name as empty, the name view and the
            // checkbox are hidden. Otherwise the checkbox is made visible and carries the name as
            // its own text.
            if (ClassPathResource.isEmpty(list.get(position).getTeacherName())){
                holder.teacher_name.setVisibility(View.GONE);
                holder.check_teacher.setVisibility(View.GONE);

            }else {
                holder.check_teacher.setVisibility(View.VISIBLE);
                holder.check_teacher.setText(list.get(position).getTeacherName());
            }
            // setChecked does not fire an OnClickListener, so restoring the saved state here never
            // triggers checkGroup.
            holder.check_teacher.setChecked(list.get(position).isCheck());
            holder.check_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is updated before the callback, so checkGroup already sees the new
                    // state in the list.
                    list.get(position).setCheck(((CheckBox)v).isChecked());
                    checkInterface.checkGroup(position,((CheckBox)v).isChecked());
                }
            });
        }

        return view;
    }

    public interface CheckInterface{
        /**
         * 组选框状态改变触发的事件
         * @param groupPosition 组选框位置
         * @param isChecked 组选框状态
         */
        public void checkGroup(int groupPosition, boolean isChecked);
    }

    public final class ViewHolder{
        public TextView teacher_name;
        public CheckBox check_teacher;
    }
}

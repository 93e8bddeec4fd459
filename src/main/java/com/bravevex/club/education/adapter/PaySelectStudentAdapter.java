/*
 * Lists student names for picking one, showing the selected row's name in the text_bule colour and
 * every other row in the colour its layout inflated with. The selection is a single index set from
 * outside through setSelectPosition, which triggers a full rebind. Each row caches its original
 * text colours in its view holder so a recycled highlighted row can be reset.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.StudentListBean;

import java.util.List;

/**
 * 下单时选择学生（选中的一行显示为蓝色）
 */
public class PaySelectStudentAdapter extends BaseAdapter {
    private Context context;
    private List<StudentListBean.ResultBean.ListBean> list;
    /**
     * -1 matches no position, so until a choice is made every row uses its normal colour.
     */
    private int selectPosition = -1;

    public PaySelectStudentAdapter(Context context, List<StudentListBean.ResultBean.ListBean> list) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_pay_select_student, null);
            holder.pay_student_name = convertView.findViewById(R.id.pay_student_name);
            // The layout's own colours are captured once, before any highlight is applied, so
            // later binds have something to restore.
            holder.normalColor = holder.pay_student_name.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pay_student_name.setText(list.get(position).getStuName());
        // Both branches set a colour, so a recycled row that was blue is reset when it shows an
        // unselected item.
        if (position == selectPosition) {
            holder.pay_student_name.setTextColor(context.getResources().getColor(R.color.text_bule));
        } else {
            holder.pay_student_name.setTextColor(holder.normalColor);
        }
        return convertView;
    }

    /**
     * Stores one index and rebinds every visible row, so the old row loses its highlight and the
     * new one gains it.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public TextView pay_student_name;
        public ColorStateList normalColor;
    }
}

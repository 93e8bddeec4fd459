/*
 * Lists entries awaiting payment in a ListView, one row per entry, from the item_no_pay layout. A
 * ViewHolder stored as the row's tag caches eight text views. On each getView call the name, time,
 * teacher and address views are filled with the entry's section name. The type, order time, price
 * and button views are not written, so they keep whatever text the layout or a recycled row holds.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.RecordedLessonBean;

import java.util.List;

public class ForPaymentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Swapped by setList and read on every getCount and getView call.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> list;

    public ForPaymentAdapter(Context context,List<RecordedLessonBean.ResultBean.ListBean> list){
        this.context = context;
        this.list = list;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflation and the eight lookups happen only for new rows. Recycled rows take the cached
        // views from the tag.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context,R.layout.item_no_pay,null);
            holder.no_pay_type = (TextView)view.findViewById(R.id.no_pay_tv1);
            holder.no_pay_name = (TextView)view.findViewById(R.id.no_pay_tv2);
            holder.no_pay_time = (TextView)view.findViewById(R.id.no_pay_tv3);
            holder.no_pay_teacher = (TextView)view.findViewById(R.id.no_pay_tv5);
            holder.no_pay_address = (TextView)view.findViewById(R.id.no_pay_tv4);
            holder.no_pay_ordertime = (TextView)view.findViewById(R.id.no_pay_tv7);
            holder.no_pay_price = (TextView)view.findViewById(R.id.no_pay_tv8);
            holder.no_pay_bt = (TextView)view.findViewById(R.id.no_pay_bt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Within getView this is always true, since getCount returns zero for an empty list.
        if (list.size()>0){
            holder.no_pay_name.setText(list.get(position).getSectionName());
            holder.no_pay_time.setText(list.get(position).getSectionName());
            holder.no_pay_teacher.setText(list.get(position).getSectionName());
            holder.no_pay_address.setText(list.get(position).getSectionName());
        }

        return view;
    }
    public final class ViewHolder{
        public TextView no_pay_type;
        public TextView no_pay_name;
        public TextView no_pay_time;
        public TextView no_pay_teacher;
        public TextView no_pay_address;
        public TextView no_pay_ordertime;
        public TextView no_pay_price;
        public TextView no_pay_bt;
    }

    /**
     * 设置数据
     */
    public void setList(List<RecordedLessonBean.ResultBean.ListBean> list){
        // Only the reference is replaced, and notifyDataSetChanged is not called.
        this.list = list;
    }
}

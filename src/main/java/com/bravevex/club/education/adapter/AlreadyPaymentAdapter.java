/*
 * Shows a list of recorded-lesson entries as item_pay rows. Each row view is inflated once, and
 * its TextViews are cached in a ViewHolder kept in the view's tag. setList only swaps the backing
 * list, so the caller must call notifyDataSetChanged for the change to show.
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

public class AlreadyPaymentAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied; getCount reads its size, so it must not be null.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> list;
    private Context context;

    public AlreadyPaymentAdapter(Context context, List<RecordedLessonBean.ResultBean.ListBean> list) {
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when there is no recycled view; a recycled view brings its
        // ViewHolder back through getTag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_pay,null);
            holder.pay_type=convertView.findViewById(R.id.pay_tv1);
            holder.pay_name=convertView.findViewById(R.id.pay_tv2);
            holder.pay_time=convertView.findViewById(R.id.pay_tv3);
            holder.pay_teacher=convertView.findViewById(R.id.pay_tv5);
            holder.pay_address=convertView.findViewById(R.id.pay_tv4);
            holder.pay_ordertime=convertView.findViewById(R.id.pay_tv7);
            holder.pay_price=convertView.findViewById(R.id.pay_tv8);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // All four views get the entry's section name; pay_type, pay_price and pay_ordertime are
        // never set and keep their layout text.
        if (list.size()>0) {
            holder.pay_name.setText(list.get(position).getSectionName());
            holder.pay_time.setText(list.get(position).getSectionName());
            holder.pay_teacher.setText(list.get(position).getSectionName());
            holder.pay_address.setText(list.get(position).getSectionName());
        }
        return convertView;
    }

    public void setList(List<RecordedLessonBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    public  final class ViewHolder{
       public TextView pay_name,pay_type,pay_price,pay_time,pay_ordertime,pay_address,pay_teacher;
    }

}

/*
 * Lists point records, each row showing a description, the points value and the creation time from
 * one list item. The three TextViews are found once per inflated row and cached in a view holder
 * kept as the row's tag. The list is held by reference, and setList replaces it without notifying.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.ThreeTestPointsBean;

import java.util.List;

/**
 * 积分记录
 */
public class MyPointAdapter extends BaseAdapter {

    private Context context;
    private List<ThreeTestPointsBean.ResultBean.ListBean> list;

    public MyPointAdapter(Context context, List<ThreeTestPointsBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null before the list view asks for its size.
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
            convertView = View.inflate(context, R.layout.item_mypoint, null);
            // All three views are looked up only when a row is inflated; recycled rows reuse the
            // holder from the tag.
            holder.point_desc = (TextView) convertView.findViewById(R.id.point_desc);
            holder.point_num = (TextView) convertView.findViewById(R.id.point_num);
            holder.point_date = (TextView) convertView.findViewById(R.id.point_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind rewrites all three fields, so no value from a recycled row's earlier item
        // remains.
        holder.point_desc.setText(list.get(position).getPointsDesc());
        holder.point_num.setText(list.get(position).getPoints());
        holder.point_date.setText(list.get(position).getCreateTime());
        return convertView;
    }

    /**
     * 设置数据
     */
    public void setList(List<ThreeTestPointsBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    public final class ViewHolder {
        public TextView point_desc;
        public TextView point_num;
        public TextView point_date;
    }
}

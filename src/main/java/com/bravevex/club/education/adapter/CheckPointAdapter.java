/*
 * Shows each item's section name as one row of a list, reusing inflated rows through a view holder
 * stored in the row's tag. The list is held by reference. setList swaps it without notifying, so
 * callers refresh the list view themselves afterward.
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

/**
 * 查分列表
 */
public class CheckPointAdapter extends BaseAdapter {
    private Context context;
    private List<RecordedLessonBean.ResultBean.ListBean> list;

    public CheckPointAdapter(Context context, List<RecordedLessonBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so the list passed in or set must be non-null.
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
        // A new row is inflated and its TextView cached once; recycled rows skip the lookup and
        // only rebind text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_check_point, null);
            holder.check_point_name = convertView.findViewById(R.id.check_point_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.check_point_name.setText(list.get(position).getSectionName());
        return convertView;
    }

    /**
     * Replaces the backing list but does not call notifyDataSetChanged.
     */
    public void setList(List<RecordedLessonBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    public final class ViewHolder {
        public TextView check_point_name;
    }
}

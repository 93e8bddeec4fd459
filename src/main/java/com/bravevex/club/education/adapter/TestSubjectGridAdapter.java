package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 入学测试筛选：学科
 */
public class TestSubjectGridAdapter extends BaseAdapter {

    private List<GridBean> list;
    private Context context;
    private int selectPosition = 0;

    public TestSubjectGridAdapter(List<GridBean> list, Context context) {
        this.list = list;
        this.context = context;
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
            convertView = View.inflate(context, R.layout.item_testgrid, null);
            holder.tv_grid = (TextView) convertView.findViewById(R.id.tv_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_grid.setText(list.get(position).getText());
        if (position == selectPosition) {
            holder.tv_grid.setTextColor(context.getResources().getColor(R.color.text_bule));
        } else {
            holder.tv_grid.setTextColor(context.getResources().getColor(R.color.text_grey));
        }
        return convertView;
    }

    /**
     * 选中的位置
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public TextView tv_grid;
    }
}

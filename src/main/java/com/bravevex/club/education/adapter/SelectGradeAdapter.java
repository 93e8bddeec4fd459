/*
 * Lists grades as checkable rows, with only the row at the selected index checked. The index
 * starts at -1 and changes only through setSelectPosition, which redraws all rows. Rows are
 * recycled without a view holder, so each bind looks up the CheckedTextView again.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.GridBean;

import java.util.List;

/**
 * 年级列表，选中的一项打勾
 */
public class SelectGradeAdapter extends BaseAdapter {

    private Context context;
    private List<GridBean> list;
    /**
     * -1 means nothing is checked, since no row position equals it.
     */
    private int selected = -1;

    public SelectGradeAdapter(Context context, List<GridBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectPosition(int position) {
        selected = position;
        notifyDataSetChanged();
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
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout parameters and
            // leaves adding the row to the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selectgrade, parent, false);
        }
        // Looked up on every bind because no holder is cached.
        CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.select_grade_item);
        tv.setText(list.get(position).getText());
        // Setting the checked state on every bind clears it on recycled rows that were checked for
        // another position.
        tv.setChecked(position == selected);
        return convertView;
    }
}

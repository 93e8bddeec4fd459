/*
 * Base for the filter grids of the face-to-face course screen. Each cell shows one option's text,
 * and the cell at the selected index, starting at 0, is drawn in its selected state. Subclasses
 * only forward constructor arguments, so every filter grid shares this binding and selection
 * logic. The class is package-private and abstract, so it is used only through those subclasses.
 */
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
 * 面授课筛选的一组格子：每格一个选项，选中的一格高亮
 */
abstract class TeachScreenAdapter extends BaseAdapter {
    private List<GridBean> list;
    private Context context;
    /**
     * Starts at 0, so the first option is highlighted until setSelectPosition is called.
     */
    private int selectPosition = 0;

    TeachScreenAdapter(List<GridBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Rebinds every cell so the old selection loses its selected state and the new one gains it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_teach_screen, null);
            // Found once per inflated cell and cached in the holder from the tag.
            holder.teach_screen_item = (TextView) convertView.findViewById(R.id.teach_screen_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.teach_screen_item.setText(list.get(position).getText());
        // The selector background draws the highlight from the selected state set on the next
        // line.
        holder.teach_screen_item.setBackgroundResource(R.drawable.selector_teach_screen);
        // Set on every bind, so a recycled cell does not keep the selection of another position.
        holder.teach_screen_item.setSelected(position == selectPosition);
        return convertView;
    }

    public final class ViewHolder {
        public TextView teach_screen_item;
    }
}

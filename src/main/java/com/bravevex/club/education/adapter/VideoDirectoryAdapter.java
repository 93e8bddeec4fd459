/*
 * Lists a recorded lesson's videos, each row showing the video name and the same teacher name. The
 * name of the row at the selected index, starting at 0, is coloured backaround_main. Other rows
 * get back the text colours their layout inflated with, which are cached per row in the view
 * holder. setSelectPosition changes the index and rebinds every row.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.LbVideoDetailBean;

import java.util.List;

/**
 * 录播课视频目录：视频名和老师，选中的一行高亮
 */
public class VideoDirectoryAdapter extends BaseAdapter {
    private Context context;
    private List<LbVideoDetailBean.ResultBean.VideoListBean> list;
    /**
     * One teacher name given at construction and shown on every row.
     */
    private String teacherName;
    /**
     * 0 highlights the first video until setSelectPosition moves it.
     */
    private int selectPosition = 0;

    public VideoDirectoryAdapter(Context context, List<LbVideoDetailBean.ResultBean.VideoListBean> list, String teacherName) {
        this.context = context;
        this.list = list;
        this.teacherName = teacherName;
    }

    /**
     * Rebinds all rows, so the previous row returns to its default colour and the new one is
     * highlighted.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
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
            convertView = View.inflate(context, R.layout.item_video_directory, null);
            holder.directory_name = (TextView) convertView.findViewById(R.id.directory_name);
            holder.directory_teacher = (TextView) convertView.findViewById(R.id.directory_teacher);
            // Captured once, before any highlight is applied, so recycled rows can be restored to
            // the layout's own colours.
            holder.defaultColor = holder.directory_name.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.directory_name.setText(list.get(position).getVideoName());
        holder.directory_teacher.setText(teacherName);
        // Both branches set a colour, so a recycled row that was highlighted does not stay
        // highlighted for another video.
        if (position == selectPosition) {
            holder.directory_name.setTextColor(context.getResources().getColor(R.color.backaround_main));
        } else {
            holder.directory_name.setTextColor(holder.defaultColor);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView directory_name;
        public TextView directory_teacher;
        /**
         * Package-private, unlike the view fields, and used only inside getView.
         */
        ColorStateList defaultColor;
    }
}

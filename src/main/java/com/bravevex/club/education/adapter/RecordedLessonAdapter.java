/*
 * Lists recorded lessons, each row showing a section name and a cover image loaded from the item's
 * image URL by Glide into a recycled ImageView. Rows are created once and reused through a view
 * holder stored as the row's tag. Failed loads fall back to the video_no image. The list is held
 * by reference, and setList swaps it without notifying.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.RecordedLessonBean;

import java.util.List;

/**
 * 录播课列表
 */
public class RecordedLessonAdapter extends BaseAdapter {
    private Context context;
    private List<RecordedLessonBean.ResultBean.ListBean> list;

    public RecordedLessonAdapter(Context context, List<RecordedLessonBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the reference; a notifyDataSetChanged call is still needed to redraw.
     */
    public void setList(List<RecordedLessonBean.ResultBean.ListBean> list) {
        this.list = list;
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
            convertView = View.inflate(context, R.layout.item_recorded_lesson, null);
            // Cached on inflation so rebinding a recycled row needs no view lookup.
            holder.recorded_iv = (ImageView) convertView.findViewById(R.id.recorded_iv);
            holder.recorded_name = (TextView) convertView.findViewById(R.id.recorded_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and image are both taken from the same item read here.
        RecordedLessonBean.ResultBean.ListBean item = list.get(position);
        holder.recorded_name.setText(item.getSectionName());
        RequestOptions options = new RequestOptions();
        // The video_no image is shown when loading the URL fails.
        options.error(R.mipmap.video_no);
        // Glide ties the request to the target view, so rebinding a recycled row replaces the load
        // started for its earlier item.
        Glide.with(context).load(item.getImageUrl()).apply(options).into(holder.recorded_iv);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView recorded_iv;
        public TextView recorded_name;
    }
}

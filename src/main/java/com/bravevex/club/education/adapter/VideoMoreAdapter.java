/*
 * Lists free trial videos, each row showing a video name and a cover image that Glide loads from
 * the item's image URL into a recycled ImageView. Views are found once per inflated row and kept
 * in a view holder stored as the row's tag. When loading fails the video_no image is shown. The
 * list is held by reference, and setList replaces it without notifying.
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
import com.bravevex.club.education.bean.VideoAuditionBean;

import java.util.List;

/**
 * 免费试听列表
 */
public class VideoMoreAdapter extends BaseAdapter {
    private Context context;
    private List<VideoAuditionBean.ResultBean.ListBean> list;

    public VideoMoreAdapter(Context context, List<VideoAuditionBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list but does not refresh; follow with notifyDataSetChanged.
     */
    public void setList(List<VideoAuditionBean.ResultBean.ListBean> list) {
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
            convertView = View.inflate(context, R.layout.item_video_more, null);
            // Looked up only on inflation and cached for later binds of the same row.
            holder.video_more_iv = (ImageView) convertView.findViewById(R.id.video_more_iv);
            holder.video_more_name = (TextView) convertView.findViewById(R.id.video_more_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // One item supplies both the name and the image URL for this row.
        VideoAuditionBean.ResultBean.ListBean item = list.get(position);
        holder.video_more_name.setText(item.getVideoName());
        RequestOptions options = new RequestOptions();
        // The placeholder replaces the cover when the load fails.
        options.error(R.mipmap.video_no);
        // Loading into a recycled view replaces that view's earlier Glide request, so the row
        // shows the current item's cover.
        Glide.with(context).load(item.getImageUrl()).apply(options).into(holder.video_more_iv);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView video_more_iv;
        public TextView video_more_name;
    }
}

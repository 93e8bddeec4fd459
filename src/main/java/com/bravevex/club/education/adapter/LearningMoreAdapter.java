/*
 * Shows an image for each item, loaded from the item's image URL into a recycled ImageView through
 * Glide. Rows keep their ImageView in a view holder set as the tag. Loads that fail show the
 * video_no placeholder. The adapter holds the list by reference, and setList replaces it without a
 * refresh.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.CircleFormWebBean;

import java.util.List;

/**
 * 家庭教育图片列表
 */
public class LearningMoreAdapter extends BaseAdapter {
    private Context context;
    private List<CircleFormWebBean.ResultBean.ListBean> list;

    public LearningMoreAdapter(Context context, List<CircleFormWebBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the backing list only; callers must call notifyDataSetChanged for the change to
     * appear.
     */
    public void setList(List<CircleFormWebBean.ResultBean.ListBean> list) {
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
            convertView = View.inflate(context, R.layout.item_learning_more, null);
            // Cached so a recycled row skips findViewById on each bind.
            holder.learning_iv = (ImageView) convertView.findViewById(R.id.learning_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CircleFormWebBean.ResultBean.ListBean item = list.get(position);
        // A fresh options object per bind whose error drawable replaces the image when loading
        // fails.
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.video_no);
        // Glide loads into the recycled view and replaces any earlier request on it, so a scrolled
        // row does not keep the previous item's image.
        Glide.with(context).load(item.getImageUrl()).apply(options).into(holder.learning_iv);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView learning_iv;
    }
}

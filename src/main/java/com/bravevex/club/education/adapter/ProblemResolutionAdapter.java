/*
 * Lists question-bank analysis videos, each row showing a title and a cover image loaded from the
 * item's image URL through Glide. The image and title views are found once per inflated row and
 * kept in a view holder set as the row's tag. Failed image loads show the video_no placeholder.
 * The list is held by reference, and setList replaces it without a refresh.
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
import com.bravevex.club.education.bean.ProblemResolutionBean;

import java.util.List;

/**
 * 题库解析视频列表
 */
public class ProblemResolutionAdapter extends BaseAdapter {
    private Context context;
    private List<ProblemResolutionBean.ResultBean.ListBean> list;

    public ProblemResolutionAdapter(Context context, List<ProblemResolutionBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not notify the list view; the caller must call notifyDataSetChanged after swapping
     * lists.
     */
    public void setList(List<ProblemResolutionBean.ResultBean.ListBean> list) {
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
            convertView = View.inflate(context, R.layout.item_problem_resolution, null);
            // Lookups happen only on inflation, and recycled rows reuse the cached views.
            holder.problem_iv = (ImageView) convertView.findViewById(R.id.problem_iv);
            holder.problem_title = (TextView) convertView.findViewById(R.id.problem_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read once and used for both the title and the image URL.
        ProblemResolutionBean.ResultBean.ListBean item = list.get(position);
        holder.problem_title.setText(item.getQrTitle());
        RequestOptions options = new RequestOptions();
        // The error drawable is applied only when the load fails.
        options.error(R.mipmap.video_no);
        // Loading into a recycled ImageView supersedes that view's earlier Glide request, so a
        // fast scroll does not leave a stale cover.
        Glide.with(context).load(item.getImageUrl()).apply(options).into(holder.problem_iv);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView problem_iv;
        public TextView problem_title;
    }
}

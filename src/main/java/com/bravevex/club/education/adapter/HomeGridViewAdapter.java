/*
 * Feeds a grid with free video entries: each cell shows the entry's name, a watch count and a
 * rounded, center-cropped cover loaded by Glide. Tapping a cell opens VideoActivity with that
 * entry's video URL, name, id and image URL as extras. getView reuses cells through a ViewHolder
 * kept in the view's tag, so child lookups happen once per inflated cell. The constructor keeps
 * the caller's list reference, and every later read goes through it, so changes to its contents
 * show after the owner calls notifyDataSetChanged.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.FirstFragmentDataBean;
import com.bravevex.club.education.ui.VideoActivity;
import com.bravevex.club.education.widget.GlideRoundTransform;
import com.bravevex.club.education.widget.RoundImageView;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {


    private Context context;

    private List<FirstFragmentDataBean.ResultBean.VideoFreeListBean> list;

    /**
     * The list reference is read by getCount, getItem, getView and the click handler, so it must
     * be non-null; getCount calls size() on it directly.
     */
    public HomeGridViewAdapter(Context context, List<FirstFragmentDataBean.ResultBean.VideoFreeListBean> list) {
        this.context = context;
        this.list = list;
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
        // The row index doubles as the id, so an id follows the position, not the entry, when the
        // list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell was offered: inflate one and cache its child
        // views in a holder stored as the tag; otherwise the holder stored here earlier is read
        // back.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.home_audition_item,null);
            holder.home_audition_tv_des = (TextView)convertView.findViewById(R.id.home_audition_tv_des);
            holder.home_audition_tv_time = (TextView)convertView.findViewById(R.id.home_audition_tv_time);
            holder.home_audition_tv_people = (TextView)convertView.findViewById(R.id.home_audition_tv_people);
            holder.home_audition_iv = (RoundImageView)convertView.findViewById(R.id.home_audition_iv);
            holder.home_audition =(LinearLayout)convertView.findViewById(R.id.home_audition);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size()>0){
            holder.home_audition_tv_des.setText(list.get(position).getVideoName());
            holder.home_audition_tv_time.setText("51:23");

            // The watch count is concatenated with a fixed suffix, so a count of 12 displays as 12
            // followed by that suffix.
            holder.home_audition_tv_people.setText(list.get(position).getWatchNum()+"人观看");

            String url = list.get(position).getImageUrl();

            // New options per bind: a failed load falls back to the video_no image,
            // GlideRoundTransform with radius 5 rounds the corners, and centerCrop is requested
            // too.
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.video_no);
            options.transform(new GlideRoundTransform(context,5));
            options.centerCrop();
            Glide.with(context).load(url).apply(options).into(holder.home_audition_iv);

            // The listener is replaced on every bind, so a recycled cell opens the entry at its
            // current position, not the one it was first built for.
            holder.home_audition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VideoActivity gets the entry only through these four keyed extras, so
                    // renaming a key here changes what it receives under that key.
                    Intent intent =new Intent(context, VideoActivity.class);
                    intent.putExtra("videourl",list.get(position).getVideoUrl());
                    intent.putExtra("videoname",list.get(position).getVideoName());
                    intent.putExtra("videoid",list.get(position).getVideoId());
                    intent.putExtra("imageurl",list.get(position).getImageUrl());
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    /**
     * Child views of one cell, looked up once when the cell is inflated and then reached through
     * the view's tag.
     */
    public final class ViewHolder{
        public TextView home_audition_tv_des;
        public TextView home_audition_tv_time;
        public TextView home_audition_tv_people;
        public RoundImageView home_audition_iv;
        public LinearLayout home_audition;
    }
}

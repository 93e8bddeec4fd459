/*
 * Backs a list whose rows can play video inline through a GSYVideoHelper and builder passed in by
 * the caller. Each bind sets the row's title, loads its cover into a RoundImageView made in code,
 * and registers the position with the helper under TAG together with its container and play
 * button. A tap on the play button redraws the list, tells the helper the tapped position and tag,
 * puts that row's title and URL on the builder, starts playback and shows the player's title view.
 * setList swaps the data without notifying.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.VideoListModelBean;
import com.bravevex.club.education.widget.RoundImageView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.List;

public class ListVideoAdapter extends BaseAdapter{

    /**
     * Passed with every position to the helper, so registration in getView and
     * setPlayPositionAndTag on tap refer to the same tag.
     */
    public static final String TAG = "TT2" ;

    private boolean isFullVideo;
    private LayoutInflater inflater = null;
    private Context context;

    private GSYVideoHelper smallVideoHelper;

    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;

    private OrientationUtils orientationUtils;

    private List<VideoListModelBean.ResultBean.ListBean> list;

    private ViewGroup rootView;

    /**
     * The helper and builder belong to the caller and are kept by reference; one LayoutInflater is
     * made here and reused for every row.
     */
    public ListVideoAdapter(Context context,  GSYVideoHelper smallVideoHelper, GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder,List<VideoListModelBean.ResultBean.ListBean> list){
        this.context = context;
        this.smallVideoHelper=smallVideoHelper;
        this.gsySmallVideoHelperBuilder=gsySmallVideoHelperBuilder;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view =inflater.inflate(R.layout.list_video_item, null);

            holder.videoContainer = (FrameLayout) view.findViewById(R.id.list_item_container);
            holder.playerBtn = (ImageView) view.findViewById(R.id.list_item_btn);
            holder.video_des = (TextView)view.findViewById(R.id.video_des);

            // The cover view is created in code rather than found in the layout, and is passed to
            // the helper with the container and play button.
            holder.imageView = new RoundImageView(context);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();

        }

        holder.video_des.setText(list.get(position).getTitle());
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.video_no);
        Glide.with(context).load(list.get(position).getVideoImageUrl()).apply(options).into(holder.imageView);
        // Registration runs on every bind, so a recycled row is registered again under its new
        // position with the views it now holds.
        smallVideoHelper.addVideoPlayer(position, holder.imageView, TAG, holder.videoContainer, holder.playerBtn);

        // The builder's flag is set again on every bind, before any tap configures a play.
        gsySmallVideoHelperBuilder.setIsTouchWiget(false);

        //点击开始播放当前条目的视频
        holder.playerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redraws the rows first, then records the tapped position and tag, so the
                // following startPlay refers to this row.
                notifyDataSetChanged();
                smallVideoHelper.setPlayPositionAndTag(position, TAG);

                // URL and title are read from the list at tap time, so a setList made before the
                // tap changes what plays.
                String url=list.get(position).getVideoUrl();
                String title=list.get(position).getTitle();
                gsySmallVideoHelperBuilder
                        .setVideoTitle(title)
                        .setUrl(url);

                smallVideoHelper.startPlay();
                // After playback starts, the player's title view is made visible so the title set
                // on the builder shows.
                smallVideoHelper.getGsyVideoPlayer().getTitleTextView().setVisibility(View.VISIBLE);
            }
        });

        return view;

    }




    /**
     * Views of one row; imageView is the cover made in code, the others come from the layout.
     */
    class ViewHolder {
        FrameLayout videoContainer;
        ImageView playerBtn;
        ImageView imageView;
        TextView video_des;
    }


    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setList(List<VideoListModelBean.ResultBean.ListBean> list) {
        this.list = list;
    }
}

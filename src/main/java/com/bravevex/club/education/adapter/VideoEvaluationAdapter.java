/*
 * Shows the comments on a video detail page, one row per comment with its text, posting time,
 * commenter nickname and avatar. Rows are reused through a ViewHolder kept in the view's tag. Each
 * bind rewrites every field and starts a new avatar load into the row's image view.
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
import com.bravevex.club.education.bean.LbVideoDetailBean;
import com.bravevex.club.education.utils.DateUtils;

import java.util.List;

public class VideoEvaluationAdapter extends BaseAdapter{

	private Context context;
	private List<LbVideoDetailBean.ResultBean.CommentListBean> list;

	public VideoEvaluationAdapter(Context context, List<LbVideoDetailBean.ResultBean.CommentListBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_video_evaluation, null);
			viewHolder.evalaution_time = (TextView) convertView.findViewById(R.id.evalaution_time);
			viewHolder.evalaution_name = (TextView)convertView.findViewById(R.id.evalaution_name);
			viewHolder.teacher_bg = (ImageView) convertView.findViewById(R.id.video_detail_item_iv);
			viewHolder.evalaution_des = (TextView) convertView.findViewById(R.id.evalaution_des);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.evalaution_des.setText(list.get(position).getCommentDesc());
		// createTime goes through DateUtils.timeslashDatas before it is displayed, rather than
		// being shown raw.
		viewHolder.evalaution_time.setText(DateUtils.timeslashDatas(list.get(position).getCreateTime()));
		viewHolder.evalaution_name.setText(list.get(position).getNickName());

		// 使用Glide加载网络上的一张图片
		RequestOptions options = new RequestOptions();
		// teacherdefault replaces the avatar when its URL fails to load.
		options.error(R.mipmap.teacherdefault);
		Glide.with(context).load(list.get(position).getAvatarUrl()).apply(options).into(viewHolder.teacher_bg);
		return convertView;
	}

	/**
	 * Holds the four views of a row, looked up once when the row is inflated.
	 */
	public final class ViewHolder {
		public TextView evalaution_name;
		private ImageView teacher_bg;
		private TextView evalaution_des;
		public TextView evalaution_time;
	}
}

/*
 * Lists the test papers of a three-week set, each row showing a subject icon, the paper title, its
 * length and a start or finished label. Rows are reused through a ViewHolder kept in each view's
 * tag, and every bind rewrites the icon, title and length. setList replaces the backing list
 * without notifying the view.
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
import com.bravevex.club.education.bean.ThreeWeeksListBean;

import java.util.List;

public class ThreeWeeksListAdapter extends BaseAdapter{

	private Context context;
	private List<ThreeWeeksListBean.ResultBean.ListBean> list;
	public ThreeWeeksListAdapter(Context context, List<ThreeWeeksListBean.ResultBean.ListBean> list) {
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
			convertView = View.inflate(context, R.layout.item_threeweeks, null);
			viewHolder.test_time = (TextView) convertView.findViewById(R.id.test_time);
			viewHolder.test_title = (TextView)convertView.findViewById(R.id.test_title);
			viewHolder.test_img = (ImageView) convertView.findViewById(R.id.test_item);
			viewHolder.test_start = (TextView) convertView.findViewById(R.id.test_start);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so this check holds whenever a row
		// is drawn.
		if (list.size() > 0) {
			RequestOptions options = new RequestOptions();
			options.error(R.mipmap.no_image);
			// Uses the same subject-to-icon mapping as the test history list: 1 is language, 2
			// math, 3 English, and anything else the generic icon. The subject type must be
			// non-null.
			if (list.get(position).getSubjectType().equals("1")) {
				Glide.with(context).load(R.mipmap.language).apply(options).into(viewHolder.test_img);
			} else if (list.get(position).getSubjectType().equals("2")) {
				Glide.with(context).load(R.mipmap.math).apply(options).into(viewHolder.test_img);
			} else if (list.get(position).getSubjectType().equals("3")) {
				Glide.with(context).load(R.mipmap.english).apply(options).into(viewHolder.test_img);
			} else {
				Glide.with(context).load(R.mipmap.test_other).apply(options).into(viewHolder.test_img);
			}
			viewHolder.test_title.setText(list.get(position).getTestPaperName());
			viewHolder.test_time.setText(list.get(position).getLengthTime());
			// An isTest of 1 shows a blue label to start the test now, and 2 shows a grey finished
			// label. Any other value leaves the text and color that a reused row already had.
			if (list.get(position).getIsTest().equals("1")) {
				viewHolder.test_start.setText("现在开始");
				viewHolder.test_start.setTextColor(context.getResources().getColor(R.color.text_bule));
			} else if (list.get(position).getIsTest().equals("2")) {
				viewHolder.test_start.setText("已完成");
				viewHolder.test_start.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
		}
		return convertView;
	}

	/**
	 * Only replaces the reference; notifyDataSetChanged must follow for the rows to redraw.
	 */
	public void setList(List<ThreeWeeksListBean.ResultBean.ListBean> list){
		this.list = list;
	}

	public final class ViewHolder {
		public TextView test_title;
		public TextView test_start;
		public ImageView test_img;
		public TextView test_time;
	}
}

/*
 * Lists past entrance-test results, one row per test with its name, right and wrong counts, and a
 * subject icon. getView inflates item_entrancetest_history once per new row and caches its views
 * in a ViewHolder stored as the view's tag. On reuse it rebinds those cached views. setList swaps
 * the backing list without refreshing the view.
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
import com.bravevex.club.education.bean.TestHistoryBean;

import java.util.List;

public class TestHistoryAdapter extends BaseAdapter{

	private Context context;
	private List<TestHistoryBean.ResultBean.ListBean> list;

	public TestHistoryAdapter(Context context, List<TestHistoryBean.ResultBean.ListBean> list) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_entrancetest_history, null);
			viewHolder.test_name = (TextView) convertView.findViewById(R.id.test_name);
			viewHolder.test_ture = (TextView) convertView.findViewById(R.id.test_ture);
			viewHolder.test_err = (TextView) convertView.findViewById(R.id.test_err);
			viewHolder.test_iv = (ImageView) convertView.findViewById(R.id.test_item);
			// Keeping the holder in the view's tag lets a recycled convertView skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.test_name.setText(list.get(position).getQuestionsName());
		viewHolder.test_ture.setText(list.get(position).getTrueNum());
		viewHolder.test_err.setText(list.get(position).getFalseNum());


		RequestOptions options = new RequestOptions();
		// no_image is shown if loading the chosen icon fails.
		options.error(R.mipmap.no_image);
		// Subject type picks a local icon: 1, 2 and 3 map to language, math and English, and any
		// other value maps to the generic test icon. The subject type must not be null, since
		// equals is called on it.
		if (list.get(position).getSubjectType().equals("1")){
			Glide.with(context).load(R.mipmap.language).apply(options).into(viewHolder.test_iv);
		}else if (list.get(position).getSubjectType().equals("2")){
			Glide.with(context).load(R.mipmap.math).apply(options).into(viewHolder.test_iv);
		}else if (list.get(position).getSubjectType().equals("3")){
			Glide.with(context).load(R.mipmap.english).apply(options).into(viewHolder.test_iv);
		}else {
			Glide.with(context).load(R.mipmap.test_other).apply(options).into(viewHolder.test_iv);
		}

		return convertView;
	}

	/**
	 * Only replaces the list reference; the caller must call notifyDataSetChanged for the rows to
	 * reflect the new list.
	 */
	public void setList(List<TestHistoryBean.ResultBean.ListBean> list){
		this.list = list;
	}

	public final class ViewHolder {
		public TextView test_name;
		public TextView test_ture;
		public TextView test_err;
		public ImageView test_iv;
	}
}

/*
 * Lists entrance tests in a ListView, one row per entry, from the item_entrancetest layout. Each
 * row shows a subject icon chosen by the entry's subject type, the question set name, the
 * recommend name and a fixed duration text. The views are found once and kept in a ViewHolder
 * stored as the row's tag. setList swaps the list that later calls read.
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
import com.bravevex.club.education.bean.EntranceTestBean;

import java.util.List;

public class EntranceTestListAdapter extends BaseAdapter {

    private Context context;
    private List<EntranceTestBean.ResultBean.ListBean> list;

    public EntranceTestListAdapter(Context context,List<EntranceTestBean.ResultBean.ListBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list size directly, so the list must not be null; an empty list gives zero
        // rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_entrancetest,null);
            holder.test_time = (TextView)view.findViewById(R.id.test_time);
            holder.test_type = (TextView)view.findViewById(R.id.test_type);
            holder.test_title = (TextView)view.findViewById(R.id.test_title);
            holder.test_img = (ImageView)view.findViewById(R.id.test_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.size()>0){
            // The no_image fallback applies to every subject branch below.
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.no_image);
            // "1" loads language, "2" math and "3" english, and any other value falls through to
            // test_other. Every row therefore loads an icon, and this replaces whatever a recycled
            // row showed.
            if (list.get(position).getSubjectType().equals("1")){//语文
                Glide.with(context).load(R.mipmap.language).apply(options).into(holder.test_img);
            }else if (list.get(position).getSubjectType().equals("2")){//数学
                Glide.with(context).load(R.mipmap.math).apply(options).into(holder.test_img);
            }else if (list.get(position).getSubjectType().equals("3")){//英语
                Glide.with(context).load(R.mipmap.english).apply(options).into(holder.test_img);
            }else {
                Glide.with(context).load(R.mipmap.test_other).apply(options).into(holder.test_img);
            }
            holder.test_title.setText(list.get(position).getQuestionsName());
            holder.test_type.setText(list.get(position).getRecommendName());
            // The same "30分钟" text is set on every row and is not read from the entry.
            holder.test_time.setText("30分钟");
        }

        return view;
    }

    public final class ViewHolder{
        public TextView test_time;
        public TextView test_type;
        public TextView test_title;
        public ImageView test_img;
    }

    /**
     * 设置数据
     */
    public void setList (List<EntranceTestBean.ResultBean.ListBean> list){
        // Only the reference is replaced, and the adapter is not notified. Rows change on the next
        // redraw.
        this.list = list;
    }
}

/*
 * Shows recommended articles with title, description and a Glide-loaded image, plus a two-step
 * delete. Tapping the first icon hides it and shows a second icon; tapping that reports the
 * position to the Item_Choose callback, removes the item from the list and redraws. The callback
 * has to be set through doChoose before rows are bound, since the delete listener is attached only
 * when it is non-null at bind time.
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
import com.bravevex.club.education.bean.FirstFragmentDataBean;
import com.bravevex.club.education.interfaces.Item_Choose;

import java.util.List;

public class RecommendArticaleAdapter extends BaseAdapter {


    private Context context;

    private List<FirstFragmentDataBean.ResultBean.ArticleListBean> list;

    private Item_Choose item_choose;

    /**
     * Sets the delete callback; rows already bound get their delete listener only on their next
     * bind.
     */
    public void doChoose(Item_Choose item_choose){
        this.item_choose = item_choose;
    }

    public RecommendArticaleAdapter(Context context, List<FirstFragmentDataBean.ResultBean.ArticleListBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can reach this row's views.
        final ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_recommendartivcale,null);
            holder.articale_title = (TextView)convertView.findViewById(R.id.articale_title);
            holder.articale_form = (TextView)convertView.findViewById(R.id.articale_form);
            holder.articale_iv = (ImageView)convertView.findViewById(R.id.articale_iv);
            holder.articale_delete =(ImageView)convertView.findViewById(R.id.articale_delete);
            holder.articale_de =(ImageView)convertView.findViewById(R.id.articale_de);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.articale_title.setText(list.get(position).getArticleTitle());
        holder.articale_form.setText(list.get(position).getArticleDesc());

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.video_no);
        Glide.with(context).load(list.get(position).getArticleUrl()).apply(options).into(holder.articale_iv);


        // First delete step: within this row only, the articale_de icon is hidden and the
        // articale_delete icon shown.
        holder.articale_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.articale_delete.setVisibility(View.VISIBLE);
                holder.articale_de.setVisibility(View.GONE);
            }
        });

        if (item_choose != null) {
            holder.articale_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs before removal, so it still sees the item at this
                    // position; the adapter then removes it from the shared list itself and
                    // redraws.
                    item_choose.myItemClickChoose(position);
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Cached row views; articale_de and articale_delete are the first and second delete-step
     * icons.
     */
    public final class ViewHolder{
        public TextView articale_title;
        public TextView articale_form;
        public ImageView articale_iv;
        public ImageView articale_delete;
        public ImageView articale_de;

    }
}

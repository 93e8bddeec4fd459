/*
 * Lists push notifications as rows showing title, text and creation time, plus a marker image
 * whose visibility follows each entry's read flag. Rows are recycled through a ViewHolder kept in
 * the view's tag. setList swaps the backing list but does not notify, so the caller calls
 * notifyDataSetChanged afterwards to redraw.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.JpushListBean;

import java.util.List;

public class JpushListAdapter extends BaseAdapter {


    private Context context;

    private List<JpushListBean.ResultBean.ListBean> list;

    public JpushListAdapter(Context context, List<JpushListBean.ResultBean.ListBean> list) {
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
        ViewHolder holder;
        // Inflates a row and does the findViewById lookups only when no recycled row is offered; a
        // recycled row brings its holder in its tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_jpush_list,null);
            holder.jpush_title = (TextView)convertView.findViewById(R.id.jpush_title);
            holder.jpush_des = (TextView)convertView.findViewById(R.id.jpush_des);
            holder.jpush_time = (TextView)convertView.findViewById(R.id.jpush_time);
            holder.jpush_bg = (ImageView)convertView.findViewById(R.id.jpush_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.jpush_title.setText(list.get(position).getTitle());
        holder.jpush_des.setText(list.get(position).getJpushInfo());
        holder.jpush_time.setText(list.get(position).getCreateTime());
        // A read flag of "1" shows the marker and "2" hides it while keeping its space; any other
        // value leaves whatever visibility the recycled row last had.
        if (list.get(position).getIsRead().equals("1")){
            holder.jpush_bg.setVisibility(View.VISIBLE);
        }else if (list.get(position).getIsRead().equals("2")){
            holder.jpush_bg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Only the reference is replaced; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setList(List<JpushListBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    /**
     * The four child views of one row, found once per inflated row.
     */
    public final class ViewHolder{
        public TextView jpush_title;
        public TextView jpush_des;
        public TextView jpush_time;
        public ImageView jpush_bg;
    }
}

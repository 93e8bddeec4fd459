/*
 * Lists past test results: each row splits the record's creation time into a year and a remaining
 * day-and-time part, and shows the paper name, the time-spent text and the score with a unit
 * suffix. Rows reuse a ViewHolder kept in the view's tag, and setList swaps the data without
 * notifying the view.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.ThreeTestResultsBean;

import java.util.List;

public class MyTestsAdapter extends BaseAdapter {


    private Context context;

    private List<ThreeTestResultsBean.ResultBean.ListBean> list;

    public MyTestsAdapter(Context context, List<ThreeTestResultsBean.ResultBean.ListBean> list) {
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
        // Inflate and look up the five text views only for a new row; recycled rows return their
        // holder from the tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tests,null);
            holder.test_day = (TextView)convertView.findViewById(R.id.test_day);
            holder.test_des = (TextView)convertView.findViewById(R.id.test_des);
            holder.test_year = (TextView)convertView.findViewById(R.id.test_year);
            holder.test_time = (TextView)convertView.findViewById(R.id.test_time);
            holder.test_score = (TextView)convertView.findViewById(R.id.test_score);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size()>0){

            // createTime is sliced by index: the year is everything before the first "-", the day
            // text everything from index 5 on, so a value shaped YYYY-MM-DD hh:mm gives YYYY and
            // MM-DD hh:mm. The value needs a hyphen and at least five characters, or substring
            // throws.
            String createTime = list.get(position).getCreateTime();

            holder.test_day.setText(createTime.substring(5,createTime.length()));
            holder.test_year.setText(createTime.substring(0,createTime.indexOf("-")));
            holder.test_des.setText(list.get(position).getTestPaperName());
            holder.test_time.setText(list.get(position).getHourTime());
            // The numeric score is concatenated with a fixed unit suffix.
            holder.test_score.setText(list.get(position).getScore()+"分");
        }

        return convertView;
    }

    /**
     * Only the reference changes; call notifyDataSetChanged afterwards to redraw.
     */
    public void setList(List<ThreeTestResultsBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    /**
     * The five text views of one row, cached once per inflated row.
     */
    public final class ViewHolder{
        public TextView test_day;
        public TextView test_des;
        public TextView test_year;
        public TextView test_time;
        public TextView test_score;
    }
}

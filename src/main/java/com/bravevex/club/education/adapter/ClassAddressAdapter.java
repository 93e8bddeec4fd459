/*
 * Shows school entries as item_class_address rows with cached ViewHolder lookups. Each row gets
 * the school's name, address and telephone.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.FaceToTeachSelectBean;

import java.util.List;

public class ClassAddressAdapter extends BaseAdapter {
    private List<FaceToTeachSelectBean.ResultBean.SchoolListBean> list;
    private Context context;

    public ClassAddressAdapter(Context context, List<FaceToTeachSelectBean.ResultBean.SchoolListBean> list) {
        this.context=context;
        this.list=list;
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
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_class_address,null);
            holder.school_name=convertView.findViewById(R.id.school_name);
            holder.school_address=convertView.findViewById(R.id.address_tv4);
            holder.school_tel=convertView.findViewById(R.id.address_tv2);
            holder.school_telcall=convertView.findViewById(R.id.address_tv3);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // There is no size check here; it relies on getView being called only for positions below
        // getCount.
        holder.school_name.setText(list.get(position).getSchoolName());
        holder.school_address.setText(list.get(position).getAddress());
        // school_telcall is looked up but gets no text from the data, so it keeps its layout text.
        holder.school_tel.setText(list.get(position).getTelephone());
        return convertView;
    }

    public  final class ViewHolder{
       public TextView school_name,school_address,school_tel,school_telcall;
    }

}

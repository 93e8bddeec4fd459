/*
 * Shows schools in a RecyclerView from the item_englishsucess layout. Each item gives the school
 * name, its place out of the total, its address and the first QR code image. A long press on that
 * image is passed as the item position to the listener registered with setOnItemLongClickListener.
 * The press is reported only while a listener is set and only for schools that have at least one
 * code.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.SchoolDataBean;

import java.util.List;

public class EnglishWeiXinAdapter extends RecyclerView.Adapter<EnglishWeiXinAdapter.ViewHolder>{

    private Context context;
    private List<SchoolDataBean.ResultBean.SchoolListBean> list;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Read at the moment of the long press, not at bind time, so it can be registered or replaced
     * after items are bound.
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    public EnglishWeiXinAdapter(Context mContext,List<SchoolDataBean.ResultBean.SchoolListBean> list){
        this.context = mContext;
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView school_name;
        private ImageView school_iv;
        private TextView school_number;
        private TextView school_address;

        public ViewHolder(View itemView) {
            super(itemView);
            school_name = itemView.findViewById(R.id.school_name);
            school_iv = itemView.findViewById(R.id.school_iv);
            school_number = itemView.findViewById(R.id.school_number);
            school_address = itemView.findViewById(R.id.school_address);
        }
    }

    @Override
    public EnglishWeiXinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_englishsucess,null);
        return new EnglishWeiXinAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EnglishWeiXinAdapter.ViewHolder holder, final int position) {

        holder.school_name.setText(list.get(position).getSchoolName());
        // The position is zero-based, so one is added. For example, the first of four schools
        // shows "1/4".
        holder.school_number.setText((position + 1) + "/" + list.size());
        // The address text always starts with the fixed "地址：" prefix.
        holder.school_address.setText("地址：" + list.get(position).getAddress());

        // The image and the long-press handler are set only when the school has at least one QR
        // code, and cleared otherwise. The first code is shown, with gray as both placeholder and
        // error image.
        if (list.get(position).getQrcodeList() != null && list.get(position).getQrcodeList().size() > 0){
            RequestOptions options = new RequestOptions();
            options.error(R.color.gray).placeholder(R.color.gray);
            Glide.with(context).load(list.get(position).getQrcodeList().get(0).getQrcodeUrl()).apply(options).into(holder.school_iv);

            // The handler is set on every bind, replacing the one from the school this view showed
            // before.
            holder.school_iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed by this handler.
                    return false;
                }
            });
        } else {
            // Clearing cancels any pending load and empties the image, so a recycled view does not
            // show the QR code of the school it held before.
            Glide.with(context).clear(holder.school_iv);
            holder.school_iv.setOnLongClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return list != null ? list.size() : 0;
    }

    /**
     * 单击
     * 设置item的监听事件的接口
     */
    public interface OnItemClickListener {
        /**
         * 点击每一项时回调
         *
         * @param pos 点击的item的位置
         */
        public void onItemClick(int pos);
    }

    /**
     * 长按
     * 设置item的监听事件的接口
     */
    public interface OnItemLongClickListener {
        /**
         * 长按每一项时回调
         *
         * @param pos 长按的item的位置
         */
        public void onItemLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }
}

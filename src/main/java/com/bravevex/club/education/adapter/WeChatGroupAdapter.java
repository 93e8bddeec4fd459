/*
 * Shows schools as RecyclerView cards with the school name, an index of the form n/total, the
 * address and the first QR code image. Long-pressing a loaded QR image reports that row's bound
 * position to the listener set through setOnItemLongClickListener, if one is set.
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

public class WeChatGroupAdapter extends RecyclerView.Adapter<WeChatGroupAdapter.ViewHolder> {

    private Context context;
    private List<SchoolDataBean.ResultBean.SchoolListBean> list;

    public interface  OnItemClickListener{
        void onItemClick(int pos);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public interface  OnItemLongClickListener{
        void onItemLongClick(int pos);
    }
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        mOnItemLongClickListener = onItemLongClickListener;
    }


    public WeChatGroupAdapter(Context context, List<SchoolDataBean.ResultBean.SchoolListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // With a null parent, the layout size attributes on item_wechatgroup's root are not turned
        // into layout params, so the RecyclerView's layout manager supplies its defaults.
        view = LayoutInflater.from(context).inflate(R.layout.item_wechatgroup, null);//通过布局文件生成View
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.school_name.setText(list.get(position).getSchoolName());
        // Positions are zero-based, so the first of 5 schools reads 1/5.
        holder.school_number.setText((position + 1) + "/" + list.size());
        // 地址 is the address label put before the raw address text.
        holder.school_address.setText("地址：" + list.get(position).getAddress());
        // Schools without QR codes get no image load and no long-click hookup, and lose a reused
        // row's ones. Only the first code is loaded, with gray as placeholder and on error.
        if (list.get(position).getQrcodeList() != null && list.get(position).getQrcodeList().size() > 0) {
            RequestOptions options = new RequestOptions();
            options.error(R.color.gray).placeholder(R.color.gray);
            Glide.with(context).load(list.get(position).getQrcodeList().get(0).getQrcodeUrl()).apply(options).into(holder.school_iv);
            holder.school_iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // position is the one captured when this row was bound. With no listener set,
                    // a long press only returns.
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed, so the view's other
                    // long-press handling can still run.
                    return false;
                }
            });
        } else {
            // Clearing cancels any pending load and empties the image that a reused holder may
            // still show.
            Glide.with(context).clear(holder.school_iv);
            holder.school_iv.setOnLongClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView school_name, school_number, school_address;
        private ImageView school_iv;


        public ViewHolder(View view) {
            super(view);
            school_name = view.findViewById(R.id.school_name);
            school_iv = view.findViewById(R.id.school_iv);
            school_number = view.findViewById(R.id.school_number);
            school_address = view.findViewById(R.id.school_address);


        }
    }
}

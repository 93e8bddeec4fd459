/*
 * Shows the price of each package as a RecyclerView row with a checkbox, checked only at the
 * selected index, which starts at 0. A row tap does not change the selection itself. It passes the
 * tapped adapter position to the registered listener, which is expected to call setSelectPosition.
 * That call rebinds every row so exactly one checkbox is checked.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.NewCampSingUpBean;

import java.util.List;

/**
 * 英语训练营套餐列表
 */
public class SureOlderEnglishAdapter extends RecyclerView.Adapter<SureOlderEnglishAdapter.ViewHolder> {

    private Context context;
    private List<NewCampSingUpBean.ResultBean.ListBean> list;
    private OnItemClickListener mOnItemClickListener;
    //默认选中第一个套餐
    private int selectPosition = 0;

    public SureOlderEnglishAdapter(Context context, List<NewCampSingUpBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Without a listener, taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Updates the index and rebinds all rows, so the checkbox moves from the old row to the new
     * one.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sureolderenglish, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The total is appended to the yuan sign, so a total of 199 shows "￥199".
        holder.plan_money.setText("￥" + list.get(position).getTotalMoney());
        holder.plan_check.setChecked(position == selectPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView plan_money;
        private CheckBox plan_check;

        public ViewHolder(View itemView) {
            super(itemView);
            plan_money = itemView.findViewById(R.id.plan_money);
            plan_check = itemView.findViewById(R.id.plan_check);
            // The checkbox neither takes taps nor focus, so taps fall through to the row and its
            // checked state comes only from binding.
            plan_check.setClickable(false);
            plan_check.setFocusable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while an update is
                        // pending; the value is passed to the listener unchanged.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}

/*
 * Renders an answer sheet in a RecyclerView from one mixed list where TestName entries are section
 * headers and TestItem entries are answer rows. getItemViewType picks the type from the element's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element
 * at the same position back to that class. Each answer row shows the question number, correct
 * answer and student answer, colors a mismatch, and its fourth column opens
 * ThreeTestResultWebviewActivity with the row's detail id. The list is kept by reference, so its
 * order fixes where headers and rows appear.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestItem;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestName;
import com.bravevex.club.education.ui.ThreeTestResultWebviewActivity;

import java.util.List;

public class SheetAdapter extends RecyclerView.Adapter {
    private List<Object> data;//列表数据，头和内容混排

    private Context mContext;

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; the two
     * values only need to differ.
     */
    private int ITEM_HEADER = 1;

    private int ITEM_CONTENT = 2;

    /**
     * When non-null, getItemCount reports one more row than data holds.
     */
    private View headerView;

    public SheetAdapter(Context context, List<Object> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType leaves holder null; getItemViewType yields only the two codes, so
        // one of the branches always runs.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sheet_head_layout, parent, false);
            holder = new MyViewHolderHeader(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sheet_layout, parent, false);
            holder = new MyViewHolderContent(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class, which follows from the view type chosen for this same
        // position, so the cast of data.get(position) matches that type.
        if (holder instanceof MyViewHolderHeader) {//头部
            //具体化，数据对应的类型
            TestName testName = (TestName) data.get(position);
            ((MyViewHolderHeader) holder).tv_head.setText(testName.getTopicTypeTitle());
        } else if (holder instanceof MyViewHolderContent) {//内容
            //具体化，数据对应的类型
            final TestItem testItem = (TestItem) data.get(position);
            ((MyViewHolderContent) holder).tv_sheetRow1.setText(testItem.getTopicOrderNum());
            ((MyViewHolderContent) holder).tv_sheetRow2.setText(testItem.getTopicAnswer());
            ((MyViewHolderContent) holder).tv_sheetRow3.setText(testItem.getStudentAnswer());

            ((MyViewHolderContent) holder).tv_sheetRow4.setText("查看");
            ((MyViewHolderContent) holder).tv_sheetRow4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // testItem is captured at bind time, so the listener opens the details of the
                    // row currently shown; a rebind sets a new listener.
                    Intent intent = new Intent(mContext, ThreeTestResultWebviewActivity.class);
                    intent.putExtra("id", testItem.getDetailsId());
                    mContext.startActivity(intent);
                }
            });
            // A mismatch shows the student's answer in red; a match takes the other columns' color,
            // so a recycled row does not keep its red.
            if (!testItem.getTopicAnswer().equals(testItem.getStudentAnswer())) {
                ((MyViewHolderContent) holder).tv_sheetRow3.setTextColor(mContext.getResources().getColor(R.color.text_red));
            } else {
                ((MyViewHolderContent) holder).tv_sheetRow3.setTextColor(((MyViewHolderContent) holder).tv_sheetRow2.getTextColors());
            }
        }

    }

    @Override
    public int getItemCount() {//item数量，头+内容
        // A null list counts as 0; for example 3 headers and 12 items give 15, or 16 when
        // headerView is set.
        int size = data == null ? 0 : data.size();
        return headerView != null ? size + 1 : size;
    }

    /**
     * 头标签
     */
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // An element of any other class is treated as content, and onBindViewHolder then casts it
        // to TestItem.
        if (data.get(position) instanceof TestName) {
            return ITEM_HEADER;
        } else if (data.get(position) instanceof TestItem) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    //内容布局对象
    class MyViewHolderContent extends RecyclerView.ViewHolder {
        /**
         * Columns of one answer row: question number, correct answer, student answer, and the view
         * link.
         */
        public TextView tv_sheetRow1, tv_sheetRow2, tv_sheetRow3, tv_sheetRow4;

        public MyViewHolderContent(View itemView) {
            super(itemView);
            this.tv_sheetRow1 = (TextView) itemView.findViewById(R.id.tv_sheetRow1);
            this.tv_sheetRow2 = (TextView) itemView.findViewById(R.id.tv_sheetRow2);
            this.tv_sheetRow3 = (TextView) itemView.findViewById(R.id.tv_sheetRow3);
            this.tv_sheetRow4 = (TextView) itemView.findViewById(R.id.tv_sheetRow4);

        }
    }

    //头布局对象
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        /**
         * Section title text of a header row.
         */
        private TextView tv_head;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            this.tv_head = (TextView) itemView.findViewById(R.id.tv_head);
        }
    }
}

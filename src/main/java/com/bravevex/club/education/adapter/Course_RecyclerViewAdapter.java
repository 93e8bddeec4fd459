/*
 * Shows recommended classes on the home screen in a RecyclerView. Each item shows the class name
 * and a centre-cropped, rounded cover image. A tap opens CoursesDetailActivity with the class id
 * as the "classid" extra. The tap handler is attached only if doChoose set a non-null value before
 * that item was bound.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.FirstFragmentDataBean;
import com.bravevex.club.education.interfaces.Item_Choose;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.widget.GlideRoundTransform;

import java.util.List;

public class Course_RecyclerViewAdapter extends RecyclerView.Adapter<Course_RecyclerViewAdapter.ViewHolder>{

    private Context context;

    private List<FirstFragmentDataBean.ResultBean.ClassRecommonedListBean> dataTuiList;
    private Item_Choose item_choose;

    /**
     * Must be called before items are bound. Items bound while the value is null get no click
     * handler until they are bound again.
     */
    public void doChoose(Item_Choose item_choose){
        this.item_choose = item_choose;
    }

    public Course_RecyclerViewAdapter(Context context,List<FirstFragmentDataBean.ResultBean.ClassRecommonedListBean> dataTuiList){
        this.context = context;
        this.dataTuiList = dataTuiList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView home_course_iv;
        private TextView home_course_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            home_course_iv = itemView.findViewById(R.id.home_course_iv);
            home_course_tv = itemView.findViewById(R.id.home_course_tv);
        }
    }

    @Override
    public Course_RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.home_course_item,null);
        return new Course_RecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Course_RecyclerViewAdapter.ViewHolder holder, final int position) {

       // With an empty list getItemCount is zero, so this bind never runs for an empty list.
       if (dataTuiList.size() > 0) {
           holder.home_course_tv.setText(dataTuiList.get(position).getClassName());

           // course_no is shown while loading and on failure, and GlideRoundTransform is given the
           // value 5.
           RequestOptions options = new RequestOptions()
                   .centerCrop()
                   .placeholder(context.getResources().getDrawable(R.mipmap.course_no))
                   .error(context.getResources().getDrawable(R.mipmap.course_no))
                   .transform(new GlideRoundTransform(context, 5));

           Glide.with(context).load(dataTuiList.get(position).getClassUrl()).apply(options).into(holder.home_course_iv);
       }

        // The handler reads the class id at the position captured in this bind call, at the moment
        // of the tap.
        if (item_choose != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =  new Intent(context, CoursesDetailActivity.class);
                    intent.putExtra("classid",dataTuiList.get(position).getClassId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so the list must not be null.
        return dataTuiList.size();
    }


}

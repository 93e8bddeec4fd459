/*
 * Shows students as swipeable list rows, each with a delete action revealed by swiping and two
 * ways to open the student's detail screen. The swipe base adapter calls generateView to build a
 * row and wire its click handlers, then fillValues to bind that row to a position. The handlers
 * find their row through the position tags that fillValues writes, so they stay correct when a row
 * view is reused for another student. A delete first reports the position to the
 * StudentList_Choose callback and then removes the student from the backing list, which this
 * adapter shares with whoever created it.
 */
package com.bravevex.club.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.StudentListBean;
import com.bravevex.club.education.interfaces.StudentList_Choose;
import com.bravevex.club.education.ui.StudentManageDetailActivity;

import java.util.List;

public class StudentMySwipeAdapter extends BaseSwipeAdapter {

    private final String TAG = "MySwipeAdapter";
    private Context context;
    private List<StudentListBean.ResultBean.ListBean> list;
    private View itemView;
    private SwipeLayout swipeLayout;
    /**
     * Receives the position of a deleted student. It is set through doStudentChoose and must be
     * set before any delete click, because the delete handler calls it without a null check.
     */
    private StudentList_Choose choose;

    public StudentMySwipeAdapter(Context context, List<StudentListBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void doStudentChoose(StudentList_Choose choose) {
        this.choose = choose;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout inside item_swipe that the base adapter manages for each row.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        itemView = View.inflate(context, R.layout.item_swipe, null);
        swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);

            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(context, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });
        swipeLayout.setSwipeEnabled(true);
        // Tapping the surface of an open row closes it again.
        swipeLayout.setClickToClose(true);




        itemView.findViewById(R.id.swipe_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag rather than the captured parameter, because this
                // view may now show a different row than the one it was built for.
                int position = (Integer) view.getTag();
                swipeLayout.close();
                // The callback runs before the removal, so it still sees this student at this
                // position. After the removal every later student shifts up by one and is rebound
                // by notifyDataSetChanged.
                choose.myStudentListChoose(position);
                list.remove(position);
               notifyDataSetChanged();
                swipeLayout.close();
            }
        });
        itemView.findViewById(R.id.swipe_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                swipeLayout.close();
                swipeLayout.close();
                Intent intent = new Intent(context, StudentManageDetailActivity.class);
                // stuName and name carry the same value here, while the row-tap handler below
                // sends only name.
                intent.putExtra("stuNum" ,list.get(position).getStuNum());
                intent.putExtra("stuName" ,list.get(position).getStuName());
                intent.putExtra("name" ,list.get(position).getStuName());
                intent.putExtra("grade" ,list.get(position).getReadingGrade());
                intent.putExtra("school" ,list.get(position).getReadingSchool());
                intent.putExtra("wantschool" ,list.get(position).getTargetSchool());
                context.startActivity(intent);
            }
        });
        itemView.findViewById(R.id.swip_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                swipeLayout.close();
                swipeLayout.close();
                Intent intent = new Intent(context, StudentManageDetailActivity.class);
                intent.putExtra("stuNum" ,list.get(position).getStuNum());
                intent.putExtra("name" ,list.get(position).getStuName());
                intent.putExtra("grade" ,list.get(position).getReadingGrade());
                intent.putExtra("school" ,list.get(position).getReadingSchool());
                intent.putExtra("wantschool" ,list.get(position).getTargetSchool());
                context.startActivity(intent);
            }
        });

        return itemView;

    }


    @Override
    public void fillValues(final int position, View convertView) {
        ImageView iv = convertView.findViewById(R.id.swip_iv);
        TextView tv_nickname = convertView.findViewById(R.id.tv_nickname);
        TextView tv_open = convertView.findViewById(R.id.swipe_open);
        TextView tv_delete = convertView.findViewById(R.id.swipe_delete);
        RelativeLayout rl = convertView.findViewById(R.id.swip_rl);
        // The row's buttons read the position they act on from their tags.
        tv_open.setTag(position);
        tv_delete.setTag(position);
        rl.setTag(position);

        // Resets the open state held by the swipe manager each time a row is bound, so a recycled
        // view does not appear already swiped open.
        closeAllItems();

        // For example, a student named Ann in grade 3 shows as Ann, then six spaces, then 3.
        tv_nickname.setText(list.get(position).getStuName() + "      " + list.get(position).getReadingGrade());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StudentListBean.ResultBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a student's id changes when an earlier student is deleted.
        return position;
    }

}

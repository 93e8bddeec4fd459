/*
 * Shows a bottom-anchored dialog that lists the user's students and returns the chosen row to the
 * host activity. onActivityCreated binds the cancel button and the list, then posts the request.
 * On a successful reply with a list, message 1 to the handler fills the ListView through
 * PaySelectStudentAdapter and installs the row-click handler. A tap marks the row, passes its
 * position as a string to FragmentInteraction.process, and dismisses. onAttach requires the host
 * activity to implement that interface and onDetach drops the reference, so the callback works
 * only while attached. Pending requests are cancelled in onDestroy.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.PaySelectStudentAdapter;
import com.bravevex.club.education.bean.StudentListBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.AnimationUtils;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderDialogFragment extends DialogFragment {

    private TextView mydialog_dismiss;
    private View view;
    private JsonResult result;
    private StudentListBean studentListBean;
    /**
     * Replaced by the server's list when it is non-empty; it stays empty otherwise.
     */
    private List<StudentListBean.ResultBean.ListBean> list = new ArrayList<>();

    private ListView user;
    private PaySelectStudentAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is sent, and only when the reply has a non-null list; an empty list
            // leaves the ListView blank.
            switch (msg.what) {
                case 1:
                    if (studentListBean.getResult().getList().size() > 0) {
                        list = studentListBean.getResult().getList();
                        adapter = new PaySelectStudentAdapter(getActivity(), list);
                        user.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Order matters: the row is marked, the host is told, then the
                                // dialog closes. Tapping the third row sends "2".
                                adapter.setSelectPosition(position);
                                listterner.process(String.valueOf(position));
                                dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.fragment_orderdialog, container);
        //设置动画
        AnimationUtils.slideToUp(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mydialog_dismiss = (TextView) view.findViewById(R.id.cancel);
        mydialog_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initView();

        // Runs after initView because the handler sets the adapter on user.
        getStudentListOkGo();
    }

    private void initView() {
        user = (ListView) view.findViewById(R.id.user);

    }

    private FragmentInteraction listterner;

    public OrderDialogFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Showing this dialog from an activity that does not implement FragmentInteraction fails
        // at attach time.
        if (!(activity instanceof FragmentInteraction))
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        listterner = (FragmentInteraction) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        listterner = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is pinned to the bottom at full width, and the transparent background is set
        // again so the layout's own shape shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    //回调接口
    public interface FragmentInteraction {
        /**
         * Receives the row position as text, not a student identifier.
         */
        void process(String order);
    }

    private void getStudentListOkGo() {
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);

        JSONObject jsonObject = new JSONObject(params);
        PostRequest<String> request = OkGo.<String>post("http://api.school.example:8010/xdjyAPIService/studentService/getStudentsList")
                .tag(this)
                .cacheKey("login");

        request.upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            studentListBean = gson.fromJson(response.body().toString(), new TypeToken<StudentListBean>() {
                            }.getType());
                            // The handler is signalled only when the list is present.
                            if (studentListBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            ToastUtil.shortToast(getActivity(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure only a toast appears, and the list stays empty.
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged with this fragment so the callback cannot reach a destroyed
        // view.
        OkGo.getInstance().cancelTag(this);
    }

}

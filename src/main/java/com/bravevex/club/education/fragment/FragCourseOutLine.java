/*
 * Loads the lesson outline of one class and shows it in a list. The class id comes from the
 * fragment arguments under "classid" and is posted as JSON together with the stored user id and
 * token. The response callback parses the reply into a shared bean and sends a code to the
 * handler. The handler then fills the list, shows the empty placeholder, or sends the user to
 * login. The outline is fetched once, when the activity is created; there is no refresh or paging.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseOutlineAdapter;
import com.bravevex.club.education.bean.FrgTimeTableBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragCourseOutLine extends Fragment implements View.OnClickListener {
    private View view;
    private ListView lv_courseoutlin;
    private JsonResult result;
    /**
     * Read from the arguments in initView, so the fragment must be given a "classid" argument
     * before it is attached.
     */
    private String classid;
    private FrgTimeTableBean frgTimeTableBean;
    /**
     * Replaced as a whole by the response's lesson list each time code 1 is handled.
     */
    private List<FrgTimeTableBean.ResultBean.LessonListBean> list = new ArrayList<>();
    private LinearLayout courseno;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_courseoutline, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before the request because it sets classid, which the request sends.
        initView();
        initValue();
        getCourseDetailOkGo();
    }


    private void initView() {
        // getArguments() must not be null here, or this line throws.
        classid = (String) getArguments().get("classid");
        courseno = (LinearLayout) view.findViewById(R.id.courseno);
        lv_courseoutlin = (ListView) view.findViewById(R.id.lv_courseoutlin);

    }


    private void initValue() {


    }


    @Override
    public void onClick(View view) {
        view.getId();

    }

    /**
     * 课程详情页面，获取课程信息
     */
    private void getCourseDetailOkGo() {
        // Missing preferences fall back to empty strings, and the request is still sent.
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classid);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.school-app.example:8010/xdjyAPIService/classService/getClassInfo")
                .tag(this)
                .cacheKey("timetable")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed twice: first into JsonResult for its state and
                        // message, then by Gson into the full bean.
                        result = Json.json_message(response.body().toString());
                        Share.i("课程表" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            frgTimeTableBean = gson.fromJson(response.body().toString(), new TypeToken<FrgTimeTableBean>() {
                            }.getType());
                            // A null lesson list sends code 0 and shows the placeholder. A list
                            // that is present but empty sends nothing, so the view stays
                            // unchanged.
                            if (frgTimeTableBean.getResult().getLessonList() != null) {
                                if (frgTimeTableBean.getResult().getLessonList().size() > 0) {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            // Any other state shows the server message straight from the callback,
                            // without going through the handler.
                            ToastUtil.shortToast(getActivity(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only shows a toast; the list and the placeholder are
                        // left as they were.
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));

                    }
                });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes mean: 0 shows the empty placeholder, 1 shows the lessons, and 2 treats the
            // token as rejected and opens login.
            switch (msg.what) {
                case 0:
                    courseno.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    list = frgTimeTableBean.getResult().getLessonList();
                    // Builds a new adapter over the latest lesson list each time this code is
                    // handled.
                    CourseOutlineAdapter adapter = new CourseOutlineAdapter(getActivity(), list);
                    lv_courseoutlin.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    ToastUtils.showToast(getActivity(), result.getMessage().toString());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Marks the login intent with a tokenerr extra.
                    intent.putExtra("tokenerr", "tokenerr");
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }

}

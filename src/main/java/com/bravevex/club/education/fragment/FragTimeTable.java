/*
 * Loads the lesson list for one class and shows it in a grid, or shows the "courseno" placeholder
 * when there is no data. onActivityCreated reads "classid" from the arguments and sends one OkGo
 * JSON POST with the class id, user id and token. The callback parses the reply and posts a code
 * to the handler, which runs on the main thread: 0 shows the placeholder, 1 builds the grid
 * adapter, and 2 sends the user to login. The fields frgTimeTableBean and result are written in
 * the callback before the message is sent, and the handler reads them.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseTableGradeAdapter;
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

public class FragTimeTable extends Fragment {
    
    private View view;
    //课程表
    private GridView course_table;
    private LinearLayout courseno;
    private String classid;
    private FrgTimeTableBean frgTimeTableBean;
    private List<FrgTimeTableBean.ResultBean.LessonListBean> list = new ArrayList<>();
    private JsonResult result;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.fragment_timetable, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The creator must pass arguments holding a String under "classid"; without them
        // getArguments() is null and this line throws.
        classid = (String) getArguments().get("classid");
        //请求网络获得数据
        getCourseDetailOkGo();
    }
    
    /**
     * Does nothing beyond the superclass, so the data loads only once, from onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
    
    private void initView(){
        course_table = (GridView) view.findViewById(R.id.course_table);
        courseno = (LinearLayout) view.findViewById(R.id.courseno);
    }
    
    //获得数据
    private void getCourseDetailOkGo(){
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String,String> params = new HashMap<>();
        // The class id from the arguments is sent as classId, together with the stored user id and
        // token.
        params.put("classId", classid);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        
        OkGo.<String>post("http://api.learning.example:8010/appAPIService/classService/getClassInfo")
                .tag(this)
                .cacheKey("timetable")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.i("课程表" + response.body().toString());

                        if (result.getState().equals(getString(R.string.network_ok)))
                        {
                            Gson gson = new Gson();
                            frgTimeTableBean = gson.fromJson(response.body().toString(),
                                    new TypeToken<FrgTimeTableBean>(){}.getType());
                            // Logs the lesson count, treating a null list as 0.
                            Share.i("LessonList().size()" + (frgTimeTableBean.getResult().getLessonList() == null ? 0 : frgTimeTableBean.getResult().getLessonList().size()));

                            // A null list shows the placeholder, but an empty non-null list posts
                            // nothing, so the grid stays empty and the placeholder stays hidden.
                            if (frgTimeTableBean.getResult().getLessonList() != null){

                                if (frgTimeTableBean.getResult().getLessonList().size() > 0){
                                    handler.sendEmptyMessage(1);
                                }
                            }else {
                                handler.sendEmptyMessage(0);
                            }

                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }else {
                            // Other server states are toasted directly from the callback instead
                            // of through the handler.
                            ToastUtil.shortToast(getActivity(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure shows both the placeholder and a generic failure
                        // toast.
                        handler.sendEmptyMessage(0);
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));
                    }
                });
        
        
        
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //没有课程数据
                case 0:
                    courseno.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // List field now points to the bean's lesson list, and a new adapter is built
                    // each time this case runs.
                    list = frgTimeTableBean.getResult().getLessonList();

                    //创建一个适配器
                    final CourseTableGradeAdapter adapter = new CourseTableGradeAdapter(list,getActivity());
                    course_table.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                //登录失效重新登录
                case 2:
                    // A token error shows the server message and opens the login screen.
                    ToastUtils.showToast(getActivity(), result.getMessage().toString());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }
    
}

/*
 * Shows a paged list of recorded lessons (sectionType 1) that grows as the user pulls to refresh
 * or scrolls for more. Each request posts the stored user id, token and current page as JSON. The
 * response callback parses the reply into shared fields and sends a message code to the handler.
 * The handler then updates the list, shows the server's message, or opens the login screen. The
 * page counter, the accumulated list and the latest parsed response are shared by the refresh
 * listeners, the callback and the handler, so the handler always reads what the most recent
 * response left there.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.RecordedLessonAdapter;
import com.bravevex.club.education.bean.RecordedLessonBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.VideoCourseDetailActivity;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragAllCourse extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private ListView lv_allcourse;
    /**
     * The 1-based page number sent as startNum: refresh resets it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    private JsonResult result;
    private RecordedLessonBean recordedLessonBean;
    /**
     * Holds every row shown so far: page 1 replaces it, later pages append to it, and item clicks
     * index into it by position.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Holds the rows of the latest response until they are added to List; it is cleared after each
     * add.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private LinearLayout courseno;
    private SmartRefreshLayout refresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allcourse, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be found before the first request and before initRefresh attaches its
        // listeners to refresh.
        initView();
        initValue();
        getRecordedLessonOkGo();
        initRefresh();

    }

    private void initView() {
        courseno = (LinearLayout) view.findViewById(R.id.courseno);
        lv_allcourse = (ListView) view.findViewById(R.id.lv_allcourse);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);


    }

    private void initValue() {


    }

    private void initRefresh() {
        // Lets load-more fire even when the first page does not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getRecordedLessonOkGo();
                // The spinner closes after a fixed second, whenever the response arrives.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getRecordedLessonOkGo();
                refreshlayout.finishLoadmore(1000);
            }
        });
    }

    /**
     * 获取录播课列表
     */
    private void getRecordedLessonOkGo() {
        // Missing preferences fall back to empty strings, so the request is still sent when no
        // user is stored.
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("sectionType", "1");
        params.put("userId", userid);
        // The page number itself is sent as startNum: page 3 sends "3", not an item offset.
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://www.school-app.example:8010/xdjyAPIService/sectionService/getSectionList")
                .tag(this)
                .cacheKey("timetable")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed twice: first into JsonResult for its state and
                        // message, then by Gson into the full bean.
                        result = Json.json_message(response.body().toString());
                        Share.d("录播课" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            recordedLessonBean = gson.fromJson(response.body().toString(), new TypeToken<RecordedLessonBean>() {
                            }.getType());
                            // A success reply whose list is null sends no message, so the screen
                            // stays as it was.
                            if (recordedLessonBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Undoes the raise from a failed load-more so the next scroll asks for the
                        // same page again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));

                    }
                });

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes mean: 0 shows the server message, 1 merges the new page into the list, and
            // 2 treats the token as rejected and opens login.
            switch (msg.what) {
                case 0:
                    ToastUtil.shortToast(getActivity(), result.getMessage().toString());
                    break;

                case 1:
                    if (recordedLessonBean.getResult().getList().size() > 0) {
                        tempList = recordedLessonBean.getResult().getList();
                    }
                    // Page 1 replaces the whole list and turns load-more back on. It turns
                    // load-more off again if the server marks this as the last page and at least
                    // one row is shown.
                    if (page == 1) {
                        List.clear();
                        List.addAll(tempList);
                        initEnent();
                        tempList.clear();
                        refresh.setLoadmoreFinished(false);
                        if (recordedLessonBean.getResult().isIsLastPage() && List.size() > 0) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else if (recordedLessonBean.getResult().getList().size() != 0) {
                        List.addAll(tempList);
                        initEnent();
                        tempList.clear();
                        if (recordedLessonBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        refresh.setLoadmoreFinished(true);
                        page = 1;
                    }
                    Share.d("Listsize" + List.size());
                    Share.d("page" + page);
                    break;

                case 2:
                    ToastUtils.showToast(getActivity(), result.getMessage().toString());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        view.getId();

    }


    /**
     * 打开所选课程的详情
     **/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VideoCourseDetailActivity.class);
        intent.putExtra("sectionid", List.get(position).getSectionId());
        intent.putExtra("imageurl", List.get(position).getImageUrl());
        intent.putExtra("paytype", List.get(position).getPayType());
        startActivity(intent);


    }


    /**
     * Builds a new adapter over List on every call and attaches the click listener; when List is
     * empty it shows the courseno view instead.
     */
    private void initEnent() {
        if (List.size() > 0) {
            RecordedLessonAdapter adapter = new RecordedLessonAdapter(getActivity(), List);
            lv_allcourse.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            lv_allcourse.setOnItemClickListener(this);
        } else {
            courseno.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }
}

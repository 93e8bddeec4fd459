/*
 * Shows a paged list of question-explanation videos, but only when the stored "isbuy" flag matches
 * the isbuy string resource; otherwise it shows the "courseno" placeholder and sends no request.
 * Each request is an OkGo JSON POST carrying the user id, token, page number and page size. The
 * callback parses the reply and posts a code (0, 1 or 2) to the handler, which updates the views.
 * The page field is shared by the refresh listeners, the request and the handler: pull-down resets
 * it to 1, load-more raises it, and failures lower it again. Tapping a row opens VideoActivity
 * with that row's fields, again only for buyers.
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
import com.bravevex.club.education.adapter.ProblemResolutionAdapter;
import com.bravevex.club.education.bean.ProblemResolutionBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.VideoActivity;
import com.bravevex.club.education.utils.ClassPathResource;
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

public class FragProblemResolution extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root view from onCreateView; initView looks up its children here, so it must run after
     * inflation.
     */
    private View view;
    private LinearLayout courseno;
    private ListView lv_problem;
    private SmartRefreshLayout refresh;

    /**
     * 1-based page number sent as startNum. The handler replaces the rows when it is 1 and appends
     * them when it is higher.
     */
    private int page = 1;
    private String isbuy;
    /**
     * Rows currently shown; the adapter is built over this list and onItemClick indexes it by row
     * position, so it must match what the adapter displays.
     */
    private List<ProblemResolutionBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Holds one response's rows until they are merged into List.
     */
    private List<ProblemResolutionBean.ResultBean.ListBean> tempList = new ArrayList<>();

    private ProblemResolutionBean problemResolutionBean;
    private ProblemResolutionAdapter adapter;
    /**
     * Last parsed status, written in onSuccess before any message is sent, so handler cases 0 and
     * 2 can read its message.
     */
    private JsonResult result;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_problemresolution, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
        //判断是否购买课程
        isbuy = (String) SPUtils.get(getActivity(), "isbuy", "");
        Share.i("isbuy" + isbuy);
        // Listeners are attached only on this branch, so non-buyers get neither the first request
        // nor load-more handling.
        if (!ClassPathResource.isEmptyOrNull(isbuy) && isbuy.equals(getString(R.string.isbuy))){
            courseno.setVisibility(View.INVISIBLE);
            getProblemResolutionOkGo();
            //刷新
            initRefresh();
        }else {
            courseno.setVisibility(View.VISIBLE);
        }



    }

    private void initView(){
        courseno = (LinearLayout) view.findViewById(R.id.courseno);
        lv_problem = (ListView) view.findViewById(R.id.lv_problem);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
    }

    private void initValue(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    //刷新
    private void initRefresh(){
        // Lets load-more fire even when the rows don't fill the screen, so a short first page can
        // still lead to page 2.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        //下拉刷新
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts from the first page, which makes the handler rebuild the
                // adapter instead of appending.
                page = 1;
                getProblemResolutionOkGo();
            }
        });
        //上拉加载
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised only once an adapter exists, i.e. after a page has been
                // shown; before that, load-more requests the same page again.
                if (adapter != null) page ++;
                getProblemResolutionOkGo();
            }
        });

    }

    //获得数据
    private void getProblemResolutionOkGo(){
        // Credentials are read from preferences on every call, so a new login applies to the next
        // request.
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        String token = (String) SPUtils.get(getActivity(), "token", "");
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", userid);
        // startNum gets the page number itself, e.g. "3" on the second load-more after a refresh.
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);
        final JSONObject jsonObject = new JSONObject(params);

        // tag(this) lets onDestroy cancel this fragment's requests; cacheKey names the cache
        // entry.
        OkGo.<String>post("http://api.learning.example:8010/appAPIService/sectionService/getVideoForQuestionList")
                .tag(this)
                .cacheKey("problem")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        result = Json.json_message(response.body().toString());
                        Share.d("问题解析" + response.body().toString());

                        // An OK state parses the full bean, a token error posts 2, and any other
                        // state rolls the page back and posts 0 to toast the server message.
                        if (result.getState().equals(getString(R.string.network_ok)))
                        {
                            Gson gson = new Gson();
                            problemResolutionBean = gson.fromJson(response.body().toString(),
                                    new TypeToken<ProblemResolutionBean>(){}.getType());

                            // A null list posts nothing, so the rows already shown stay as they
                            // are.
                            if (problemResolutionBean.getResult().getList() != null){
                                handler.sendEmptyMessage(1);
                            }

                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }else {
                            // Rolls back so the next load-more asks for the same page again, e.g.
                            // page 3 fails → 2, and the next load-more raises it to 3 again.
                            if (page > 1) page --;
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same rollback for transport errors; the guard keeps page from going
                        // below 1.
                        if (page > 1) page --;
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or error, so both the refresh and load-more
                        // spinners stop whichever gesture started the request.
                        super.onFinish();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });


    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //显示服务器返回的提示信息
                case 0:
                    ToastUtil.shortToast(getActivity(), result.getMessage().toString());
                    break;
                case 1:

                    // A non-empty result is taken by reference; otherwise a fresh empty list is
                    // used.
                    if (problemResolutionBean.getResult().getList().size() > 0){
                        tempList = problemResolutionBean.getResult().getList();
                    }else {
                        tempList = new ArrayList<>();
                    }

                        //page == 1代表是刷新之后
                        if (page == 1){
                            List.clear();
                            List.addAll(tempList);
                            adapter = new ProblemResolutionAdapter(getActivity(), List);
                            lv_problem.setAdapter(adapter);
                            initEnent();
                            tempList.clear();
                            refresh.setLoadmoreFinished(false);
                            if (problemResolutionBean.getResult().isIsLastPage()){
                                refresh.setLoadmoreFinished(true);
                            }

                        }else {
                            //上拉加载更多
                            if (problemResolutionBean.getResult().isIsLastPage()){
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            // Re-run after every page so the placeholder and item listener follow
                            // whether List is empty.
                            initEnent();
                            tempList.clear();
                        }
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The flag is read again at tap time and compared with the literal "1".
        String isbuy = (String) SPUtils.get(getActivity(), "isbuy", "");
        if (isbuy.equals("1")){
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            // Position i indexes List, the same list the adapter displays.
            intent.putExtra("imageurl", List.get(i).getImageUrl());
            intent.putExtra("videourl", List.get(i).getVideoUrl());
            intent.putExtra("videoid", List.get(i).getQrId());
            intent.putExtra("videoname", List.get(i).getQrTitle());
            startActivity(intent);
        }else {
            ToastUtils.showToast(getActivity(), getString(R.string.isbuy_toast));
        }


    }

    private void initEnent(){
        // The item listener is attached only once rows exist. An empty List shows the placeholder
        // again.
        if (List.size() > 0){
            //点击播放视频监听
            lv_problem.setOnItemClickListener(this);
            courseno.setVisibility(View.GONE);
        }else {
            courseno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }
}

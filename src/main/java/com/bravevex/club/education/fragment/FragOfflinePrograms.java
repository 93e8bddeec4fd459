/*
 * Lists the user's purchased offline classes (payType "C") in a paged ListView wrapped by a
 * SmartRefreshLayout. onActivityCreated binds the views, fires the first request for page 1, then
 * installs the refresh and load-more listeners. Those listeners reset or advance the shared page
 * counter and call getOfflineProgramsOkGo. The OkGo callback parses the reply into result and
 * offineProgramsBean and sends a code to the handler. The handler replaces or appends rows, shows
 * the empty-state view, or sends the user to login, and tapping a row opens CoursesDetailActivity
 * for that class id.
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
import com.bravevex.club.education.adapter.OfflineProgramsAdapter;
import com.bravevex.club.education.bean.OffineProgramsBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.LoginActivity;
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

//线下课程
public class FragOfflinePrograms extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    /**
     * Empty-state layout; initEnent hides it once List has rows, and handler code 0 shows it.
     */
    private LinearLayout orderno;
    private ListView lv_offlineprograms;
    private SmartRefreshLayout refresh;
    private OfflineProgramsAdapter adapter;
    /**
     * 1-based page number sent as startNum. Refresh sets it to 1 and load-more increments it,
     * while handler codes 0 and 2 step it back so the same page can be requested again.
     */
    private  int page = 1;
    /**
     * Rows of every page loaded so far; it is handed to the adapter, and item clicks index into
     * it.
     */
    private List<OffineProgramsBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Holds the rows of the latest reply until they are copied into List, and is cleared
     * afterwards.
     */
    private List<OffineProgramsBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private JsonResult result;
    /**
     * Last parsed reply; the handler reads its list and last-page flag, so it is assigned before
     * code 1 is sent.
     */
    private OffineProgramsBean offineProgramsBean;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_offlineprograms, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
        // The first request goes out with page 1 before the refresh listeners are installed.
        getOfflineProgramsOkGo();
        initRefresh();
    }

    private void initView() {
        orderno=view.findViewById(R.id.orderno);
        lv_offlineprograms=view.findViewById(R.id.lv_offlineprograms);
        refresh=view.findViewById(R.id.refresh);

    }

    private void initValue() {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

        }

    }

    private void initRefresh() {
        // Allows load-more even when the first page does not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, which makes the handler replace the rows
                // rather than append them.
                page=1;
                getOfflineProgramsOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                    // Example: after page 1 has loaded, a pull-up sends startNum 2; if that
                    // request fails, code 0 brings page back to 1.
                    page++;
                    getOfflineProgramsOkGo();
            }
        });

    }
    private void getOfflineProgramsOkGo() {
        String userid=(String) SPUtils.get(getActivity(),"userid","");
        String token=(String)SPUtils.get(getActivity(),"token","");
        HashMap<String,String> params=new HashMap<>();
        params.put("payType","C");
        params.put("userId",userid);
        // startNum carries the page number, not an item offset; the page size comes from
        // Urls.PAGESIZE.
        params.put("startNum",String.valueOf(page));
        params.put("pageSize",Urls.PAGESIZE);
        params.put("token",token);
        JSONObject jsonObject=new JSONObject(params);
        OkGo.<String>post("http://www.edu-service.example:8010/xdjyAPIService/classService/getClassBuyOwner")
                .tag(this)
                .cacheKey("Offline")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result=Json.json_message(response.body().toString());
                        Share.d("已购线下课"+response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))){
                            Gson gson=new Gson();
                            offineProgramsBean=gson.fromJson(response.body().toString(),new TypeToken<OffineProgramsBean>(){}.getType());
                            // A null list counts as no data and sends code 0; an empty but present
                            // list still goes through code 1.
                            if (offineProgramsBean.getResult().getList()!= null){
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(0);
                            }

                        }else if (result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(0);
                        // A transport failure sends code 0 to undo the page step and also shows a
                        // failure toast.
                        ToastUtils.showToast(getActivity(),getString(R.string.getokgofail));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and error, so both indicators stop
                        // whatever the outcome.
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Code 0 undoes the page step and shows the empty-state view; rows already in
                    // the adapter are left as they are.
                    page--;
                    orderno.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (offineProgramsBean.getResult().getList().size()>0){
                        tempList=offineProgramsBean.getResult().getList();
                    }else {
                        tempList = new ArrayList<>();
                    }
                    // On page 1 a new adapter is built over List, replacing whatever was shown.
                    // Later pages append to List and notify the existing adapter instead.
                    if (page==1){
                        List.clear();
                        List.addAll(tempList);
                        adapter=new OfflineProgramsAdapter(getActivity(),List);
                        lv_offlineprograms.setAdapter(adapter);
                        initEnent();
                        tempList.clear();
                        // Load-more is re-enabled on every first page, then disabled again if the
                        // server flags that page as the last one.
                        refresh.setLoadmoreFinished(false);
                        if (offineProgramsBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                        }
                    }else {
                        if (offineProgramsBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                        }
                        List.addAll(tempList);
                        // The adapter is handed List again before the view is told the data
                        // changed.
                        adapter.setList(List);
                        adapter.notifyDataSetChanged();
                        initEnent();
                        tempList.clear();
                    }
                    Share.d("Listsize"+List.size());
                    Share.d("page"+page);
                    break;
                case 2:
                    // Code 2 is a token error: the page step is undone, the server message is
                    // shown and LoginActivity is opened.
                    page--;
                    ToastUtils.showToast(getActivity(),result.getMessage().toString());
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    break;

            }

        }
    };
    /**
     * Called after each page is merged; it attaches the row listener only when List has rows and
     * toggles the empty-state view to match.
     */
    private void initEnent() {
        if (List.size()>0){
            lv_offlineprograms.setOnItemClickListener(this);
            orderno.setVisibility(View.GONE);
        }else {
            orderno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent(getActivity(),CoursesDetailActivity.class);
        // position indexes List, the list given to the adapter, to pick the class id for the
        // detail screen.
        intent.putExtra("classid",List.get(position).getClassId());
        startActivity(intent);


    }
}

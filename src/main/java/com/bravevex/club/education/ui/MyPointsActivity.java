/*
 * Shows the signed-in user's points total and a paged list of points records, with pull-to-refresh
 * and pull-up loading. getCheckPointsOkGo posts the current page number with the stored user id
 * and token, and parses the reply into the shared threeTestPointsBean field. It then posts a
 * message to the handler, which rebuilds the list for page 1 or appends the rows for later pages.
 * The refresh and load-more listeners change page before each request, and failures step page
 * back.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.MyPointAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ThreeTestPointsBean;
import com.bravevex.club.education.contants.JsonResult;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyPointsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    /**
     * Last parsed reply envelope; the handler's case 2 reads its message, so it must be set before
     * message 2 is sent.
     */
    private JsonResult result;
    private String point;
    private TextView point_tv,point_time;
    /**
     * One-based page number sent as startNum; refresh resets it to 1 and load-more increments it.
     */
    private int page=1;
    /**
     * Backing list handed to MyPointAdapter; it holds every row loaded since the last page-1
     * reply.
     */
    private List<ThreeTestPointsBean.ResultBean.ListBean> List=new ArrayList<>();
    /**
     * Holds the rows of the latest reply until they are copied into List; it is cleared after
     * every merge.
     */
    private List<ThreeTestPointsBean.ResultBean.ListBean> tempList=new ArrayList<>();
    private ListView lv_point;
    private LinearLayout pointno;
    private SmartRefreshLayout refresh;
    private MyPointAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置底部导航栏颜色
            window.setNavigationBarColor(Color.parseColor("#000408"));
        }
        //android 5.0以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_myponits);
        // Read from the intent but not used by the rest of this class.
        point= (getIntent().getStringExtra("point"));
        initView();
        initValue();
        // The first load runs before initRefresh, so the listeners are attached while that request
        // may still be in flight.
        getCheckPointsOkGo();
        initRefresh();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Empty or failed result, so the empty-state view is shown.
                    pointno.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if(threeTestPointsBean.getResult().getList().size()>0) {
                        tempList=threeTestPointsBean.getResult().getList();
                    }else {
                        tempList=new ArrayList<>();
                    }
                    // On page 1 the list is replaced and the adapter rebuilt; on later pages the
                    // new rows are appended to the existing adapter.
                    if(page==1) {
                        List.clear();

                        List.addAll(tempList);
                        adapter=new MyPointAdapter(MyPointsActivity.this,List);
                        lv_point.setAdapter(adapter);
                        initEnent();
                        // The copy into List must happen first, because tempList can be the same
                        // list object as the bean's result list.
                        tempList.clear();
                        // Re-enables load-more, since a previous last-page reply may have disabled
                        // it.
                        refresh.setLoadmoreFinished(false);
                        if(threeTestPointsBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                        }
                        if(!ClassPathResource.isEmpty(String.valueOf(threeTestPointsBean.getResult().getTotalPoints()))){
                            point_tv.setText(String.valueOf(threeTestPointsBean.getResult().getTotalPoints()));
                        }
                        // The expiry text is set only when balance points are non-empty and above
                        // zero and an end time is present; otherwise point_time keeps its layout
                        // text. For example, balance "20" with end time "X" gives "20分将于X过期".
                        if(!ClassPathResource.isEmpty(threeTestPointsBean.getResult().getBalancePoints())
                                &&Integer.valueOf(threeTestPointsBean.getResult().getBalancePoints())>0
                                && !ClassPathResource.isEmpty(threeTestPointsBean.getResult().getEndTime())){
                            point_time.setText(threeTestPointsBean.getResult().getBalancePoints()+"分将于"+threeTestPointsBean.getResult().getEndTime()+"过期");
                        }
                    }else {
                        if(threeTestPointsBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                        }
                        List.addAll(tempList);
                        adapter.setList(List);
                        adapter.notifyDataSetChanged();
                        initEnent();
                        tempList.clear();
                    }
                        Share.d("Listsize"+List.size());

                    Share.d("page"+page);
                    break;
                // Token error: the server message is shown and the login screen is opened, but
                // this activity is not finished.
                case 2:
                    ToastUtils.showToast(MyPointsActivity.this,result.getMessage().toString());
                    Intent intent=new Intent(MyPointsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        lv_point=(ListView) findViewById(R.id.lv_point);
        pointno=(LinearLayout) findViewById(R.id.pointno);
        refresh=(SmartRefreshLayout) findViewById(R.id.refresh);
        title.setText("我的积分");
        point_tv = (TextView) findViewById(R.id.point_tv);
        point_time=(TextView)findViewById(R.id.point_time);
    }

    private void initValue() {
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /****
     * 刷新查询
     */
    private  void initRefresh(){
        //内容不满一页时也允许上拉加载
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getCheckPointsOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request; the failure paths in getCheckPointsOkGo lower it
                // again.
                page++;
                getCheckPointsOkGo();
            }
        });
    }

    /***
     *  分页查询积分记录
     */
    private void getCheckPointsOkGo(){
        // Credentials come from SharedPreferences and fall back to empty strings when absent.
        final  String userid=(String) SPUtils.get(this, "userid", "");
        final  String token=(String) SPUtils.get(this, "token", "");
        final String requesturl= "http://www.server.example:8010/xdjyAPIService/testpaperService/getPointsLogList";
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",userid);
        params.put("startNum", String.valueOf(page));
        params.put("pageSize",Urls.PAGESIZE);
        params.put("token",token);
        final JSONObject jsonObject=new JSONObject(params);
        // Tagged with this activity so onDestroy can cancel it. The request runs on the io
        // scheduler and its results arrive on the main thread.
        OkGo.<String>post(requesturl).tag(this)
                .cacheKey("threecheckpoint")
                .upJson(jsonObject).converter(new StringConvert())
                .adapt(new ObservableResponse<String>()).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Runs at subscription time and shows the loading UI before the request is
                        // sent.
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The disposable is handed to BaseActivity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        result= Json.json_message(stringResponse.body().toString());
                        Share.d("查分"+stringResponse.body().toString());
                        // The state is compared with a string resource to detect success.
                        if (result.getState().equals(getString(R.string.network_ok))){
                            Gson gson = new Gson();
                            threeTestPointsBean=gson.fromJson(stringResponse.body().toString(),new TypeToken<ThreeTestPointsBean>(){}.getType());

                                // A null list posts message 0 and leaves the shown list as it is.
                                // A non-null empty list goes through message 1, so a page-1 empty
                                // reply clears the list.
                                if (threeTestPointsBean.getResult().getList()!=null){
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(0);
                                }
                        }
                        else {
                            // Steps back a page so the next pull-up asks for the same page again.
                            // For example, if loading page 3 fails, page returns to 2 and the next
                            // pull-up sends 3 again.
                            if(page>1) page--;
                            //判断tokenerr  跳转登录页面
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                // Message 0 is still sent after this, so the empty-state view is
                                // also shown on a token error.
                                handler.sendEmptyMessage(2);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // RxJava calls either onError or onComplete, not both, so this path must
                        // dismiss the loading view and stop both refresh indicators itself.
                        if(page>1) page--;
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    // Called after a successful onNext. The handler messages are queued, so they
                    // may be handled after the indicators have already stopped.
                    @Override
                    public void onComplete() {
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                    }
                });
    }

    /**
     * Written in onNext and read in the handler; both run on the main thread.
     */
    private ThreeTestPointsBean threeTestPointsBean;
//    根据列表是否为空显示 pointno
    private void initEnent(){
            // Shows the empty-state view only when no rows have been loaded at all, checking the
            // full list rather than the latest page.
            if(List.size()>0){
                pointno.setVisibility(View.GONE);
            }else {
                pointno.setVisibility(View.VISIBLE);
            }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo request still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

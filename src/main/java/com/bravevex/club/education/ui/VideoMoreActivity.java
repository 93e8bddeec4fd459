/*
 * Shows a paged list of free trial videos with pull-to-refresh and load-more. onCreate binds the
 * views and requests page 1, then wires the back button and the refresh listeners.
 * getVideoMoreOkGo sends the current page number, parses a successful reply into videoAuditionBean
 * and sends message 1 to MyHandler. Message 1 replaces List on page 1 or appends to it on later
 * pages. The field page is shared state: refresh resets it to 1, load-more raises it, and the
 * failure paths lower it back. Tapping a row opens VideoActivity with that row's video fields.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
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
import android.widget.AdapterView;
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
import com.bravevex.club.education.adapter.VideoMoreAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.VideoAuditionBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoMoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private LinearLayout      back;
    private TextView          title;
    /**
     * The 1-based page number, sent as startNum. It is only raised by load-more once an adapter
     * exists, and it is lowered on failure when above 1.
     */
    private int               page = 1;
    /**
     * A staging list for the latest page's rows. It is set in handler case 1 and cleared after
     * merging. Because it aliases the bean's own list, clearing it also empties that list, after
     * the rows have been copied into List.
     */
    private List<VideoAuditionBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * Every row shown so far. The page-1 adapter receives this same list object, so later addAll
     * calls are visible to it, and onItemClick positions index into it.
     */
    private List<VideoAuditionBean.ResultBean.ListBean> List     = new ArrayList<>();
    private JsonResult        result;
    private LinearLayout      courseno;
    private SmartRefreshLayout refresh;
    private ListView            lv_videomore;
    private VideoMoreAdapter    adapter;
    /**
     * The latest successfully parsed reply, written in onNext and read by MyHandler case 1.
     */
    private VideoAuditionBean   videoAuditionBean;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));//底部导航的背景色
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_videomore);
        // initView must run before the request, because the request's callbacks use refresh,
        // courseno and lv_videomore.
        initView();
        getVideoMoreOkGo();
        initValue();
        initRefresh();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void initView()
    {
        this.back = (LinearLayout) findViewById(R.id.back);
        this.title = (TextView) findViewById(R.id.title);
        this.courseno = (LinearLayout) findViewById(R.id.courseno);
        this.refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        this.lv_videomore = (ListView) findViewById(R.id.lv_videomore);
    }
    
    private void initValue()
    {
        this.back.setOnClickListener(this);
        this.title.setText("免费试听");
        
    }
    
    private void initRefresh()
    {
        // Load-more is allowed even when the list does not fill the screen, so a short first page
        // can still pull the next one.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Resetting to 1 makes handler case 1 take the replace path rather than appending.
                page = 1;
                getVideoMoreOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                // page only advances once a first page has built the adapter. For example, if the
                // first load failed, the adapter is null and page stays 1, so load-more requests
                // page 1 again and takes the replace path.
                if (adapter != null) page += 1;
                getVideoMoreOkGo();
            }
        });
    }
    
    private void getVideoMoreOkGo()
    {
        String userid=(String) SPUtils.get(this,"userid","");
        String token=(String) SPUtils.get(this,"token","");
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("startNum",String.valueOf(page));
        // The page size comes from Urls.PAGESIZE; only the page number varies between requests.
        params.put("pageSize",Urls.PAGESIZE);
        params.put("userId",userid);
        params.put("token",token);
        JSONObject jsonObject=new JSONObject(params);
        // Same request pipeline as the evaluation screen, including the shared "course" cache key.
        // The reply is handled on the main thread and the page number comes from the field.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassFreeOnline")
                .tag(this)
                .cacheKey("course")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception
                    {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable d)
                    {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response)
                    {
                        result=Json.json_message(response.body().toString());
                        Share.d("试听视频"+response.body().toString());
                        if(result.getState().equals(getString(R.string.network_ok)))
                        {
                            Gson gson = new Gson();
                            videoAuditionBean=gson.fromJson(response.body().toString(),new TypeToken<VideoAuditionBean>(){}.getType());
                            // Message 1 is sent only when the list is non-null. With a null list
                            // nothing changes, and onComplete still stops the indicators without
                            // rolling back page.
                            if(videoAuditionBean.getResult().getList()!=null)
                            {
                                handler.sendEmptyMessage(1);
                            }
                        }
                        else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }
                        else{
                            // Undoes the load-more increment so the next load-more asks for the
                            // same page again. For example, a rejected page 3 sets page back to 2,
                            // and the next load-more requests 3 again.
                            if (page > 1) page -= 1;
                            ToastUtil.shortToast(VideoMoreActivity.this,result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        e.printStackTrace();
                        dismissLoading();
                        // onComplete does not follow onError, so both refresh indicators are
                        // stopped here as well.
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                    }
                });

    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads from List by position, so positions match the rows the adapter shows. This
        // listener is registered only through initEnent when List is non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("videourl", List.get(position).getVideoUrl());
        bundle.putString("videoname", List.get(position).getVideoName());
        bundle.putString("videoid", List.get(position).getVideoId());
        bundle.putString("imageurl", List.get(position).getImageUrl());
        openActivity(VideoActivity.class, bundle);
    }
    private void initEnent()
    {
        // Switches between the empty placeholder courseno and the list. Setting the click listener
        // again on later pages just replaces it with the same one.
        if(List.size()>0){
            lv_videomore.setOnItemClickListener(this);
            courseno.setVisibility(View.GONE);
            lv_videomore.setVisibility(View.VISIBLE);
        }else{
            courseno.setVisibility(View.VISIBLE);
            lv_videomore.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity in getVideoMoreOkGo.
        OkGo.getInstance().cancelTag(this);
    }
    //消息被处理
    private final MyHandler  handler = new MyHandler(this);
    public class MyHandler extends Handler
    {
        private WeakReference<Activity> reference;
        
        public MyHandler(Activity activity)
        {
            reference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            if (reference.get() != null)
            {
                switch (msg.what)
                {
                    case 0:
                        // A failed later page only undoes its increment and keeps the rows already
                        // shown, so page 2 failing sets page back to 1. A failed first page shows
                        // the placeholder, hides the list and turns off load-more.
                        if (page > 1)
                        {
                            page -= 1;
                            break;
                        }
                        courseno.setVisibility(View.VISIBLE);
                        lv_videomore.setVisibility(View.GONE);
                        refresh.setLoadmoreFinished(true);
                        break;
                    case 1:
                        // tempList is reassigned only for a non-empty page. Otherwise it stays the
                        // earlier, already cleared list, so nothing is added.
                        if(videoAuditionBean.getResult().getList().size()>0)
                        {
                            tempList=videoAuditionBean.getResult().getList();
                        }
                        // For page 1 the contents are replaced, a new adapter is built over List
                        // and load-more is re-enabled. Load-more is then turned off again if the
                        // server marks this as the last page.
                        if (page == 1)
                        {
                            List.clear();
                            List.addAll(tempList);
                            initEnent();
                            adapter = new VideoMoreAdapter(VideoMoreActivity.this,List);
                            lv_videomore.setAdapter(adapter);
                            tempList.clear();
                            refresh.setLoadmoreFinished(false);
                            if(videoAuditionBean.getResult().isIsLastPage())
                            {
                                refresh.setLoadmoreFinished(true);
                            }
                        }else{
                            // For later pages the rows are appended, and the adapter is handed the
                            // same List object before being told to redraw.
                            if(videoAuditionBean.getResult().isIsLastPage())
                            {
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            initEnent();
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            tempList.clear();
                        }
                        break;
                    case 2:
                        // On a token error the server message is shown and LoginActivity is
                        // opened; this screen stays in place.
                        ToastUtils.showToast(VideoMoreActivity.this,result.getMessage().toString());
                        Intent intent = new Intent(VideoMoreActivity.this,LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    }
}

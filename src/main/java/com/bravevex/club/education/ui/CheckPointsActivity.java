/*
 * Shows a paged list of class records for the signed-in user (sectionType 1), with pull-to-refresh
 * and load-more. The page field is shared state: refresh resets it to 1, load-more increments it,
 * and getCheckPointsOkGo sends it as startNum with Urls.PAGESIZE rows. The response is parsed into
 * RecordedLessonBean on the main thread, then the Handler merges the list by message code. Page 1
 * replaces the rows and builds a new adapter, while later pages append and notify the adapter.
 * Failures step the page back and show the empty view, and a token error opens login. initEnent
 * toggles the empty-state view after each merge.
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
import com.bravevex.club.education.adapter.CheckPointAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.RecordedLessonBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CheckPointsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView title;
    private LinearLayout back;
    private ListView lv_point;
    /**
     * Number of the page to request, starting at 1. It is changed before a request is sent and
     * stepped back by message 0 if the request fails.
     */
    private int page = 1;
    private RecordedLessonBean recordedLessonBean;
    /**
     * List holds every row shown by the adapter. tempList holds only the page just received,
     * before it is merged in.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> List = new ArrayList<>();
    private List<RecordedLessonBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private LinearLayout pointno;
    private SmartRefreshLayout refresh;
    private CheckPointAdapter adapter;
    private JsonResult result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colours are set only on API 21 and later, where these Window setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //去除半透明状态栏 设置为自己定义的颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));

        }
        // The first request is queued before initRefresh runs. Its callbacks are posted to the
        // main thread, so they only touch refresh after onCreate has returned.
        setContentView(R.layout.activity_checkpoints);
        initView();
        initValue();
        getCheckPointsOkGo();
        initRefresh();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        lv_point = (ListView) findViewById(R.id.lv_point);
        pointno = (LinearLayout) findViewById(R.id.pointno);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
    }

    private void initValue() {
        title.setText("查分");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Message codes: 0 = failure, 1 = a page arrived in recordedLessonBean, 2 = token error.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Undoes the increment made for this request, so the next load-more asks for
                    // the same page again. Example: page 2 fails, page drops back to 1, and the
                    // next pull sends 2 again.
                    page--;
                    pointno.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // An empty page gives an empty tempList, so the merge below adds nothing.
                    if (recordedLessonBean.getResult().getList().size() > 0) {
                        //不为空
                        tempList = recordedLessonBean.getResult().getList();
                    } else {
                        //没有更多文章了
                        tempList = new ArrayList<>();
                    }
                    // The first page replaces everything and sets a fresh adapter. Load-more is
                    // re-enabled first, then disabled again if the server marks this as the last
                    // page.
                    if (page == 1) {
                        List.clear();
                        List.addAll(tempList);
                        adapter = new CheckPointAdapter(CheckPointsActivity.this, List);
                        lv_point.setAdapter(adapter);
                        initEnent();
                        // addAll already copied the elements into List, so clearing tempList
                        // leaves the shown rows intact.
                        tempList.clear();
                        //设置刷新不去掉底部
                        refresh.setLoadmoreFinished(false);
                        if (recordedLessonBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        // Later pages append to the adapter created for page 1 and refresh it in
                        // place.
                        if (recordedLessonBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                        List.addAll(tempList);
                        adapter.setList(List);
                        adapter.notifyDataSetChanged();
                        initEnent();
                        tempList.clear();
                    }
                    Share.d("Listsize" + List.size());
                    Share.d("page" + page);
                    break;
                // Token error: shows the server's message and opens login without closing this
                // screen.
                case 2: {
                    ToastUtils.showToast(CheckPointsActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(CheckPointsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    private void initRefresh() {
        // Lets the user pull to load more even when the rows do not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the Handler take its replace branch rather than append.
                page = 1;
                getCheckPointsOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request. Example: with page 1 shown, pulling up sends
                // startNum "2".
                page++;
                getCheckPointsOkGo();
            }
        });
    }

    private void getCheckPointsOkGo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        // Every value goes into the JSON as a string, such as sectionType "1" and startNum "2".
        // The token is sent inside the body.
        params.put("sectionType", 1 + "");
        params.put("userId", userid);
        params.put("startNum", page + "");
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/apiService/classService/getClassInfo")
                .tag(this)
                .cacheKey("checkpoint")
                .upJson(jsonObject)
                .converter(new StringConvert())                 //添加 Rxjava 的适配器
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.d("查分" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            recordedLessonBean = gson.fromJson(response.body().toString(), new TypeToken<RecordedLessonBean>() {
                            }.getType());
                            // Message 1 is sent only for a non-null list. With a null list no
                            // message is sent, so the rows, the empty view and page all stay as
                            // they were.
                            if (recordedLessonBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // A token error queues code 2 and then code 0. The login screen opens,
                            // and page is also stepped back and the empty view shown.
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                handler.sendEmptyMessage(2);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Both indicators are stopped here because onComplete does not follow
                        // onError. The failure is then handled like a server error, through
                        // message 0.
                        e.printStackTrace();
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        // Both finish calls are made because this callback does not know whether a
                        // refresh or a load-more started the request.
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });
    }
    /**
     * Shows the pointno placeholder only when List is empty. It runs after every merge, so it
     * tracks the current row count.
     */
    private void initEnent() {
        if (List.size() > 0){
            pointno.setVisibility(View.GONE);
        }else {
            pointno.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header views so that position indexes the adapter's rows rather than the
        // ListView's children.
        position=position-lv_point.getHeaderViewsCount();
        view.findViewById(R.id.no_pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so no callback touches views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }
}

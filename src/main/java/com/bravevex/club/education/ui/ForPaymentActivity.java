/*
 * Shows a paged list of pending-payment entries from the class-info service, with pull-to-refresh
 * and load-more. The page field drives paging: refresh sets it to 1, load-more increments it, and
 * every failure or token error decrements it. getForPaymentOkGo posts the user id, token, page and
 * page size, parses the reply into recordedLessonBean and signals the handler, which rebuilds the
 * list for page 1 or appends for later pages. The shared List backs the adapter, and initEnent
 * switches the empty-state view from its size.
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
import com.bravevex.club.education.adapter.ForPaymentAdapter;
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

public class ForPaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout back;
    private TextView title;
    private ListView lv_forpay;
    private LinearLayout pay_no;
    private ForPaymentAdapter adapter;
    private JsonResult result;

    /**
     * One-based page number sent as startNum; it can drop to 0 after a failed first page, and the
     * next refresh or load-more brings it back to 1.
     */
    private int page = 1;
    private RecordedLessonBean recordedLessonBean;
    /**
     * Single list object that the adapter displays; it is cleared and refilled for page 1 and only
     * appended to afterwards.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> List = new ArrayList<>();
    private List<RecordedLessonBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private SmartRefreshLayout refresh;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Undoing the increment means the next load-more asks for the same page again;
                    // for example a failed page 3 sets page to 2, and load-more then requests 3.
                    page--;
                    pay_no.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    if (recordedLessonBean.getResult().getList().size() > 0) {
                        // tempList refers to the bean's own list here, not to a copy.
                        tempList = recordedLessonBean.getResult().getList();
                    } else {
                        tempList = new ArrayList<>();
                    }
                    // Page 1 replaces everything and builds a new adapter; later pages append to
                    // List and notify the existing adapter.
                    if (page == 1) {
                        List.clear();
                        List.addAll(tempList);
                        adapter = new ForPaymentAdapter(ForPaymentActivity.this, List);
                        lv_forpay.setAdapter(adapter);
                        initEnent();
                        // List has already copied the entries, so clearing tempList does not
                        // change what the adapter shows.
                        tempList.clear();
                        /**
                         * 判断分页加载更多
                         */
                        refresh.setLoadmoreFinished(false);
                        // Load-more is switched back on first so that a refresh after reaching the
                        // end can page again; it is switched off when the server marks this page
                        // as the last.
                        if (recordedLessonBean.getResult().isIsLastPage()) {

                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        if (recordedLessonBean.getResult().isIsLastPage()) {

                            refresh.setLoadmoreFinished(true);
                        }
                        List.addAll(tempList);
                        // Passes the same List instance already held by the adapter, then notifies
                        // it so the appended rows are drawn.
                        adapter.setList(List);
                        adapter.notifyDataSetChanged();
                        initEnent();

                        tempList.clear();
                    }

                    Share.d("Listsize" + List.size());
                    Share.d("page" + page);
                    break;
                //token错误
                case 3:
                    // The page is rolled back as in case 0 before LoginActivity opens, so the
                    // failed page is requested again later.
                    page--;
                    ToastUtils.showToast(ForPaymentActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(ForPaymentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));//设置状态栏颜色

        }
        setContentView(R.layout.activity_forpayment);
        initView();
        initValue();
        // The first page is requested before the refresh listeners are attached; the request
        // finishes asynchronously, so its callbacks still reach refresh.
        getForPaymentOkGo();
        initRefresh();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        lv_forpay = (ListView) findViewById(R.id.lv_forpay);
        pay_no = (LinearLayout) findViewById(R.id.pay_no);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        title.setText("待付款");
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

    /**
     * 下拉刷新与上拉加载
     */
    private void initRefresh() {
        //是否在列表不满一页时候开启上拉加载功能
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from page 1, which makes the handler replace the list
                // instead of appending.
                page = 1;
                getForPaymentOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request; a failed load rolls it back through
                // handler case 0.
                page++;
                getForPaymentOkGo();
            }
        });
    }

    private void getForPaymentOkGo() {
        // User id and token come from SPUtils and default to empty strings when nothing is stored.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("sectionType", "1");
        params.put("userId", userid);
        // The page number itself is sent, not an item offset: page 2 sends "2".
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // Tagged with the activity so onDestroy can cancel it by tag.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassInfo")
                .tag(this)
                .cacheKey("forpay")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        result = Json.json_message(stringResponse.body().toString());
                        Share.d("待付款" + stringResponse.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            recordedLessonBean = gson.fromJson(stringResponse.body().toString(), new TypeToken<RecordedLessonBean>() {
                            }.getType());

                            // A null list goes to case 0, while an empty but non-null list goes to
                            // case 1 and leaves an empty List that shows the empty view.
                            if (recordedLessonBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        // Both end callbacks stop the refresh and load-more indicators, so the
                        // layout never stays stuck in a loading state.
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        showToast(getResources().getString(R.string.getokgofail));
                        // A network error goes through case 0, which rolls back the page and shows
                        // the empty-state view.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });
    }

    /**
     * 判空
     */
    private void initEnent() {
        // The empty-state view is shown only while List has no entries.
        if (List.size() > 0) {
            pay_no.setVisibility(View.GONE);
        } else {
            pay_no.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions include header rows, so the header count is subtracted; with one
        // header, position 3 maps to index 2 of List.
        int listPosition = position - lv_forpay.getHeaderViewsCount();

        view.findViewById(R.id.no_pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list request still tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Loads the user's paid orders page by page from a JSON POST and shows them in a ListView inside a
 * pull-to-refresh layout. getAlreadyPaymentOkGo builds the request from the stored userid and
 * token plus the current page. It parses the reply into the result and recordedLessonBean fields,
 * then posts a code to handler. Handler then fills the list, shows the empty-state view, or sends
 * the user to LoginActivity. The page field is shared: refresh resets it to 1, load-more
 * increments it before the call, and failure paths decrement it. onDestroy cancels requests tagged
 * with this activity.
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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.AlreadyPaymentAdapter;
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

import io.reactivex.Observable;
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

/**
 * 已付款页面
 */
public class AlreadyPaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout back;
    private TextView title;
    private ListView lv_alreadypay;
    /**
     * Page number starting at 1 and sent as startNum; page 1 means replace the list, any higher
     * page means append.
     */
    private int page = 1;
    /**
     * The single backing list given to the adapter: appended to on later pages and cleared only
     * when page 1 arrives.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Holds one parsed page between the reply and its merge into List.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * Written in onNext and read afterwards by handler, so handler works on the most recently
     * parsed reply.
     */
    private RecordedLessonBean recordedLessonBean;
    private JsonResult result;
    private AlreadyPaymentAdapter adapter;
    private SmartRefreshLayout refresh;
    private LinearLayout pay_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_alreadypayment);
        initView();
        initValue();
        // Fetches page 1 directly; every later load comes from the refresh or load-more listeners
        // set up next.
        getAlreadyPaymentOkGo();
        initRefresh();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        lv_alreadypay = (ListView) findViewById(R.id.lv_alreadypay);// 已付款
        pay_no = (LinearLayout)findViewById(R.id.pay_no);
        refresh = (SmartRefreshLayout)findViewById(R.id.refresh);

        title.setText("已付款");
    }

    /**
     * 控件事件
     */
    private void initValue() {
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
     * 上下拉加载
     */
    private void initRefresh() {
        // Lets load-more fire even when the first page does not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getAlreadyPaymentOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getAlreadyPaymentOkGo();
            }
        });
    }

    /**
     * 已付款数据请求
     */
    private void getAlreadyPaymentOkGo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sectionType", "1");
        hashMap.put("userId", userid);
        // Sends the page number itself, not a row offset: on page 3 startNum is "3".
        hashMap.put("startNum", String.valueOf(page));
        hashMap.put("pageSize", Urls.PAGESIZE);
        hashMap.put("token", token);
        JSONObject jsonObject = new JSONObject(hashMap);
        // The tag ties this request to the activity so that cancelTag in onDestroy can abort it.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassInfo")
                .tag(this)
                .cacheKey("alreadypay")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Runs when the subscription is made, before the request starts;
                        // dismissLoading in onComplete or onError hides the indicator again.
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> listResponse) {
                        // The body is parsed twice: first into JsonResult only to read the state
                        // code, then fully into RecordedLessonBean.
                        result = Json.json_message(listResponse.body().toString());
                        Share.d("已付款" + listResponse.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            recordedLessonBean = gson.fromJson(listResponse.body().toString(), new TypeToken<RecordedLessonBean>() {
                            }.getType());
                            // A null list sends no message, so List and page stay unchanged while
                            // onComplete still stops the spinners.
                            if (recordedLessonBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            // Token-error state: handler rolls page back and routes to
                            // LoginActivity.
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        // Both finish calls run because nothing here records whether a refresh or
                        // a load-more started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        showToast(getResources().getString(R.string.getokgofail));
                        // Code 0 rolls back the page increment and shows the empty-state view.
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
     * Created as a field while the activity is built, so it binds to the main looper and every
     * case runs on the UI thread after onNext returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Undoes the load-more increment so the next pull asks for the same page
                    // again. A failed load of page 3 leaves page at 2, and the next load-more
                    // sends 3 once more.
                    page--;
                    pay_no.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (recordedLessonBean.getResult().getList().size() > 0) {
                        tempList = recordedLessonBean.getResult().getList();
                    } else {
                        tempList = new ArrayList<>();
                    }
                    // Page 1 (first load or refresh) rebuilds the adapter around List, while later
                    // pages append to List and only notify the existing adapter.
                    if (page == 1){
                        List.clear();
                        List.addAll(tempList);
                        adapter = new AlreadyPaymentAdapter(AlreadyPaymentActivity.this, List);
                        lv_alreadypay.setAdapter(adapter);
                        initEnent();
                        // Here tempList is the bean's own list, so clearing it after the copy
                        // empties the parsed page, not List.
                        tempList.clear();
                        // Load-more is re-enabled first, since an earlier last page may have
                        // switched it off, and then switched off again if this page is the last.
                        refresh.setLoadmoreFinished(false);
                        if (recordedLessonBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                    }
                    }else {
                        if (recordedLessonBean.getResult().isIsLastPage()){
                            refresh.setLoadmoreFinished(true);
                        }
                        // Appends after the last-page check, so the final page's rows are still
                        // added before load-more stops.
                        List.addAll(tempList);
                        adapter.setList(List);
                        adapter.notifyDataSetChanged();
                        initEnent();
                        tempList.clear();
                    }
                    Share.d("Listsize"+List.size());
                    Share.d("page"+page);
                    break;
                case 2:
                    page--;
                    // Shows the server's message before opening the login screen; this activity is
                    // not finished and stays underneath.
                    ToastUtils.showToast(AlreadyPaymentActivity.this, result.getMessage().toString());
                    Intent intent=new Intent(AlreadyPaymentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * 设置无订单显示
     */
    private void initEnent() {
        // Shows pay_no only when List is empty after a merge, and hides it otherwise.
        if (List.size()>0){
            pay_no.setVisibility(View.GONE);
        }else {
            pay_no.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header rows makes position index the adapter's data instead of the
        // ListView rows.
        position = position - lv_alreadypay.getHeaderViewsCount();// 得到实际的位置
        view.findViewById(R.id.no_pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts any OkGo request still running under this activity's tag, set in
        // getAlreadyPaymentOkGo.
        OkGo.getInstance().cancelTag(this);

    }

}

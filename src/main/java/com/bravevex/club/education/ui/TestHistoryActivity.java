/*
 * Shows the signed-in user's past test scores as a paged list with pull-down refresh and pull-up
 * load-more. Each fetch posts the stored user id, token and current page to the history service.
 * The RxJava observer parses the reply on the main thread and hands off to MyHandler by message
 * code: 1 for a page of data, 2 for a token error, 0 for no data or failure. The page counter is
 * shared by the refresh listeners, the request and the handler, so it is moved before a request
 * and stepped back when one fails. Tapping a row opens a score dialog for that entry.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.bravevex.club.education.adapter.TestHistoryAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.TestHistoryBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.fragment.MyDialogFragment;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TestHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout back,courseno;
    private TextView title;
    private JsonResult result;
    private TestHistoryBean testHistoryBean;
    /**
     * Holds only the page just received; it is merged into List and then cleared, so it is empty
     * between responses.
     */
    private List<TestHistoryBean.ResultBean.ListBean> tempList = new ArrayList<>();//用于加载更多
    /**
     * Backing list for the adapter: page 1 replaces its contents and later pages append, so it
     * holds every page loaded since the last refresh.
     */
    private List<TestHistoryBean.ResultBean.ListBean> List = new ArrayList<>();
    private TestHistoryAdapter adapter;
    private ListView lv_history;
    /**
     * One-based page number sent as startNum; 1 makes the handler rebuild the list, and any value
     * above 1 makes it append.
     */
    private int page = 1;
    private SmartRefreshLayout refresh;

    /**
     * Receives the result codes posted by the network observer; one instance serves every request.
     */
    private final MyHandler handler = new MyHandler(this);

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断手机系统的版本  即API大于21才执行
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408")); // 设置底部虚拟按键条为全黑
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));//顶部全黑
        }
        setContentView(R.layout.activity_testhistory);
        initView();
        // The first page is requested after initView because the observer's callbacks touch
        // refresh, courseno and the list view.
        getHistoryOkGo();
        initValue();
        initRefresh();

    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("历史成绩");
        courseno= findViewById(R.id.courseno);
        lv_history=findViewById(R.id.lv_history);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);

    }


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

    private void initRefresh() {
        refresh.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down restarts at page 1 so the handler clears the list instead of
                // appending.
                page=1;
                getHistoryOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and the failure branches step it back
                // so the next pull-up asks for the same page. Example: on page 2 a pull-up sends
                // startNum 3; if that fails, page returns to 2.
                page++;
                getHistoryOkGo();
            }
        });
    }
    private void getHistoryOkGo() {
        // Credentials saved at login; missing values default to empty strings and are still sent.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("userId", userid);
        params.put("token", token);
        // The body is a flat JSON object with every value as a string, for example startNum "2"
        // alongside pageSize, userId and token.
        JSONObject jsonObject = new JSONObject(params);

        // Tagged with the activity so onDestroy can cancel it; the raw body is converted to a
        // String and wrapped in an Observable.
        Observable<Response<String>> observable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getQuesttionHistory")
                .tag(this)
                .cacheKey("history")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // The request runs on the io scheduler; doOnSubscribe sits below subscribeOn, so
        // showLoading runs on the subscribing thread, and results are delivered on the main
        // thread.
        observable.subscribeOn(Schedulers.io())
                // 可以做一些准备工作
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                //在主线程处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        //添加到Rxjava
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // The state field picks the branch: the network_ok string means success,
                        // tokenerr means the token was rejected, and anything else is a
                        // server-side failure shown with its message.
                        result = Json.json_message(response.body().toString());
                        Share.d("历史测试" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            testHistoryBean = gson.fromJson(response.body().toString(), new TypeToken<TestHistoryBean>() {
                            }.getType());
                            // A null list sends no message, so the list and the empty view stay as
                            // they were.
                            if( testHistoryBean.getResult().getList()!=null){
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            // Rolls back the page advanced by load-more; page 1 is never
                            // decremented.
                            if(page>1) page--;
                            ToastUtil.shortToast(TestHistoryActivity.this,result.getMessage());
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if(page>1) page--;
                        dismissLoading();
                        // Both indicators are stopped because the same request serves refresh and
                        // load-more, and onComplete does not run after onError.
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the indicators stop once the handler message has
                        // been queued.
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();

                    }
                });

    }

    private void initEnent() {
        // Row clicks are enabled only once List has entries; an empty list shows the courseno view
        // instead.
        if (List.size()>0){
            lv_history.setOnItemClickListener(this);
        }else{
            courseno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the tapped row so showDialog reads the matching entry from List.
        this.position=position;
        showDialog();

    }

    /****
     * 弹框显示
     */
    private int position;

    /**
     * Passes the row's questionsName, uqId and falseNum to MyDialogFragment; position indexes
     * List, which the adapter is built on, so it matches the tapped row.
     */
    public  void showDialog() {
        MyDialogFragment scoreDialog = new MyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("questionsName", List.get(position).getQuestionsName());
        bundle.putString("uqId", List.get(position).getUqId());
        bundle.putString("falseNum", List.get(position).getFalseNum());
        scoreDialog.setArguments(bundle);//为弹框设置参数
        scoreDialog.show(getFragmentManager(), "EditNameDialog");
    }

    /**
     * Turns the observer's result codes into UI changes on the main thread, acting only while the
     * weak reference still returns the activity.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            this.reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0://无数据
                        courseno.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // An empty server list becomes a fresh empty list so both branches below
                        // merge it the same way.
                        if(testHistoryBean.getResult().getList().size()>0){
                            tempList=testHistoryBean.getResult().getList();

                        }else{
                            tempList=new ArrayList<>();
                        }
                        // First page: rebuild the adapter over List, reset load-more, then lock it
                        // again if the server marks this as the last page. Example: a refresh
                        // returning isLastPage true shows the rows and disables further pull-up.
                        if(page==1){
                            List.clear();
                            List.addAll(tempList);
                            adapter = new TestHistoryAdapter(TestHistoryActivity.this, List);
                            lv_history.setAdapter(adapter);
                            initEnent();
                            // tempList points at the bean's list, so this empties that list; the
                            // rows already copied into List are kept.
                            tempList.clear();
                            refresh.setLoadmoreFinished(false);
                            if(testHistoryBean.getResult().isIsLastPage()==true){
                                refresh.setLoadmoreFinished(true);
                            }
                        }else{
                            // Later pages append to the same List and notify the existing adapter
                            // rather than creating a new one.
                            if(testHistoryBean.getResult().isIsLastPage()==true){
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            initEnent();
                            tempList.clear();
                        }

                        break;
                    case 2://token错误
                        // Shows the server's message and opens LoginActivity; this activity is not
                        // finished.
                        ToastUtils.showToast(TestHistoryActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(TestHistoryActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity in getHistoryOkGo.
        OkGo.getInstance().cancelTag(TestHistoryActivity.this);
    }
}

/*
 * Lists the user's tests and opens the result screen for a tapped one. getTestsOkGo posts the
 * stored user id and token to the test paper service, and the observer routes the parsed reply to
 * an anonymous Handler by code: 1 rebuilds the list, 2 handles a rejected token, 0 shows the empty
 * notice. There is no paging: pull-down refresh reloads the whole list and replaces the adapter.
 * List is shared between the handler and onItemClick, which reads the tapped row's user test paper
 * id.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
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
import com.bravevex.club.education.adapter.MyTestsAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ThreeTestResultsBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
 * 我的测试
 */

public class ThreeTestListActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
    private LinearLayout back,testno;
    private TextView title,testno_alert,point_tv;
    private JsonResult result;
    private ThreeTestResultsBean threeTestResultsBean;
    /**
     * Replaced as a whole on each successful load, so it holds only the latest response's rows.
     */
    private List<ThreeTestResultsBean.ResultBean.ListBean> List = new ArrayList<>();
    private MyTestsAdapter adapter;
    private ListView lv_test;
    private SmartRefreshLayout refresh;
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
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));//顶部全黑
        }
        setContentView(R.layout.activity_mytestlist);
        initView();
        initValue();
        // Views and the item listener are bound before the first request so its callbacks find
        // them ready.
        getTestsOkGo();
        initRefresh();
    }
    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        lv_test= findViewById(R.id.lv_test);
        testno= findViewById(R.id.testno);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        testno_alert=findViewById(R.id.testno_alert);
        testno_alert.setText("暂无测试内容");
        title.setText("我的测试");
    }
    private void initValue() {
        back.setOnClickListener(this);
        lv_test.setOnItemClickListener(this);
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
        //刷新监听
        refresh.setEnableLoadmoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each refresh reloads the full list; this request carries no page parameter.
                getTestsOkGo();
            }
        });
    }
    private void getTestsOkGo() {
        String userid= (String) SPUtils.get(this,"userid","");
        String token=(String) SPUtils.get(this,"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        // The body is a flat JSON object with userId and token as strings.
        JSONObject jsonObject = new JSONObject(params);

        // Tagged with the activity so onDestroy can cancel it; the raw body is converted to a
        // String and wrapped in an Observable.
        Observable<Response<String>> observable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/testpaperService/getTestpaperList")
                .tag(this)
                .cacheKey("TestsOkGo")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                // 可以做一些准备工作
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // doOnSubscribe sits below subscribeOn, so showLoading runs on the
                        // subscribing thread rather than the io thread.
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
                        result = Json.json_message(response.body().toString());
                        Share.d("测试结果类列表" + response.body().toString());
                        // The state field decides the branch: network_ok means success, and any
                        // other state falls to the else branch.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            threeTestResultsBean = gson.fromJson(response.body().toString(), new TypeToken<ThreeTestResultsBean>() {
                            }.getType());
                            // A null list sends no message, leaving the previous adapter in place.
                            if ( threeTestResultsBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // A token error sends 2 and then 0, so the login screen opens and the
                            // empty notice is shown; any other failure sends 0 alone.
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                handler.sendEmptyMessage(2);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);

                        // onComplete does not run after onError, so the refresh animation is
                        // stopped here as well.
                        refresh.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();

                        refresh.finishRefresh();
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    testno.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // An empty server list becomes a fresh empty list, and the toggle below then
                    // shows testno. Example: 3 rows hide testno and show the list; 0 rows show
                    // testno.
                    if(threeTestResultsBean.getResult().getList().size()>0){
                        List= threeTestResultsBean.getResult().getList();
                    }else{
                        List=new ArrayList<>();
                    }
                    if(List.size()>0){
                        testno.setVisibility(View.GONE);
                    }else{
                        testno.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built for each load because List is a new object each time.
                    adapter = new MyTestsAdapter(ThreeTestListActivity.this, List);
                    lv_test.setAdapter(adapter);
                    Share.d("Listsize"+List.size());
                    break;
                case 2://token错误
                    // Shows the server's message and opens LoginActivity; this screen is not
                    // finished.
                    ToastUtils.showToast(ThreeTestListActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(ThreeTestListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity in getTestsOkGo.
        OkGo.getInstance().cancelTag(ThreeTestListActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle=new Bundle();
        // position indexes List, which the current adapter wraps, so the id matches the tapped row
        // and reaches ThreeTestResultsActivity as "id".
        bundle.putString("id",List.get(position).getUserTestPaperId());
        openActivity(ThreeTestResultsActivity.class,bundle);

    }
}

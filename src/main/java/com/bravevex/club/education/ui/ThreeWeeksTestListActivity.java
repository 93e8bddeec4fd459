/*
 * Lists the user's training-camp test papers and opens either a paper's test or its result.
 * onCreate wires the views, fetches the list once and then lets pull-to-refresh fetch it again
 * through the same getPaperListOkGo. That method posts the user's id and token through OkGo,
 * wrapped as an RxJava Observable, and handles the reply on the main thread by replacing the List
 * field and the adapter. onItemClick reads that same List by position, so it always matches the
 * adapter set last.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.bravevex.club.education.adapter.ThreeWeeksListAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ThreeWeeksListBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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

/**
 * 三次测试：训练营的试卷列表
 */
public class ThreeWeeksTestListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * testno is the empty-state view, shown whenever the fetch fails or returns no papers.
     */
    private LinearLayout back, testno;
    private TextView title, testno_alert;
    private JsonResult result;
    private ListView lv_threeweeks;
    private SmartRefreshLayout refresh;
    /**
     * Replaced as a whole on each successful fetch, and read by position in onItemClick.
     */
    private List<ThreeWeeksListBean.ResultBean.ListBean> List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threeweekstestlist);
        initView();
        // The first fetch starts before the refresh listener exists; later fetches come only from
        // pull-to-refresh.
        getPaperListOkGo();
        initRefresh();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        testno = findViewById(R.id.testno);
        testno_alert = findViewById(R.id.testno_alert);
        lv_threeweeks = findViewById(R.id.lv_threeweeks);
        refresh = findViewById(R.id.refresh);
        title.setText("三次测试");
        testno_alert.setText("暂无测试内容");
        back.setOnClickListener(this);
        lv_threeweeks.setOnItemClickListener(this);
    }

    private void initRefresh() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPaperListOkGo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void getPaperListOkGo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(Urls.URL_THREETESTSWEEKSLIST)
                .tag(this)
                .upJson(jsonObject)
                .converter(new StringConvert())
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
                        // Hands the Disposable to BaseActivity through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        result = Json.json_message(response.body());
                        Share.d("三次测试" + response.body());
                        // network_ok parses the full body, tokenerr shows the message and opens
                        // login, and any other state shows the message together with the empty
                        // view.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            ThreeWeeksListBean bean = new Gson().fromJson(response.body(), new TypeToken<ThreeWeeksListBean>() {
                            }.getType());
                            // A missing result or list becomes an empty list, so the adapter, the
                            // testno check and onItemClick never see null.
                            List = bean.getResult() != null && bean.getResult().getList() != null
                                    ? bean.getResult().getList() : new ArrayList<ThreeWeeksListBean.ResultBean.ListBean>();
                            lv_threeweeks.setAdapter(new ThreeWeeksListAdapter(ThreeWeeksTestListActivity.this, List));
                            // Zero papers shows testno; one or more hides it.
                            testno.setVisibility(List.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            ToastUtils.showToast(ThreeWeeksTestListActivity.this, result.getMessage());
                            Intent intent = new Intent(ThreeWeeksTestListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(ThreeWeeksTestListActivity.this, result.getMessage());
                            testno.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the stream without calling onComplete, so the loading view
                        // and the refresh spinner must be closed here as well.
                        e.printStackTrace();
                        dismissLoading();
                        refresh.finishRefresh();
                        showToast(getString(R.string.getokgofail));
                        testno.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for every response that arrives, whatever state the
                        // server returned, so loading and refresh always end.
                        dismissLoading();
                        refresh.finishRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // isTest "1" opens ThreeTestActivity with the paper's testPaperId, and "2" opens
        // ThreeTestResultsActivity with userTestPaperId, which that screen reads as id; any other
        // value does nothing.
        if (List.get(position).getIsTest().equals("1")) {
            bundle.putString("id", List.get(position).getTestPaperId());
            openActivity(ThreeTestActivity.class, bundle);
        } else if (List.get(position).getIsTest().equals("2")) {
            bundle.putString("id", List.get(position).getUserTestPaperId());
            openActivity(ThreeTestResultsActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

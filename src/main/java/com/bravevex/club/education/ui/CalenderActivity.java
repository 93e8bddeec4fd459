/*
 * Shows the signed-in user's timetable of bought offline lessons. onCreate tints the system bars,
 * binds the views, then posts the saved userid and token as JSON to the timetable endpoint. The
 * RxJava chain sends the request on the io scheduler and handles the reply on the main thread.
 * There each item of result.list becomes a CalenderNewDataBean for CalenderLvAdapter, and the
 * empty-state view shows when no items arrive. A tokenerr state opens LoginActivity. Requests are
 * tagged with the activity so onDestroy can cancel them.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CalenderLvAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.CalenderNewDataBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @descrip《课程表》
 */
public class CalenderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private ListView lv_calender;
    private LinearLayout calenderno;
    /**
     * State and message of the most recent reply, rewritten on every onNext.
     */
    private JsonResult result;
    /**
     * Backing rows for the adapter; cleared before each refill so a second reply replaces rows
     * rather than appending to them.
     */
    private List<CalenderNewDataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both blocks need API 21, the level where Window gained the navigation and status bar
        // colour setters.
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
        // The layout must be set before initView looks up views, and the views must exist before
        // the request's callbacks touch lv_calender and calenderno.
        setContentView(R.layout.activity_calender);
        initView();
        getCalenderOkGo();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        lv_calender = (ListView) findViewById(R.id.lv_calender);
        calenderno = (LinearLayout) findViewById(R.id.calenderno);
        title.setText("课程表");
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

    /***
     *  查询已购线下课程的课程表
     */
    private void getCalenderOkGo() {
        // SPUtils is read with empty-string defaults, so a missing login still sends empty strings
        // rather than null.
        final String userid = (String) SPUtils.get(this, "userid", "");
        final String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        // The map becomes a flat body shaped like {"userId":"…","token":"…"}.
        final JSONObject jsonObject = new JSONObject(params);
        // The activity is the tag so that cancelTag in onDestroy can find and cancel this call.
        OkGo.<String>post(Urls.URL_CALENDERTABLE).tag(this)
                .upJson(jsonObject).converter(new StringConvert())
                .adapt(new ObservableResponse<String>()).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Runs when the chain subscribes, before the request goes out;
                        // dismissLoading sits in both onComplete and onError so the spinner clears
                        // on either ending.
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        Share.d("课程表" + stringResponse.body());
                        // The branch is chosen by comparing state with the network_ok and tokenerr
                        // resources. The resource string is on the left of equals, so a null state
                        // falls through to the final else.
                        result = Json.json_message(stringResponse.body());
                        if (getString(R.string.network_ok).equals(result.getState())) {
                            try {
                                // Expected shape is {"result":{"list":[{…},…]}}; a missing result
                                // or list key throws JSONException, which is caught below.
                                JSONArray array = new JSONObject(stringResponse.body()).getJSONObject("result").getJSONArray("list");
                                list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    // optString gives an empty string for an absent field, so a
                                    // partial item still becomes a row; arguments are passed by
                                    // position to the CalenderNewDataBean constructor.
                                    list.add(new CalenderNewDataBean(item.optString("lessonStartTime"), item.optString("schoolName"),
                                            item.optString("classType"), item.optString("subjectName"), item.optString("className"),
                                            item.optString("teacherName"), item.optString("lessonNum")));
                                }
                            } catch (JSONException e) {
                                // After a parse failure, list keeps whatever was added before the
                                // throw, and the lines below still show it.
                                e.printStackTrace();
                            }
                            // A fresh adapter is set on every successful reply rather than
                            // notifying an existing one.
                            lv_calender.setAdapter(new CalenderLvAdapter(CalenderActivity.this, list));
                            // The empty-state view is the inverse of the rows: 3 items hide
                            // calenderno, 0 items show it.
                            calenderno.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (getString(R.string.tokenerr).equals(result.getState())) {
                            //判断tokenerr  跳转登录页面
                            ToastUtils.showToast(CalenderActivity.this, result.getMessage());
                            // This screen is not finished, so it stays on the back stack under the
                            // login screen.
                            Intent intent = new Intent(CalenderActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // onComplete does not follow onError in RxJava, so the spinner must be
                        // cleared here; the empty-state view is shown because no rows were loaded.
                        dismissLoading();
                        showToast(getResources().getString(R.string.getokgofail));
                        calenderno.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity so its callbacks cannot touch views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}

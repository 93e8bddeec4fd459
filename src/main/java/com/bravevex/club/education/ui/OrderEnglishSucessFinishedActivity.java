/*
 * A payment-success screen for the English camp that lists schools and their group QR codes.
 * onCreate sets up a horizontal RecyclerView and immediately posts the saved userid and token to
 * the school QR-code endpoint. The reply is handled on the main thread; on a network_ok state,
 * Gson maps it to SchoolDataBean, whose school list fills EnglishWeiXinAdapter. A tokenerr state
 * toasts and opens LoginActivity, and other states only toast. No loading indicator is shown, and
 * onDestroy cancels the call by tag.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.EnglishWeiXinAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.SchoolDataBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import org.json.JSONObject;

import java.util.HashMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 英语训练营支付成功，扫码加入学校微信群
 */
public class OrderEnglishSucessFinishedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private RecyclerView rv_school;
    /**
     * State and message of the latest reply.
     */
    private JsonResult result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderenglishsucess);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        rv_school = findViewById(R.id.rv_school);
        title.setText("支付成功");
        back.setOnClickListener(this);
        // Horizontal and not reversed, so schools scroll sideways in the order the server sends
        // them.
        rv_school.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        getSchoolOkGo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 学校二维码获取
     */
    private void getSchoolOkGo() {
        // Empty-string defaults mean a missing login sends empty values instead of null.
        String userId = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // Tagged with the activity so cancelTag in onDestroy can stop it.
        OkGo.<String>post(Urls.URL_ENGLISHSCHOOLQRCODE)
                .tag(this)
                .cacheKey("englishschool")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("学校二维码" + response.body());
                        result = Json.json_message(response.body());
                        // The resource string is on the left of equals, so a null state falls
                        // through to the final else.
                        if (getString(R.string.network_ok).equals(result.getState())) {
                            // The same body is parsed again, this time into the full bean; the
                            // schools sit under result.schoolList.
                            SchoolDataBean schoolDataBean = new Gson().fromJson(response.body(), SchoolDataBean.class);
                            rv_school.setAdapter(new EnglishWeiXinAdapter(OrderEnglishSucessFinishedActivity.this,
                                    schoolDataBean.getResult().getSchoolList()));
                        } else if (getString(R.string.tokenerr).equals(result.getState())) {
                            ToastUtils.showToast(OrderEnglishSucessFinishedActivity.this, result.getMessage());
                            // This screen is not finished, so it stays on the stack beneath the
                            // login screen.
                            startActivity(new Intent(OrderEnglishSucessFinishedActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showToast(OrderEnglishSucessFinishedActivity.this, result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stack trace goes to the log, then a generic failure toast; the list
                        // stays empty.
                        e.printStackTrace();
                        showToast(getString(R.string.getokgofail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the school request if it is still pending.
        OkGo.getInstance().cancelTag(this);
    }
}

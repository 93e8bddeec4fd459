/*
 * Lets the user edit a nickname and send it to the server. The field starts with the name extra.
 * The submit button trims the text, rejects empty input with a toast, and otherwise posts userid,
 * nickName and token as JSON through an RxJava chain. On a network_ok state, the new name goes
 * back to the caller as the change_name extra with RESULT_OK, and the screen closes. On tokenerr,
 * LoginActivity opens; any other state only shows its message.
 */
package com.bravevex.club.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @descrip《修改昵称》
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText change_name_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changename);
        ((TextView) findViewById(R.id.title)).setText("修改昵称");
        change_name_et = (EditText) findViewById(R.id.change_name_et);
        // With no name extra, the field starts empty.
        change_name_et.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.change_name_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.change_name_bt:
                // Trimming comes first, so spaces-only input counts as empty: "   " becomes "" and
                // triggers the prompt instead of a request.
                String name = change_name_et.getText().toString().trim();
                if (ClassPathResource.isEmpty(name)) {
                    showToast("请输入昵称");
                } else {
                    getChangeNameOkGo(name);
                }
                break;
        }
    }

    /**
     * name is final because the anonymous observer reads it in onNext after the reply arrives.
     */
    private void getChangeNameOkGo(final String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", (String) SPUtils.get(this, "userid", ""));
        params.put("nickName", name);
        params.put("token", (String) SPUtils.get(this, "token", ""));
        // The body is a flat object with the three keys userId, nickName and token.
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(Urls.URL_CHANGENAME)
                .tag(this)
                .cacheKey("changename")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Shown at subscription time; both onComplete and onError dismiss it.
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
                        Share.d("name" + response.body());
                        JsonResult result = Json.json_message(response.body());
                        // The server's message is shown for every state, before the branch, so
                        // success and token-error replies toast too.
                        showToast(result.getMessage());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Intent intent = new Intent();
                            intent.putExtra("change_name", name);
                            // setResult must come before finish so the caller's onActivityResult
                            // receives RESULT_OK with the change_name extra.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            // On a token error the user is sent to log in; this screen is not
                            // finished here.
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // onError ends the stream without onComplete, so dismissLoading is
                        // repeated here.
                        showToast(getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Lets a signed-in user change their password. onClick checks the three input fields.
 * getChangePasswordOkGo then reads the stored user id, hashes the old and repeated new password
 * with StringUtil.makeMd5 and posts them as JSON through OkGo, wrapped in an RxJava Observable.
 * The reply is parsed on the main thread and handed to a Handler as a message code. Both the
 * subscriber and the Handler use the shared result field, so result is always assigned before a
 * message is sent. On success the user is sent to LoginActivity and this screen closes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ChangePasswordBean;
import com.bravevex.club.education.chat.pickerimage.utils.StringUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private LinearLayout back;
    private String userId;
    /**
     * Status and message of the latest response: written in onNext, then read by the Handler to
     * show the server's message.
     */
    private JsonResult result;
    private String token;
    /**
     * All three are filled in onClick. getChangePasswordOkGo reads old_pd and pd_newagain again,
     * so the new password sent is the repeated entry, which equals pd_new once validation has
     * passed.
     */
    private String pd_newagain;
    private String pd_new;
    private String old_pd;
    private EditText change_pd_old;
    private EditText change_pd_new;
    private EditText change_pd_newagain;
    private Button change_pd_sure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These Window colour setters exist only from API 21 on, so older devices keep their
        // default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //去除半透明状态栏 设置为自己定义的颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The status bar colour only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // was added just above.
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));

        }
        // The layout must be set before initView, since findViewById looks up views inside it.
        // initValue in turn needs the views that initView found.
        setContentView(R.layout.activity_changepassword);
        initView();
        initValue();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        // Old password is ev1, new is ev3 and the repeat is ev4.
        change_pd_old = (EditText) findViewById(R.id.change_pd_ev1);
        change_pd_new = (EditText) findViewById(R.id.change_pd_ev3);
        change_pd_newagain = (EditText) findViewById(R.id.change_pd_ev4);
        change_pd_sure = (Button) findViewById(R.id.change_pd_bt1);
    }

    private void initValue() {

        title.setText("修改密码");
        back.setOnClickListener(this);
        change_pd_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pd_bt1:
                old_pd = change_pd_old.getText().toString().trim();
                pd_new = change_pd_new.getText().toString().trim();
                pd_newagain = change_pd_newagain.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast shows:
                // empty old password, then an empty new or repeat field or a repeat shorter than 6
                // characters, then a mismatch. Example: "abc" typed in both new fields fails the
                // length check before equality is tested.
                if (ClassPathResource.isEmptyOrNull(old_pd)) {
                    ToastUtils.showToast(this, "请输入账号的密码");
                } else if (ClassPathResource.isEmptyOrNull(pd_new) || ClassPathResource.isEmptyOrNull(pd_newagain) || pd_newagain.length() < 6) {
                    ToastUtils.showToast(this, getResources().getString(R.string.register_passwords));
                } else if (!pd_new.equals(pd_newagain)) {
                    ToastUtils.showToast(this, "两次新密码输入不一致");
                } else {
                    getChangePasswordOkGo();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Created on the main thread without a Looper argument, so handleMessage runs there. Every
     * case reads result, which onNext sets before sending.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0: the server accepted the change. The user goes to login and this screen
                // is removed from the back stack.
                case 0:
                    ToastUtils.showToast(ChangePasswordActivity.this, result.getMessage());
                    openActivity(LoginActivity.class);
                    finish();

                    break;
                // Code 1: the server returned a non-ok state. The toast shows its message and the
                // user stays here to try again.
                case 1:
                    ToastUtils.showToast(ChangePasswordActivity.this, result.getMessage());
                    break;
                // Code 2 opens login but leaves this screen on the back stack.
                case 2: {
                    ToastUtils.showToast(ChangePasswordActivity.this, result.getMessage().toString());
                    startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                }
            }
        }
    };

    private void getChangePasswordOkGo() {
        // Reads the user id from shared preferences, defaulting to an empty string.
        userId = (String) SPUtils.get(this, "userid", "");
        old_pd = change_pd_old.getText().toString().trim();
        pd_newagain = change_pd_newagain.getText().toString().trim();
        token = (String) SPUtils.get(this, "token", "");
        //加密
        String Md5oldpassword = StringUtil.makeMd5(old_pd);
        String Md5newpassword = StringUtil.makeMd5(pd_newagain);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("oldPasswd", Md5oldpassword);
        params.put("newPasswd", Md5newpassword);
        // A JSONObject built from the map gives a flat body with userId, oldPasswd and newPasswd,
        // which upJson sends as JSON.
        JSONObject jsonObject = new JSONObject(params);//这里是请求的jsonObject
        // The request is tagged with this activity so cancelTag in onDestroy can abort it.
        // subscribeOn(io) keeps the network call off the main thread and doOnSubscribe shows the
        // loading view. observeOn then delivers the callbacks on the main thread, where views and
        // the Handler may be touched.
        OkGo.<String>post("http://api.example:8010/apiService/userService/updatePassword")
                .tag(this)
                .cacheKey("changepassword")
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
                        // Hands the subscription to addDisposable from BaseActivity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // The body is parsed twice: first into JsonResult for the state and
                        // message, then by Gson into ChangePasswordBean.
                        result = Json.json_message(response.body().toString());
                        Share.d("修改" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            ChangePasswordBean changePasswordBean = gson.fromJson(response.body().toString(), new TypeToken<ChangePasswordBean>() {
                            }.getType());
                            // Success is only reported when the bean's result is non-null. An ok
                            // state with a null result sends no message, and the user simply stays
                            // here.
                            if (changePasswordBean.getResult() != null) {
                                handler.sendEmptyMessage(0);
                            }
                        } else {

                            // Any state other than network_ok goes to code 1 and shows the
                            // server's message.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // In RxJava, onComplete does not follow onError, so the loading view must
                        // be dismissed here as well. A network or parse failure shows a generic
                        // toast.
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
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
        // Cancels any OkGo request still tagged with this activity, so no callback arrives after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}

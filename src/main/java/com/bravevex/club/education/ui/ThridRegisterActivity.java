/*
 * Registers an account for a user who arrives through a third-party sign-in, linking a verified
 * mobile number to the third-party id and type passed in the starting Intent. The "get code"
 * button validates the number, asks the server for an SMS code and, on success, starts a 60-second
 * countdown that locks the button. The register button validates the form and posts the number,
 * code and third-party pair. A successful response is kept in thirdRegisterBean and handed to the
 * Handler, which logs into IM, uploads the push registration id, stores the session values and
 * opens MainActivity. All requests are tagged with this activity so onDestroy can cancel them.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.ThirdRegisterBean;
import com.bravevex.club.education.chat.database.UserEntry;
import com.bravevex.club.education.chat.utils.SharePreferenceManager;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.StatusBarUtil;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.widget.EditTextWithDel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/*第三方注册*/
public class ThridRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back area; a click on it just finishes the activity.
     */
    private RelativeLayout register_rl1;
    /**
     * register_et1 holds the phone number and register_et3 the password field.
     */
    private EditTextWithDel register_et1, register_et3;
    private EditText register_et2;
    private Button register_getcode, register_bt2;
    /**
     * Filled from the text fields at click time, trimmed, so they always reflect the latest input
     * rather than edits made while a request is in flight.
     */
    private String register_tel, register_password, register_code;
    /**
     * Shared by the SMS, register and push callbacks; each response overwrites it, so only read it
     * inside the callback that just set it.
     */
    private JsonResult result;
    /**
     * Built once in initValue and only started after the SMS request reports success.
     */
    private TimeCount time;
    private CheckBox register_rules;
    boolean check = true;
    /**
     * Both read from the launching Intent in onCreate and sent unchanged in the register request.
     */
    private String thirdId;
    private String thirdType;
    /**
     * Set in the register onNext before message 1 is sent; the Handler, ImLogin and ImPush all
     * read it, so they must only run after a successful registration.
     */
    private ThirdRegisterBean thirdRegisterBean;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only from the register success path, once thirdRegisterBean holds a
                // non-empty result.
                case 1:
                    //登录IM
                    if (!ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getImUser()) && !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getImPasswd()))
                    {
                        // IM login and push registration need only the IM user and password; they
                        // start even if the stricter check below fails, and both finish
                        // asynchronously after this method returns.
                        ImLogin();
                        ImPush();
                    }

                    // All six fields must be non-empty to treat the session as complete; if any is
                    // missing the user gets a data error toast and stays on this screen.
                    if (!ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getImUser()) &&
                            !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getImPasswd()) &&
                            !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getMobile()) &&
                            !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getUserId()) &&
                            !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getToken()) &&
                            !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getIsBuyClasses())
                    ) {
                        // Clears every stored session key first, so no value from an earlier
                        // account survives next to the new one.
                        SPUtils.remove(ThridRegisterActivity.this, "tel");
                        SPUtils.remove(ThridRegisterActivity.this, "password");
                        SPUtils.remove(ThridRegisterActivity.this, "userid");
                        SPUtils.remove(ThridRegisterActivity.this, "imuser");
                        SPUtils.remove(ThridRegisterActivity.this, "token");
                        SPUtils.remove(ThridRegisterActivity.this, "isbuy");
                        SPUtils.remove(ThridRegisterActivity.this, "isOldStudent");
                        SPUtils.remove(ThridRegisterActivity.this, "isEngTrainingBuy");

                        // The new session values are written under the same keys other screens
                        // read, including isOldStudent and isEngTrainingBuy, which are not part of
                        // the check above.
                        SPUtils.put(ThridRegisterActivity.this, "tel", thirdRegisterBean.getResult().getMobile());
                        SPUtils.put(ThridRegisterActivity.this, "userid", thirdRegisterBean.getResult().getUserId());
                        SPUtils.put(ThridRegisterActivity.this, "imuser", thirdRegisterBean.getResult().getImUser());
                        SPUtils.put(ThridRegisterActivity.this, "impassword", thirdRegisterBean.getResult().getImPasswd());
                        SPUtils.put(ThridRegisterActivity.this, "token", thirdRegisterBean.getResult().getToken());
                        SPUtils.put(ThridRegisterActivity.this, "isbuy", thirdRegisterBean.getResult().getIsBuyClasses());
                        SPUtils.put(ThridRegisterActivity.this, "isOldStudent", thirdRegisterBean.getResult().getIsOldStudent());
                        SPUtils.put(ThridRegisterActivity.this, "isEngTrainingBuy", thirdRegisterBean.getResult().getIsEngTrainingBuy());

                        // Finishing after opening MainActivity keeps Back from returning to the
                        // registration form.
                        openActivity(MainActivity.class);
                        finish();
                    } else
                        {
                            ToastUtils.showToast(ThridRegisterActivity.this, getString(R.string.data_err));
                        }
                    break;

                default:
                    break;
            }
        }
    };


    /*创建*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar and navigation bar styling are applied before the layout is set.
        StatusBarUtil.transparencyBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));//黑色
        }
        setContentView(R.layout.activity_thridregister);
        // initValue attaches listeners to the views found in initView, so this order is required.
        initView();
        initValue();

        // getStringExtra returns null for a missing extra; the values are only used when the
        // register request is built.
        Intent intent = getIntent();
        thirdId = intent.getStringExtra("thirdId");
        thirdType = intent.getStringExtra("thirdType");
    }


    /*初始化控件*/
    private void initView() {
        // Binds the fields to the views in activity_thridregister.
        register_rl1 = findViewById(R.id.register_rl1);
        register_et1 = findViewById(R.id.register_et1);
        register_et2 = findViewById(R.id.register_et2);
        register_getcode = findViewById(R.id.register_getcode);
        register_et3 = findViewById(R.id.register_et3);
        register_bt2 = findViewById(R.id.register_bt2);
        register_rules = findViewById(R.id.register_rules);
    }

    /*初始化数据*/
    private void initValue() {
        // register_rules is given this listener too, but its id has no case in onClick and falls
        // to default; its checked state is only read when registering.
        register_rl1.setOnClickListener(this);
        register_getcode.setOnClickListener(this);
        register_bt2.setOnClickListener(this);
        register_rules.setOnClickListener(this);

        // 60000 ms total with a tick every 1000 ms, so the button counts down roughly one second
        // at a time from about 60.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }


    /*事件点击*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.register_rl1:
                finish();
                break;

            //获取验证码
            case R.id.register_getcode:
                // The number is checked first for emptiness, then for format with isMobileNO2;
                // only a number passing both triggers the SMS request.
                register_tel = register_et1.getText().toString().trim();
                if (ClassPathResource.isEmptyOrNull(register_tel)) {
                    ToastUtils.showToast(ThridRegisterActivity.this, getResources().getString(R.string.register_number));
                } else if (!ClassPathResource.isMobileNO2(register_tel)) {
                    ToastUtils.showToast(ThridRegisterActivity.this, getResources().getString(R.string.toast_login_phone));
                } else {
                    getMessageOkGo();
                }
                break;

            //注册
            case R.id.register_bt2:
                // Checks run in order: number present, number format, SMS code present, agreement
                // box ticked; the first failure shows its toast and nothing is sent.
                register_tel = register_et1.getText().toString().trim();
                register_password = register_et3.getText().toString().trim();
                register_code = register_et2.getText().toString().trim();
                if (ClassPathResource.isEmptyOrNull(register_tel)) {
                    ToastUtils.showToast(ThridRegisterActivity.this, getResources().getString(R.string.register_number));
                }
                else if (!ClassPathResource.isMobileNO2(register_tel)) {
                    ToastUtils.showToast(ThridRegisterActivity.this, getResources().getString(R.string.toast_login_phone));
                } else if (ClassPathResource.isEmptyOrNull(register_code)) {
                    ToastUtils.showToast(ThridRegisterActivity.this, getResources().getString(R.string.register_message));
                } else if (!register_rules.isChecked()) {
                    ToastUtils.showToast(ThridRegisterActivity.this, "请阅读并勾选会员协议");
                } else {
                    // getThridRegisterOkGo reads the three fields again itself, so it does not
                    // depend on these assignments.
                    getThridRegisterOkGo();
                }
                break;

            // Opens the rules page in WebViewRulesActivity, passing the address in the bundle
            // under the key "url".
            case R.id.register_tv3:
                Bundle bundle = new Bundle();
                String url = "http://www.school.example:8020/xdjywebmanager/statics/html/rule/fuwu-rule.html";
                bundle.putString("url", url);
                ThridRegisterActivity.this.openActivity(WebViewRulesActivity.class, bundle);

                break;

            default:
                break;
        }
    }


    /**
     * Inner class so it can reach register_getcode and the activity's resources while the
     * countdown runs.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button to its enabled look with retry text once the countdown ends.
            register_getcode.setText("重新获取");
            register_getcode.setEnabled(true);
            // Re-attaches this activity as the click listener so a new code can be requested.
            register_getcode.setOnClickListener(ThridRegisterActivity.this);
            register_getcode.setTextColor(getResources().getColor(R.color.white));
            register_getcode.setBackground(getResources().getDrawable(R.drawable.shape_login));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows whole seconds left; integer division turns,
            // for example, 42500 ms into "42秒".
            register_getcode.setEnabled(false);
            register_getcode.setText(millisUntilFinished / 1000 + "秒");
            register_getcode.setTextColor(getResources().getColor(R.color.text_grey));
            register_getcode.setBackground(getResources().getDrawable(R.drawable.shape_login_click));
        }
    }


    /*获取手机验证码*/
    private void getMessageOkGo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", register_tel);
        // The "mark" value is sent as the constant "3" with every SMS request from this screen.
        params.put("mark", "3");
        // The map becomes a JSON object posted as the request body through upJson.
        JSONObject object = new JSONObject(params);
        // The request runs on the io scheduler, shows the loading view when subscribed, and
        // delivers results on the main thread so callbacks can update views.
        OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/commonService/sendSMS")
                .tag(this)
                .cacheKey("message")
                .upJson(object)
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
                        // Hands the subscription to the base activity through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        // The body is parsed into a JsonResult; its state is compared with string
                        // resources to pick the branch.
                        result = Json.json_message(stringResponse.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {

                            ToastUtils.showToast(ThridRegisterActivity.this, result.getMessage().toString());
                            // The countdown starts only when the server accepts the request; any
                            // state other than the two handled here shows nothing.
                            time.start();

                        } else if (result.getState().equals(getString(R.string.user_exit))) {

                            ToastUtils.showToast(ThridRegisterActivity.this, result.getMessage().toString());

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parse failures show a generic failure toast; the loading view
                        // is dismissed here or in onComplete, whichever ends the stream.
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



    /*注册*/
    private void getThridRegisterOkGo() {
        register_tel = register_et1.getText().toString().trim();
        register_password = register_et3.getText().toString().trim();
        register_code = register_et2.getText().toString().trim();

        HashMap<String, String> params = new HashMap<String, String>();
        // Body fields: mobile, smsCode and the third-party type and id received in the Intent.
        params.put("mobile", register_tel);
        params.put("smsCode", register_code);
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        JSONObject object = new JSONObject(params);
        OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/userService/registerThrid")
                .tag(this)
                .cacheKey("thridregister")
                .upJson(object)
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        // The body is parsed twice: into JsonResult for state and message, and, on
                        // success, with Gson into ThirdRegisterBean for the account data.
                        result = Json.json_message(stringResponse.body().toString());
                        Share.i("三方登录" + result.getMessage().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {

                            Gson gson = new Gson();
                            thirdRegisterBean = gson.fromJson(stringResponse.body().toString(), new TypeToken<ThirdRegisterBean>() {
                            }.getType());
                            // Continues only when the result object exists and its string form is
                            // non-empty; otherwise success produces no toast and no navigation.
                            if (thirdRegisterBean.getResult() != null && thirdRegisterBean.getResult().toString().length() > 0) {

                                // Session handling is handed to the Handler as message 1, so it
                                // runs after this callback returns, while the toast shows straight
                                // away.
                                handler.sendEmptyMessage(1);
                                ToastUtils.showToast(ThridRegisterActivity.this, result.getMessage());

                            }

                        } else {

                            // Any non-success state shows the server's message and leaves the form
                            // as it is.
                            ToastUtils.showToast(ThridRegisterActivity.this, result.getMessage());

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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


    /*登录IM*/
    private void ImLogin() {
        // Logs into the IM service with the credentials from the register response; the callback
        // runs later and is independent of the navigation done in the Handler.
        String userId = thirdRegisterBean.getResult().getImUser();
        final String password = thirdRegisterBean.getResult().getImPasswd();
        JMessageClient.login(userId, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseDesc) {
                Share.d("登录信息" + responseDesc);
                // A response code of 0 means the login succeeded; other codes are only logged.
                if (responseCode == 0) {
                    SharePreferenceManager.setCachedPsw(password);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    // Caches the avatar path, or null when there is none, so an older account's
                    // cached avatar is not kept.
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    String username = myInfo.getUserName();
                    String appKey = myInfo.getAppKey();

                    // A local UserEntry is saved only when none exists for this username and
                    // appKey, so repeated logins do not create duplicates.
                    UserEntry user = UserEntry.getUser(username, appKey);
                    if (user == null) {
                        UserEntry entry = new UserEntry(username, appKey);
                        entry.save();
                    }
                }
            }
        });
    }

    /*推送*/
    private void ImPush() {
        // Sends the push registration only when both the IM user and the token are present, since
        // the server request carries both.
        if (!ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getImUser()) && !ClassPathResource.isEmptyOrNull(thirdRegisterBean.getResult().getToken())) {
            String userId = thirdRegisterBean.getResult().getImUser();
            // The registration id comes from the JPush SDK on this device and is linked to the IM
            // user on the server.
            String registrationId = JPushInterface.getRegistrationID(this);
            String token = thirdRegisterBean.getResult().getToken();
            Share.i("registrationId" + registrationId.toString());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            // The platform is always sent as "Android".
            params.put("jpushType", "Android");
            params.put("registrationId", registrationId);
            params.put("token", token);
            JSONObject object = new JSONObject(params);
            OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/userService/saveJpushRegisterId")
                    .tag(this)
                    .cacheKey("jpush")
                    .upJson(object)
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
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(@NonNull Response<String> stringResponse) {
                            // The response is only logged; success or failure of the push
                            // registration does not change what the user sees.
                            result = Json.json_message(stringResponse.body().toString());
                            Share.i("极光" + result.getMessage());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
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

    }


    /*结束*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with this activity, which includes all three requests
        // built here, so no callback runs against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}

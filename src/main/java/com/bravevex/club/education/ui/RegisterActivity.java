/*
 * Drives phone-number registration. The user enters a phone number, asks for an SMS code, then
 * submits the number, a password and the code. Each request is posted as JSON through OkGo and
 * turned into an RxJava observable that runs on the io scheduler and reports back on the main
 * thread, with each Disposable passed to the base activity. A successful registration reply is
 * parsed into registerBean and routed through the handler. The handler uploads the push
 * registration ID, logs into the IM service, replaces the stored login values and opens the main
 * screen. The shared result and registerBean fields carry the latest server reply from the
 * callbacks to the handler, so the handler only works after they have been set.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bravevex.club.education.bean.LoginBean;
import com.bravevex.club.education.bean.RegisterBean;
import com.bravevex.club.education.chat.database.UserEntry;
import com.bravevex.club.education.chat.pickerimage.utils.StringUtil;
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

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout register_rl1, register_rl5;
    private ImageView register_iv2, register_iv3;
    private EditTextWithDel register_et1, register_et3;
    private EditText register_et2;
    private Button register_getcode, register_bt2;
    private TextView register_tv3;
    private CheckBox register_rules;


    /**
     * Filled from the input fields on each click, after trimming. getRegisterOkGo reads the fields
     * again itself rather than relying on these values.
     */
    private String register_tel, register_password, register_code;

    boolean check = true;

    private LoginBean loginBean;

    private String thirdId, thirdType;


    /**
     * Holds the latest parsed reply envelope. Every request's onNext overwrites it, including the
     * push-ID upload, and the handler reads its message when it shows the toast.
     */
    private JsonResult result;

    /**
     * Created once in initValue and started only after the SMS request reports success.
     */
    private TimeCount time;  // 倒计时

    /**
     * Set only in the registration onNext, after a success state. The handler, ImPush and ImLogin
     * read its result without null checks, so they depend on running after that assignment.
     */
    private RegisterBean registerBean;  //注册

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it binds
     * to that thread's looper and handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The registration callback sends what 1. Case 0 shows the message and stores only the
            // mobile number.
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(RegisterActivity.this, result.getMessage().toString());
                    SPUtils.put(RegisterActivity.this, "tel", registerBean.getResult().getMobile());
                    break;
                case 1:  // 注册成功
                    ToastUtils.showToast(RegisterActivity.this, result.getMessage().toString());
                    // If the IM user, IM password, mobile, user ID or token is empty, a data-error
                    // toast is shown and the method returns. In that case no push upload, IM login
                    // or stored value change happens, and the user stays on this screen.
                    if (ClassPathResource.isEmptyOrNull(registerBean.getResult().getImUser()) || ClassPathResource.isEmptyOrNull(registerBean.getResult().getImPasswd()) ||
                            ClassPathResource.isEmptyOrNull(registerBean.getResult().getMobile()) || ClassPathResource.isEmptyOrNull(registerBean.getResult().getUserId()) ||
                            ClassPathResource.isEmptyOrNull(registerBean.getResult().getToken()) || ClassPathResource.isEmptyOrNull(registerBean.getResult().getToken())) {
                        ToastUtils.showToast(RegisterActivity.this, getString(R.string.data_err));
                        return;
                    }
                    /**
                     * 极光推送获取设备号
                     */
                    ImPush();

                    /**
                     * 极光登入
                     */
                    ImLogin();

                    // Clears the stored login keys before the new account's values are written.
                    // ImPush and ImLogin above only start asynchronous work, so these writes and
                    // the screen switch do not wait for them to finish.
                    SPUtils.remove(RegisterActivity.this, "tel");
                    SPUtils.remove(RegisterActivity.this, "password");
                    SPUtils.remove(RegisterActivity.this, "userid");
                    SPUtils.remove(RegisterActivity.this, "token");
                    SPUtils.remove(RegisterActivity.this, "imuser");
                    SPUtils.remove(RegisterActivity.this, "impassword");
                    SPUtils.remove(RegisterActivity.this, "isOldStudent");
                    SPUtils.remove(RegisterActivity.this, "isEngTrainingBuy");

                    // The stored password is the one getPasswd returns from the server reply, not
                    // the text typed into the field.
                    SPUtils.put(RegisterActivity.this, "tel", registerBean.getResult().getMobile());
                    SPUtils.put(RegisterActivity.this, "password", registerBean.getResult().getPasswd());
                    SPUtils.put(RegisterActivity.this, "userid", registerBean.getResult().getUserId());
                    SPUtils.put(RegisterActivity.this, "token", registerBean.getResult().getToken());
                    SPUtils.put(RegisterActivity.this, "imuser", registerBean.getResult().getImUser());
                    SPUtils.put(RegisterActivity.this, "impassword", registerBean.getResult().getImPasswd());
                    SPUtils.put(RegisterActivity.this, "isOldStudent", registerBean.getResult().getIsOldStudent());
                    SPUtils.put(RegisterActivity.this, "isEngTrainingBuy", registerBean.getResult().getIsEngTrainingBuy());

                    // Finishing removes this screen from the back stack. onDestroy then cancels
                    // requests tagged with this activity, which can include a push-ID upload that
                    // is still running.
                    openActivity(MainActivity.class);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is set.
        StatusBarUtil.transparencyBar(this);
        //Android5.0及其以上版本...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the navigation bar color needs Lollipop or later, which is why the version
            // check is there.
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        setContentView(R.layout.activity_register);
        // initView must run before initValue, because initValue attaches listeners to the views
        // found here.
        initView();
        initValue();
    }

    private void initView() {
        register_rl1 = (RelativeLayout) findViewById(R.id.register_rl1);
        register_et1 = (EditTextWithDel) findViewById(R.id.register_et1);
        register_et2 = (EditText) findViewById(R.id.register_et2);
        register_getcode = (Button) findViewById(R.id.register_getcode);
        register_et3 = (EditTextWithDel) findViewById(R.id.register_et3);
        register_bt2 = (Button) findViewById(R.id.register_bt2);
        register_rl5 = (RelativeLayout) findViewById(R.id.register_rl5);
        register_rules = (CheckBox) findViewById(R.id.register_rules);
        register_tv3 = (TextView) findViewById(R.id.register_tv3);
    }

    /**
     * Registers this activity as the click listener for the back row, the code button, the submit
     * button, the checkbox and the rules text. onClick has no case for the checkbox id, so its
     * clicks fall through to default. Its checked state is read only on submit.
     */
    private void initValue() {
        register_rl1.setOnClickListener(this);
        register_getcode.setOnClickListener(this);
        register_bt2.setOnClickListener(this);
        register_rules.setOnClickListener(this);
        register_tv3.setOnClickListener(this);
        // The timer runs for 60000 ms and ticks every 1000 ms. The first tick arrives right at
        // start with about 60000 ms left, then a tick arrives about once a second until onFinish.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_rl1:  // 返回
                finish();
                break;
            case R.id.register_getcode:  // 获取验证码
                // Trimming means surrounding spaces neither count as input nor reach the server.
                register_tel = register_et1.getText().toString().trim();
                if (ClassPathResource.isEmptyOrNull(register_tel)) {
                    ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_number));
                } else {
                    //验证手机号是否合法
                    if (ClassPathResource.isMobileNO2(register_tel)) {
                        // The SMS request is sent only for a number that passes isMobileNO2.
                        getMessageOkGo();
                    } else {
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.toast_login_phone));
                    }
                }
                break;
            case R.id.register_bt2:  // 注册
                // The checks run in a fixed order: phone present, phone format, code present,
                // password present, password length at least 6, agreement ticked. The first
                // failure shows its toast and stops. For example, a valid phone with code 1234 and
                // password abc12 fails the length test and shows the same register_passwords toast
                // as an empty password.
                register_tel = register_et1.getText().toString().trim();
                register_password = register_et3.getText().toString().trim();
                register_code = register_et2.getText().toString().trim();
                if (ClassPathResource.isEmptyOrNull(register_tel)) {
                    ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_number));
                } else {
                    //验证手机号是否合法
                    if (ClassPathResource.isMobileNO2(register_tel)) {
                        if (ClassPathResource.isEmptyOrNull(register_code)) {
                            ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_message));
                        } else {
                            if (ClassPathResource.isEmptyOrNull(register_password)) {
                                ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_passwords));
                            } else {
                                // The length is counted after trimming, so padding spaces do not
                                // help reach 6.
                                if (register_password.length() >= 6) {
                                    if (register_rules.isChecked()) {
                                        getRegisterOkGo();
                                    } else {
                                        ToastUtils.showToast(RegisterActivity.this, "请阅读并勾选会员协议");
                                    }
                                } else {
                                    ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.register_passwords));
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.toast_login_phone));
                    }
                }
                break;
            case R.id.register_tv3:  // 服务规则
                Bundle bundle = new Bundle();
                // The page address goes into the bundle under the key url for
                // WebViewRulesActivity.
                String url = "http://www.school.example:8020/appwebmanager/statics/html/rule/fuwu-rule.html";
                bundle.putString("url", url);
                openActivity(WebViewRulesActivity.class, bundle);

                break;
            default:
                break;
        }
    }

    /**
     * 注册获取短信验证码
     */
    private void getMessageOkGo() {
        // The body holds the phone number and mark, which is sent as the fixed string 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", register_tel);
        params.put("mark", "1");
        JSONObject jsonObject = new JSONObject(params);

        // tag(this) lets onDestroy cancel the request. The body is converted to a String and
        // adapted into an Observable. The network call runs on the io scheduler, and the callbacks
        // are delivered on the main thread.
        OkGo.<String>post("http://www.school.example:8010/appAPIService/commonService/sendSMS")
                .tag(this)
                .cacheKey("message")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // doOnSubscribe sits after subscribeOn, so it runs on the thread that
                        // calls subscribe, here the UI thread, which is where the loading view
                        // must be shown.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Passes the subscription to the base activity through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // Json.json_message parses the reply envelope. A reply counts as success
                        // only when its state equals the network_ok string resource.
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            // The countdown starts only on success, so after a failed send the
                            // button stays clickable for an immediate retry.
                            time.start();// 开始计时
                            ToastUtils.showToast(RegisterActivity.this, result.getMessage().toString());
                        } else {
                            ToastUtils.showToast(RegisterActivity.this, result.getMessage().toString());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Under the RxJava contract, onComplete does not follow onError, so the
                        // loading view has to be dismissed here as well.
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

    /**
     * 注册的网络请求
     */
    private void getRegisterOkGo() {
        // Reads the fields again so the request uses exactly what is on screen when it is sent.
        register_tel = register_et1.getText().toString().trim();
        register_password = register_et3.getText().toString().trim();
        register_code = register_et2.getText().toString().trim();

        //这里密码进行MD5加密处理
        String Md5password = StringUtil.makeMd5(register_password);


        // The password is sent as the hash from StringUtil.makeMd5. The mobile number and smsCode
        // are sent as typed, after trimming.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", register_tel);
        params.put("passwd", Md5password);
        params.put("smsCode", register_code);

        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post("http://www.school.example:8010/appAPIService/userService/userRegister")
                .tag(this)
                .cacheKey("register")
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("注册" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // On a success state, the same body is parsed a second time with Gson into
                        // the full RegisterBean.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            registerBean = gson.fromJson(response.body().toString(), new TypeToken<RegisterBean>() {
                            }.getType());
                            // Message 1 is sent only when the result object exists and its
                            // toString is not empty. Otherwise nothing further happens apart from
                            // onComplete dismissing the loading view.
                            if (registerBean.getResult() != null && registerBean.getResult().toString().length() > 0) {
                                // Sending a message moves the success path to a later turn of the
                                // main looper instead of running it inside this callback.
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // A failure state shows the server's own message.
                            ToastUtils.showToast(RegisterActivity.this, result.getMessage());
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

    /**
     * 注册成功极光推送获取设备号
     */
    private void ImPush() {
        // The IM account, not getUserId, is sent as userId together with the token from the same
        // reply.
        String userId = registerBean.getResult().getImUser(); //获取im账号
        String registrationId = JPushInterface.getRegistrationID(this);   //获取极光ID
        String token = registerBean.getResult().getToken();
        Share.i("registrationId" + registrationId.toString());


        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The device type is always sent as the fixed string Android.
        params.put("jpushType", "Android");
        params.put("registrationId", registrationId);

        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);

        // Uses the same request chain as the other calls. The reply is only logged.
        OkGo.<String>post("http://www.school.example:8010/appAPIService/userService/saveJpushRegisterId")
                .tag(this)
                .cacheKey("jpush")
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // This overwrites the shared result field as well.
                        result = Json.json_message(response.body().toString());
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

    /**
     * 注册成功极光IM的登录
     */
    private void ImLogin() {

        String userId = registerBean.getResult().getImUser(); //获取im账号
        String password = registerBean.getResult().getImPasswd();  //获取im账号密码
        // The login runs asynchronously. Only responseCode 0 leads to caching and the local user
        // record; any other code is only logged.
        JMessageClient.login(userId, password, new BasicCallback() {
            @Override
            public void gotResult(final int responseCode, final String responseMessage) {
                Share.d("登录信息" + responseMessage);
                if (responseCode == 0) {
                    // 保存自动登录密码
                    SharePreferenceManager.setCachedPsw(password);

                    UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    // When the IM profile has an avatar file, its absolute path is cached.
                    // Otherwise null is stored in its place.
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    //插入当前用户
                    String userName = myInfo.getUserName();
                    String appKey = myInfo.getAppKey();
                    // The local UserEntry is looked up by user name and app key. A new one is
                    // created and saved only when none exists, so repeated logins add no second
                    // record.
                    UserEntry user = UserEntry.getUser(userName, appKey);
                    if (user == null) {
                        user = new UserEntry(userName, appKey);
                        user.save();
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, including the SMS, registration
        // and push-ID calls.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Locks the code button and shows the remaining seconds until the span runs out, then restores
     * the button.
     */
    class TimeCount extends CountDownTimer {  //CountDownTimer的子类
        //实例化这个内部类时有两个参数，一个是总时间 ，一个是间隔时间
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override // 倒计时结束时调用
        public void onFinish() {
            // When the span ends, the button is enabled again with its normal look and the retry
            // text.
            register_getcode.setText("重新获取");//重新计时后控件以下内容改变。
            register_getcode.setEnabled(true);  //恢复点击
            register_getcode.setOnClickListener(RegisterActivity.this);  //按钮从新设置点击监听
            register_getcode.setTextColor(getResources().getColor(R.color.white));
            register_getcode.setBackground(getResources().getDrawable(R.drawable.shape_login));
        }

        @Override//每隔一秒调用一次，所以代码里面只需保留一次剩余时间的显示和重新写入就行了，没有必要写到if里
        public void onTick(long millisUntilFinished) {
            // Disables the button on every tick, so it cannot be pressed while the countdown runs.
            register_getcode.setEnabled(false);  //设置为不可点
            // Integer division drops the fraction, so 45300 ms left shows as 45 seconds.
            register_getcode.setText(millisUntilFinished / 1000 + "秒");//设置控件的显示
            register_getcode.setTextColor(getResources().getColor(R.color.text_grey));
            register_getcode.setBackground(getResources().getDrawable(R.drawable.shape_login_click));
        }
    }
}

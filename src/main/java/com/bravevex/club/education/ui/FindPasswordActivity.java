/*
 * Runs a password-reset screen: the user enters a phone number, asks for an SMS code, then submits
 * that code with a new password typed twice. All clicks go through onClick, which checks the
 * fields in a fixed order and either toasts the first problem or starts a network call. Both calls
 * post JSON through OkGo, run on an IO thread and deliver on the main thread. The reset call
 * stores the parsed reply in the shared result field and routes the outcome through the handler by
 * message code. A 60-second TimeCount disables the code button and shows the seconds left until
 * another code can be requested.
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
import com.bravevex.club.education.bean.FindPasswordBean;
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

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout find_back;
    private EditText find_pd_tel;
    private EditText find_pd_inputmessage;
    private TextView find_getcode;
    private EditText find_pd_inputpassword;
    private EditText find_pd_againinputpassword;
    private Button find_pd_sure;
    /**
     * Last parsed server reply, overwritten by both request callbacks; the handler reads its
     * message, so onNext must assign it before sending a handler message.
     */
    private JsonResult result;
    /**
     * Countdown for the code button, built once in initView; each start() runs it again from the
     * full 60 seconds.
     */
    private TimeCount time;
    private TextView find_title;
    /**
     * These four strings are copies of the input fields and are re-read from the EditTexts on
     * every click, so they never lag behind what is on screen when a request is built.
     */
    private String find_tel;
    private String find_meaasge;
    private String find_password;
    private String find_againpassword;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(FindPasswordActivity.this, result.getMessage());
                    // Closing on success returns the user to whichever screen opened this one.
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(FindPasswordActivity.this, result.getMessage());
                    break;
                //token错误
                case 2:
                    ToastUtils.showToast(FindPasswordActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
                    // LoginActivity receives a "tokenerr" extra whose value equals its key, so a
                    // plain presence check is enough to tell this path apart.
                    intent.putExtra("tokenerr", "tokenerr");
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Read from SPUtils at the end of onCreate, with an empty string as the default when nothing
     * is stored.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor and setStatusBarColor only exist from Lollipop (API 21), so older
        // devices keep the theme's bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar color set on the next line only takes effect while
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));//设置状态栏颜色

        }
        // The layout must be inflated before initView looks up views, and initValue attaches
        // listeners to those views, so this order is required.
        setContentView(R.layout.activity_findpassword);
        initView();
        initValue();
        token = (String) SPUtils.get(this, "token", "");

    }

    private void initView() {
        find_title = findViewById(R.id.title);
        find_back = (LinearLayout) findViewById(R.id.back);
        find_pd_tel = (EditText) findViewById(R.id.find_pd_ev1);
        find_pd_inputmessage = (EditText) findViewById(R.id.find_pd_ev5);
        find_getcode = (TextView) findViewById(R.id.find_getcode);
        find_pd_inputpassword = (EditText) findViewById(R.id.find_pd_ev3);
        find_pd_againinputpassword = (EditText) findViewById(R.id.find_pd_ev4);
        find_pd_sure = (Button) findViewById(R.id.find_pd_bt1);
        // 60000 ms total with a 1000 ms tick; onTick divides by 1000 with integer division, so
        // 59,990 ms left shows as "59秒".
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

    }

    private void initValue() {
        find_title.setText(R.string.find_password);
        find_back.setOnClickListener(this);
        find_getcode.setOnClickListener(this);
        find_pd_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.find_getcode:
                // Trimming first means a number padded with spaces still passes the mobile-number
                // check.
                find_tel = find_pd_tel.getText().toString().trim();//账号
                // Empty is checked before format, so a blank field gets the "enter number" toast
                // rather than the "bad number" one.
                if (ClassPathResource.isEmptyOrNull(find_tel)) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.register_number));

                } else if (!ClassPathResource.isMobileNO2(find_tel)) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.toast_login_phone));


                } else {
                    // The countdown starts at the same moment as the request and is not tied to
                    // its result, so the button stays locked for 60 seconds even if sending fails.
                    getMessageOkGo();
                    time.start();
                }
                break;
            case R.id.find_pd_bt1:
                find_tel = find_pd_tel.getText().toString().trim();//账号
                find_meaasge = find_pd_inputmessage.getText().toString().trim();//验证码
                find_password = find_pd_inputpassword.getText().toString().trim();//密码
                find_againpassword = find_pd_againinputpassword.getText().toString().trim();//密码
                // The checks run top to bottom and stop at the first failure, so only one toast
                // appears per click.
                if (ClassPathResource.isEmptyOrNull(find_tel)) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.register_number));

                } else if (!ClassPathResource.isMobileNO2(find_tel)) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.toast_login_phone));


                } else if (ClassPathResource.isEmptyOrNull(find_meaasge)) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.register_message));

                } else if (ClassPathResource.isEmptyOrNull(find_password) || find_password.length() < 6) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.register_passwords));

                } else if (ClassPathResource.isEmptyOrNull(find_againpassword) || find_againpassword.length() < 6) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.register_passwords));

                } else if (!(find_password.equals(find_againpassword))) {
                    ToastUtils.showToast(FindPasswordActivity.this, getResources().getString(R.string.find_password_no));
                } else {
                    getFindPasswordOkGo();
                }
                break;
        }
    }

    /**
     * Sends the phone number with a "mark" value of "2" to the SMS endpoint; any state in the
     * reply is shown only as a toast and changes nothing else.
     */
    private void getMessageOkGo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", find_tel);
        params.put("mark", "2");
        JSONObject jsonObject = new JSONObject(params);
        Share.i("jsonObject" + jsonObject.toString());
        // Tagging with the activity lets onDestroy cancel this request by tag.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/commonService/sendSMS")
                .tag(this)
                .cacheKey("message")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    // The loading view appears on subscription and is dismissed from either
                    // onError or onComplete.
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        Share.d("code" + stringResponse.body().toString());
                        // Both branches toast the server's message, so the user sees the server
                        // text for success and for failure alike.
                        result = Json.json_message(stringResponse.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            ToastUtils.showToast(FindPasswordActivity.this, result.getMessage().toString());
                        } else {
                            ToastUtils.showToast(FindPasswordActivity.this, result.getMessage().toString());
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

    private void getFindPasswordOkGo() {
        // The fields are read again here rather than reusing the values onClick just checked, so
        // this method depends on onClick having validated the same input.
        find_tel = find_pd_tel.getText().toString().trim();//账号
        find_meaasge = find_pd_inputmessage.getText().toString().trim();//验证码
        find_password = find_pd_inputpassword.getText().toString().trim();//密码
        find_againpassword = find_pd_againinputpassword.getText().toString().trim();//密码
        // Hashes the confirmation entry with StringUtil.makeMd5; onClick has already ensured it
        // equals find_password, so either field gives the same value.
        String Md5password = StringUtil.makeMd5(find_againpassword);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", find_tel);
        params.put("smsCode", find_meaasge);
        params.put("newPasswd", Md5password);

        JSONObject jsonObject = new JSONObject(params);
        // Only the mobile number, SMS code and hashed password are sent in the body.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/retrievePassword")
                .tag(this)
                .cacheKey("findpassword")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    private FindPasswordBean findPasswordBean;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        result = Json.json_message(stringResponse.body().toString());

                        Share.d("找回" + stringResponse.body().toString());
                        // The reply state is compared with string resources: network_ok means
                        // success and tokenerr means the token was rejected; any other value goes
                        // to handler case 1.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            findPasswordBean = gson.fromJson(stringResponse.body().toString(), new TypeToken<FindPasswordBean>() {
                            }.getType());

                            // If the parsed bean has no result object, no handler message is sent
                            // and the user gets no toast, though onComplete still hides the
                            // loading view.
                            if (findPasswordBean.getResult() != null) {

                                handler.sendEmptyMessage(0);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the SMS and reset requests that are still tagged with this activity when the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Inner class, so it can reach find_getcode and re-register the activity as click listener
     * once the countdown ends.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Resets the label to "重新获取" and re-enables the button, undoing what onTick did on
            // every tick.
            find_getcode.setText("重新获取");
            find_getcode.setEnabled(true);
            find_getcode.setOnClickListener(FindPasswordActivity.this);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabling on every tick keeps the button locked for the whole countdown.
            find_getcode.setEnabled(false);
            find_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}

/*
 * Runs the login screen with two routes: a phone number and password, or a QQ or WeChat
 * authorization. Both routes end by storing the session through SPUtils and opening MainActivity.
 * Each OkGo request is adapted to an RxJava Observable that runs on the io scheduler and calls
 * back on the main thread. Those callbacks store the parsed LoginBean or OrLoginBean in fields and
 * post a numbered code to the handler. The handler then acts on the code: 0 and 3 save the
 * session, start the JMessage login and the JPush upload, and leave; 1 opens third-party
 * registration; 2 starts the third-party login. Third-party authorization goes through Umeng's
 * authListener, which needs onActivityResult forwarded to UMShareAPI.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bravevex.club.education.bean.OrLoginBean;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request here is tagged with this activity so cancelTag in onDestroy can reach them, and
 * every subscription is handed to addDisposable from BaseActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the parsed reply of the latest phone or third-party login. The handler, ImLogin and
     * ImPush all read it, so it must be set before code 0 or 3 is posted.
     */
    private LoginBean loginBean;
    /**
     * Parsed reply of the registration check, read only inside getOrLogin's onNext to choose
     * between code 1 and code 2.
     */
    private OrLoginBean orLoginBean;
    private EditTextWithDel login_et1, login_et2;
    private Button login_bt1, login_bt2;
    private TextView login_tv3;
    /**
     * tel and password are read again from the two fields on each login tap; register_tel is the
     * stored phone number that onResume puts back into the phone field.
     */
    private String tel, register_tel, password;
    /**
     * Shared by all the response handlers: Json.json_message reads the state and message from the
     * raw body before any Gson parsing takes place.
     */
    private JsonResult result;
    private Intent intent;
    private ImageView login_qq, login_wechat;
    /**
     * Set by authListener from the openid entry of the Umeng data map, then sent with the
     * registration check and the third-party login, and passed on to ThridRegisterActivity.
     */
    private String thirdId;
    /**
     * Either weChat or QQ, chosen in authListener from the platform name; if the name matches
     * neither, thirdId and thirdType keep their earlier values.
     */
    private String thirdType;


    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread, where toasts and activity starts are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 follows a phone login whose reply had a mobile, password and user id; 1
            // means the third-party account has no user; 2 means it has one; 3 follows a
            // third-party login with a non-empty result.
            switch (msg.what) {
                case 0:
                    // Goes on only when mobile, user id and token are all non-empty. Otherwise
                    // nothing is saved, no toast appears and the screen stays open.
                    if (!ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getUserId())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getToken())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile())) {
                        // The chat login needs both the IM user and the IM password. Without them
                        // the app login still goes on, only without chat.
                        if (!ClassPathResource.isEmptyOrNull(loginBean.getResult().getImUser())
                                && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getImPasswd())) {
//IM账号登录
                            ImLogin();
                        }
//IM推送
                        ImPush();
                        ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.login_sucess));
                        // Session keys are removed and then written again from loginBean, so after
                        // this block every listed key holds the new account's value.
                        SPUtils.remove(LoginActivity.this, "tel");
                        SPUtils.remove(LoginActivity.this, "password");
                        SPUtils.remove(LoginActivity.this, "userid");
                        SPUtils.remove(LoginActivity.this, "token");
                        SPUtils.remove(LoginActivity.this, "imuser");
                        SPUtils.remove(LoginActivity.this, "impassword");
                        SPUtils.remove(LoginActivity.this, "isbuy");
                        SPUtils.remove(LoginActivity.this, "isOldStudent");
                        SPUtils.remove(LoginActivity.this, "isEngTrainingBuy");
                        SPUtils.put(LoginActivity.this, "tel", loginBean.getResult().getMobile());
                        SPUtils.put(LoginActivity.this, "password", loginBean.getResult().getPasswd());
                        SPUtils.put(LoginActivity.this, "userid", loginBean.getResult().getUserId());
                        SPUtils.put(LoginActivity.this, "token", loginBean.getResult().getToken());
                        SPUtils.put(LoginActivity.this, "imuser", loginBean.getResult().getImUser());
                        SPUtils.put(LoginActivity.this, "impassword", loginBean.getResult().getImPasswd());
                        SPUtils.put(LoginActivity.this, "isbuy", loginBean.getResult().getIsBuyClasses());
                        SPUtils.put(LoginActivity.this, "isOldStudent", loginBean.getResult().getIsOldStudent());
                        SPUtils.put(LoginActivity.this, "isEngTrainingBuy", loginBean.getResult().getIsEngTrainingBuy());
                        // finish takes the login screen off the back stack, so pressing back in
                        // MainActivity does not return here.
                        openActivity(MainActivity.class);
                        finish();
                    }
                    break;
                case 1:
                    // Hands the authorized account's id and type to the registration screen; the
                    // type can be QQ as well as weChat, even though the toast names WeChat.
                    Bundle bundle = new Bundle();
                    bundle.putString("thirdId", thirdId);
                    bundle.putString("thirdType", thirdType);
                    openActivity(ThridRegisterActivity.class, bundle);
                    ToastUtils.showToast(LoginActivity.this, "微信登录授权成功，请绑定手机号");
                    break;
                case 2:
                    // A registered third-party account is logged in with a second request, and its
                    // reply comes back as code 3.
                    getThridLogin();
                    break;
                case 3:
                    // Follows the same steps as code 0 but skips the mobile, user id and token
                    // checks, because getThridLogin only tests that the result is non-empty. It
                    // also writes the IM user under imuserid.
                    if (!ClassPathResource.isEmptyOrNull(loginBean.getResult().getImUser())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getImPasswd())) {
//IM账号登录
                        ImLogin();
                    }
                    ImPush();
                    ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.login_sucess));
                    SPUtils.remove(LoginActivity.this, "tel");
                    SPUtils.remove(LoginActivity.this, "password");
                    SPUtils.remove(LoginActivity.this, "userid");
                    SPUtils.remove(LoginActivity.this, "imuser");
                    SPUtils.remove(LoginActivity.this, "impassword");
                    SPUtils.remove(LoginActivity.this, "isbuy");
                    SPUtils.remove(LoginActivity.this, "isOldStudent");
                    SPUtils.remove(LoginActivity.this, "isEngTrainingBuy");
                    SPUtils.put(LoginActivity.this, "tel", loginBean.getResult().getMobile());
                    SPUtils.put(LoginActivity.this, "password", loginBean.getResult().getPasswd());
                    SPUtils.put(LoginActivity.this, "userid", loginBean.getResult().getUserId());
                    SPUtils.put(LoginActivity.this, "imuserid", loginBean.getResult().getImUser());
                    SPUtils.put(LoginActivity.this, "token", loginBean.getResult().getToken());
                    SPUtils.put(LoginActivity.this, "imuser", loginBean.getResult().getImUser());
                    SPUtils.put(LoginActivity.this, "impassword", loginBean.getResult().getImPasswd());
                    SPUtils.put(LoginActivity.this, "isbuy", loginBean.getResult().getIsBuyClasses());
                    SPUtils.put(LoginActivity.this, "isOldStudent", loginBean.getResult().getIsOldStudent());
                    SPUtils.put(LoginActivity.this, "isEngTrainingBuy", loginBean.getResult().getIsEngTrainingBuy());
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
        // The status bar is made transparent before the layout is set. The navigation bar colour
        // is set only from Lollipop on, because setNavigationBarColor does not exist below that
        // level.
        StatusBarUtil.transparencyBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        setContentView(R.layout.activity_login);
        initView();
        initValue();
        // Each time the activity is created, SPUtils.doClean runs and Logout ends any chat
        // session, all before the user can submit a new login.
        SPUtils.doClean(this);
        Logout();
    }

    private void initView() {
        login_et1 = findViewById(R.id.login_et1);
        login_et2 = findViewById(R.id.login_et2);
        login_bt1 = findViewById(R.id.login_bt1);
        login_bt2 = findViewById(R.id.login_bt2);
        login_tv3 = findViewById(R.id.login_tv3);
        // login_iv9 and login_iv10 are the QQ and WeChat icons, which matches the cases in
        // onClick.
        login_qq = findViewById(R.id.login_iv9);
        login_wechat = findViewById(R.id.login_iv10);
    }

    /**
     * All five clickable views share the activity as their listener, so onClick tells them apart
     * by view id.
     */
    private void initValue() {
        login_bt1.setOnClickListener(this);
        login_bt2.setOnClickListener(this);
        login_tv3.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, fills the phone field with the stored tel, or an empty string when none
        // is saved. It also always clears the password field and moves the cursor to the end of
        // the number.
        register_tel = (String) SPUtils.get(LoginActivity.this, "tel", "");
        login_et1.setText(register_tel);
        login_et2.setText("");
        login_et1.setSelection(login_et1.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_bt1:
                tel = login_et1.getText().toString().trim();
                password = login_et2.getText().toString().trim();
                // Checks run in this order: empty phone, then phone format via isMobileNO2, then a
                // trimmed password of at least 6 characters. Only the first failure shows its
                // toast. For example, a valid number with the password abc12, which has 5
                // characters, stops at the length check.
                if (ClassPathResource.isEmptyOrNull(tel)) {
                    ToastUtils.showToast(LoginActivity.this, getResources().getString(R.string.toast_login));
                } else {
                    if (!ClassPathResource.isMobileNO2(tel)) {
                        ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_login_phone));
                    } else {
                        if (ClassPathResource.isEmptyOrNull(password) || password.length() < 6) {
                            ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_login_pwd));
                        } else {
//登录信息提交服务器验证
                            getLoginOkGo();
                        }
                    }
                }
                break;
            case R.id.login_bt2://注册
                openActivity(RegisterActivity.class);
                break;
            case R.id.login_tv3://忘记密码
                openActivity(FindPasswordActivity.class);
                break;
            case R.id.login_iv9://QQ登录
                // Umeng fetches the platform user info and reports to authListener. This relies on
                // onActivityResult forwarding the result to UMShareAPI.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);

                break;
            case R.id.login_iv10://微信登录
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);

                break;
            default:
                break;
        }
    }

    /**
     * Rereads both fields, so the request sends whatever text they hold when it is built.
     */
    private void getLoginOkGo() {
        tel = login_et1.getText().toString().trim();
        password = login_et2.getText().toString().trim();
//        将密码MD5加密
        String Md5password = StringUtil.makeMd5(password);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        params.put("passwd", Md5password);
        params.put("token", "");
        JSONObject jsonObject = new JSONObject(params);
        // The tag lets onDestroy cancel this request, and the adapter turns it into an Observable
        // that emits the raw string response.
        Observable<Response<String>> stringObservable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/userLoginMobile")
                .tag(this)
                .cacheKey("login")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // subscribeOn io keeps the call off the main thread, and observeOn mainThread brings the
        // callbacks back so they can touch views and the handler. showLoading runs when the
        // subscription starts.
        stringObservable.subscribeOn(Schedulers.io())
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
                        Share.d("login" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // The state is compared with the network_ok string, and only on a match is
                        // the body parsed again, this time by Gson into LoginBean.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            loginBean = gson.fromJson(response.body().toString(), new TypeToken<LoginBean>() {
                            }.getType());
                            // Code 0 is posted only when mobile, password and user id are all
                            // non-null. Otherwise nothing follows once the loading indicator
                            // closes.
                            if (loginBean.getResult().getMobile() != null && loginBean.getResult().getPasswd()
                                    != null
                                    && loginBean.getResult().getUserId() != null) {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            // Any other state shows the server's message as it is.
                            ToastUtils.showToast(LoginActivity.this, result.getMessage().toString());
                        }
                    }

                    // RxJava ends a stream with either onError or onComplete, never both, so each
                    // of them closes the loading indicator. This one also shows the generic
                    // getokgofail text.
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
     * Ends the chat session if there is one, caching the username and avatar path first so they
     * are still readable after logout.
     */
    public void Logout() {
        Intent intent = new Intent();
        UserInfo myInfo = JMessageClient.getMyInfo();
        // A null myInfo skips both the caching and the logout.
        if (null != myInfo) {
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            if (null != myInfo.getAvatarFile()) {
                SharePreferenceManager.setCachedAvatarPath(myInfo.getAvatarFile().getAbsolutePath());
            }
            JMessageClient.logout();
        }
    }

    /**
     * Uploads this device's JPush registration id together with the IM user and the login token.
     * The reply message is only logged. It is called from codes 0 and 3 even when ImLogin was
     * skipped, so userId can be empty.
     */
    private void ImPush() {
        String userId = loginBean.getResult().getImUser();
        String registrationId = JPushInterface.getRegistrationID(this);
        Share.i("registrationId" + registrationId.toString());
        String token = loginBean.getResult().getToken();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("jpushType", "Android");
        params.put("registrationId", registrationId);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> stringObservable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/saveJpushRegisterId")
                .tag(this)
                .cacheKey("jpush")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        stringObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Shows the loading indicator while the upload is in flight; onComplete
                        // and onError close it again.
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
                        // Reuses the shared result field, so after this reply result no longer
                        // holds the login state.
                        result = Json.json_message(response.body().toString());
                        Share.i("极光"+result.getMessage());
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
     * Logs in to JMessage with the IM account from loginBean. The callback arrives later, possibly
     * after the handler has finished the activity, and it writes only preference caches and the
     * local UserEntry table.
     */
    private void ImLogin() {
        String userId = loginBean.getResult().getImUser();
        final String password = loginBean.getResult().getImPasswd();
        Share.i("imuserid", userId);
        JMessageClient.login(userId, password, new BasicCallback() {
            @Override
            public void gotResult(final int responseCode, final String responseMessage) {
                Share.d("登录信息" + responseMessage.toString());
                // Only response code 0 is handled; any other code is just logged, and the app
                // login has already gone on without waiting for it.
                if (responseCode == 0) {
                    SharePreferenceManager.setCachedPsw(password);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // A missing avatar stores null as the cached path, so no path from an earlier
                    // account stays behind.
                    File avatarFile = myInfo.getAvatarFile();
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    final String username = myInfo.getUserName();
                    final String appKey = myInfo.getAppKey();
                    // A UserEntry row for this username and app key is created only when none
                    // exists yet, so repeated logins add no duplicates.
                    UserEntry user = UserEntry.getUser(username, appKey);
                    if (null == user) {
                        UserEntry userEntry = new UserEntry(username, appKey);
                        userEntry.save();
                    }

                }
            }
        });
    }

    /**
     * Sends thirdType and thirdId to the third-party login endpoint. It runs only through code 2,
     * after the registration check succeeded, so both fields have been set by authListener by
     * then.
     */
    private void getThridLogin() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> stringObservable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/loginThrid")
                .tag(this)
                .cacheKey("thridlogin")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        stringObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // No loading indicator is shown at subscription here, yet onComplete and
                    // onError still call dismissLoading.
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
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
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            loginBean = gson.fromJson(response.body().toString(), new TypeToken<LoginBean>() {
                            }.getType());
                            // Code 3 is posted when the result object exists and its toString is
                            // non-empty; unlike code 0, no single field is checked.
                            if (loginBean.getResult() != null && loginBean.getResult().toString().length() > 0) {
                               handler.sendEmptyMessage(3);
                            }
                        } else {
                            // A state other than network_ok shows the server's message, and the
                            // user stays on this screen.
                            ToastUtils.showToast(LoginActivity.this, result.getMessage());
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
     * Receives Umeng's platform-info callbacks for the QQ and WeChat buttons; onStart does
     * nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Share.i("data=" + data);
            Share.i("data=" + platform);
            // The platform is matched by its enum name, and both platforms supply their id under
            // the openid key.
            if (platform.toString().equals("WEIXIN")) {
                thirdId = data.get("openid");
                thirdType = "weChat";
            } else if (platform.toString().equals("QQ")) {
                thirdId = data.get("openid");
                thirdType = "QQ";
            }
            Share.i("thirdId", thirdId);
            Share.i("thirdType", thirdType);
            // Type and id are also stored in preferences before the registration check starts.
            SPUtils.remove(LoginActivity.this, "thirdType");
            SPUtils.remove(LoginActivity.this, "thirdId");
            SPUtils.put(LoginActivity.this, "thirdType", thirdType);
            SPUtils.put(LoginActivity.this, "thirdId", thirdId);
            getOrLogin();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Failure and cancel only show a long toast through the application context, and the
            // third-party fields keep their old values.
            Toast.makeText(getApplicationContext(), "授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_LONG).show();

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request still tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(this);  //取消请求
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this activity result to finish the QQ or WeChat authorization started
        // in onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server whether the third-party account is registered. The body goes straight into
     * OrLoginBean without Json.json_message, and its status is compared with the no_user and
     * user_exit strings; any other status posts nothing.
     */
    private void getOrLogin() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> stringObservable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/isThirdRegister")
                .tag(this)
                .cacheKey("orlogin")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        stringObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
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
                        Share.d("orlogin" + response.body().toString());
                        Gson gson = new Gson();
                        orLoginBean = gson.fromJson(response.body().toString(), new TypeToken<OrLoginBean>() {
                        }.getType());
                        if (orLoginBean.getStatus().equals(getString(R.string.no_user))) {
                            handler.sendEmptyMessage(1);
                        } else if (orLoginBean.getStatus().equals(getString(R.string.user_exit))) {
                            handler.sendEmptyMessage(2);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing this activity, and returning
        // true consumes the key so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下BACK时回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            LoginActivity.this.startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

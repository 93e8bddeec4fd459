/*
 * Decides at launch where the user goes. It reads saved credentials from preferences and then
 * either logs in again with mobile and password, logs in again with a third-party id and type, or
 * sends the user to the login screen. Each network outcome becomes an integer message posted to
 * MyHandler, and the handler does all preference writes and screen changes. A separate start-page
 * request stores an advertising image url under "splashurl". After a successful login the handler
 * opens AdvertisingActivity when that key holds a value, and MainActivity otherwise.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.AdvertisingBean;
import com.bravevex.club.education.bean.LoginBean;
import com.bravevex.club.education.bean.ThirdLoginBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @descrip《启动屏页面》
 */
public class SplashingActivity extends BaseActivity {
    /**
     * Values read from preferences in onCreate. tel and password feed getAutoLoginOkGo, and
     * thirdId and thirdType feed getAutoThridLogin. token and userid are read again after a
     * successful login.
     */
    private String tel;
    private String password;
    private String token;
    private String userid;
    private String thirdId;
    private String thirdType;
    private String splashurl;
    /**
     * Each request callback fills its bean just before it posts a message, and MyHandler reads the
     * bean when it handles message 1, 3 or 4. The bean must be assigned before its message is
     * sent.
     */
    private AdvertisingBean advertisingBean;
    private LoginBean loginBean;
    private ThirdLoginBean thirdLoginBean;
    /**
     * Status of the last login reply. Both login callbacks overwrite it, and case 5 reads its
     * message later, which is why it is a field and not a local.
     */
    private JsonResult result;
    private Intent intent;

    /**
     * Created while the activity is being constructed. Its messages run on that thread's looper in
     * the order they were posted.
     */
    private final MyHandler handlers = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏底部导航栏
        hideBottomUIMenu();
        setContentView(R.layout.activity_splash);
         //获取当前学员的账号密码，用于自动登录和主界面使用
        tel = (String) SPUtils.get(this, "tel", "");
        password = (String) SPUtils.get(this, "password", "");
        token = (String) SPUtils.get(this, "token", "");
        userid = (String) SPUtils.get(this, "userid", "");
        thirdId = (String) SPUtils.get(this, "thirdId", "");
        thirdType = (String) SPUtils.get(this, "thirdType", "");
        Share.i("tel" + tel);
        Share.i("userid" + userid);
        Share.i("thirdId" + thirdId);
        Share.i("thirdType" + thirdType);
        //当还存储值，自动登录否则进行启动屏幕界面的操作
        if (!ClassPathResource.isEmptyOrNull(tel) && !ClassPathResource.isEmptyOrNull(password)) {
            //自动登录
            getAutoLoginOkGo();
        } else if (!ClassPathResource.isEmptyOrNull(thirdId) && !ClassPathResource.isEmptyOrNull(thirdType)) {
            getAutoThridLogin();
        } else {
            // With no saved login, the start-page request runs in the background while message 2
            // sends the user to LoginActivity at once, without waiting for the reply.
            getSplashOkGo();
            handlers.sendEmptyMessage(2);
        }
    }

    //调接口获取启动屏幕url
    private void getSplashOkGo() {
        // The empty map gives a JSON body of {}, so the start-page request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        // StringConvert and the ObservableResponse adapter turn the OkGo call into an RxJava
        // Observable that emits one Response holding the raw body string.
        Observable<Response<String>> observable = OkGo.<String>post("http://api.learning.example:8010/apiService/commonService/getStartPage")//
                .tag(this)//
                .cacheKey("spalsh")//
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());

        // Network work runs on the io scheduler and results arrive on the Android main thread, so
        // the observer can post to the handler and touch the UI.
        observable.subscribeOn(Schedulers.io())

                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {


                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // The subscription goes to addDisposable from BaseActivity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> response) {
                        Share.d("splash" + response.body().toString());
                        // Only the state field is checked first. The full body is parsed into
                        // AdvertisingBean only when the state equals the network_ok string
                        // resource.
                        JsonResult result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            //解析json串到自己封装的状态
                            advertisingBean = gson.fromJson(response.body().toString(), new TypeToken<AdvertisingBean>() {
                            }.getType());
                            //移除之前的splashurl，获取现在的splshurl
                            handlers.sendEmptyMessage(0);
                            // Message 0 clears the stored url and message 1 writes the new one.
                            // Both go to the same handler queue, so the removal is always handled
                            // first. A null or empty imgUrl therefore leaves the key cleared, not
                            // stale.
                            if (advertisingBean.getResult().getImgUrl() != null && advertisingBean.getResult().getImgUrl().length() > 0) {
                                //此时是有图片url
                                handlers.sendEmptyMessage(1);
                            }
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        // Errors are only logged. A failed request never sends message 0, so any
                        // splashurl stored earlier stays in place.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    //调接口自动登录
    private void getAutoThridLogin() {
        // The body carries the stored thirdType and thirdId as JSON string fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.learning.example:8010/apiService/userService/loginThrid").tag(this)
                .upJson(jsonObject)
                .cacheKey("thridlogin")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.i("第三方注册过直接登录");
                        // Stored in the field so that case 5 can show the server's message after
                        // this callback returns.
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            thirdLoginBean = gson.fromJson(response.body().toString(), new TypeToken<ThirdLoginBean>() {
                            }.getType());
                            // A result that is non-null with a non-empty string form leads to
                            // message 3. A network_ok reply with no usable result is handled like
                            // a connection failure, message 6.
                            if (thirdLoginBean.getResult() != null && thirdLoginBean.getResult().toString().length() > 0) {
                                handlers.sendEmptyMessage(3);
                            } else {
                                handlers.sendEmptyMessage(6);
                            }
                        } else if (result.getState().equals(getString(R.string.no_user))) {
                            // no_user, user_err and every other state all map to message 5, which
                            // shows the server's message and opens LoginActivity.
                            handlers.sendEmptyMessage(5);
                        } else if (result.getState().equals(getString(R.string.user_err))) {
                            handlers.sendEmptyMessage(5);
                        } else {
                            handlers.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures send message 6. The result field is not updated on
                        // this path.
                        handlers.sendEmptyMessage(6);
                    }
                });
    }

    //调接口自动登录
    private void getAutoLoginOkGo() {
        HashMap<String, String> params = new HashMap<>();
        // The stored mobile and password are sent as the mobile and passwd fields.
        params.put("mobile", tel);
        params.put("passwd", password);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.learning.example:8010/apiService/userService/userLoginMobile").tag(this)
                .upJson(jsonObject)
                .cacheKey("autologin")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.i("账号密码三方登录result");
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();

                            //解析json串到自己封装的状态
                            loginBean = gson.fromJson(response.body().toString(), new TypeToken<LoginBean>() {
                            }.getType());
                            // Message 4 needs mobile, passwd and userId all to be non-null. If any
                            // one is missing, a network_ok reply becomes message 6. The field
                            // checks in case 4 rely on this null check having passed.
                            if (loginBean != null && loginBean.getResult() != null && loginBean.getResult().getMobile() != null && loginBean.getResult().getPasswd() != null && loginBean.getResult().getUserId() != null) {
                                handlers.sendEmptyMessage(4);
                            } else {
                                handlers.sendEmptyMessage(6);
                            }
                        } else if (result.getState().equals(getString(R.string.no_user))) {
                            handlers.sendEmptyMessage(5);
                        } else if (result.getState().equals(getString(R.string.user_err))) {
                            handlers.sendEmptyMessage(5);
                        } else {
                            handlers.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        handlers.sendEmptyMessage(6);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called before setContentView in onCreate. It acts only above Honeycomb, so older devices
     * keep their system bars.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // The navigation bar and status bar are hidden. IMMERSIVE_STICKY makes bars revealed
            // by an edge swipe hide again by themselves instead of clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    //处理启动屏和自动登录结果
    public class MyHandler extends Handler {
        /**
         * The activity is held weakly and checked in handleMessage, so messages that arrive after
         * it has been collected are dropped.
         */
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 clears the splash url, 1 stores a new one, 2 means no saved login,
            // 3 and 4 are successful third-party and password logins, 5 is a login the server
            // rejected, and 6 is a failed or incomplete login.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:


                        // Sent before imgUrl is checked, so a network_ok start-page reply without
                        // an image leaves no url behind.
                        SPUtils.remove(SplashingActivity.this, "splashurl");

                        break;
                    case 1:
                        //有广告的情况
                        SPUtils.remove(SplashingActivity.this, "splashurl");
                        // The url written here decides, on a later successful login, whether
                        // AdvertisingActivity opens instead of MainActivity.
                        SPUtils.put(SplashingActivity.this, "splashurl", advertisingBean.getResult().getImgUrl());
                        break;
                    case 2:
                        //用户没有登录
                        ToastUtils.showToast(SplashingActivity.this, "请登录");
                        intent = new Intent(SplashingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        //第三方登录成功
                        if (!ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getImUser()) &&
                                !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getImPasswd()) &&
                                !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getMobile()) &&
                                !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getUserId()) &&
                                !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getToken()) &&
                                !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getIsBuyClasses())
                                ) {
                            // Runs only when all six reply fields are non-empty; otherwise the old
                            // session keys stay as they were. password is removed and not written
                            // back. Because get defaults to empty, the next launch fails the
                            // mobile branch of onCreate and retries the third-party path with the
                            // still-stored thirdId and thirdType.
                            SPUtils.remove(SplashingActivity.this, "tel");
                            SPUtils.remove(SplashingActivity.this, "password");
                            SPUtils.remove(SplashingActivity.this, "userid");
                            SPUtils.remove(SplashingActivity.this, "imuser");
                            SPUtils.remove(SplashingActivity.this, "token");
                            SPUtils.remove(SplashingActivity.this, "isbuy");
                            SPUtils.remove(SplashingActivity.this, "isOldStudent");
                            SPUtils.remove(SplashingActivity.this,"isEngTrainingBuy");

                            // Values come from the server reply, so this login replaces whatever
                            // onCreate read from preferences.
                            SPUtils.put(SplashingActivity.this, "tel", thirdLoginBean.getResult().getMobile());
                            SPUtils.put(SplashingActivity.this, "userid", thirdLoginBean.getResult().getUserId());
                            SPUtils.put(SplashingActivity.this, "imuser", thirdLoginBean.getResult().getImUser());
                            SPUtils.put(SplashingActivity.this, "impassword", thirdLoginBean.getResult().getImPasswd());

                            SPUtils.put(SplashingActivity.this, "token", thirdLoginBean.getResult().getToken());
                            SPUtils.put(SplashingActivity.this, "isbuy", thirdLoginBean.getResult().getIsBuyClasses());
                            SPUtils.put(SplashingActivity.this, "isOldStudent", thirdLoginBean.getResult().getIsOldStudent());
                            SPUtils.put(SplashingActivity.this,"isEngTrainingBuy",thirdLoginBean.getResult().getIsEngTrainingBuy());
                            // The token and userid fields are read again so they match what was
                            // just stored.
                            token = (String) SPUtils.get(SplashingActivity.this, "token", "");
                            userid = (String) SPUtils.get(SplashingActivity.this, "userid", "");
                        }
                        //是否是四级词汇过的
                        if (!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getLexicalTense())))
                        {
                            // Each boolean flag is written as a remove followed by a put of true
                            // or false, so when the check above passes the stored value mirrors
                            // the reply's flag.
                            if (thirdLoginBean.getResult().getLexicalTense()) {
                                SPUtils.remove(SplashingActivity.this,"isLexicalTense");
                                SPUtils.put(SplashingActivity.this,"isLexicalTense",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isLexicalTense");
                                SPUtils.put(SplashingActivity.this,"isLexicalTense",false);
                            }
                        }
                        if (!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getCheckSelf())))
                        {
                            if (thirdLoginBean.getResult().getCheckSelf()) {
                                SPUtils.remove(SplashingActivity.this,"isCheckSelf");
                                SPUtils.put(SplashingActivity.this,"isCheckSelf",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isCheckSelf");
                                SPUtils.put(SplashingActivity.this,"isCheckSelf",false);
                            }
                        }
                        //该用户是三张试卷全做了
                        if(!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getThreeTests()))) {
                            // Same pattern for the three-tests flag, stored under isThreeTests.
                            if (thirdLoginBean.getResult().getThreeTests()) {
                                SPUtils.remove(SplashingActivity.this,"isThreeTests");
                                SPUtils.put(SplashingActivity.this,"isThreeTests",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isThreeTests");
                                SPUtils.put(SplashingActivity.this,"isThreeTests",false);
                            }
                        }
                        // Starts a new start-page request whose reply arrives later through
                        // messages 0 and 1. The read below therefore sees the url that was in
                        // preferences before this request, for example one saved on an earlier
                        // launch.
                        getSplashOkGo();
                        splashurl = (String) SPUtils.get(SplashingActivity.this, "splashurl", "");
                        // A non-empty url opens AdvertisingActivity, otherwise MainActivity opens.
                        // Either way this activity finishes, so the back key does not return to
                        // the splash screen.
                        if (!ClassPathResource.isEmptyOrNull(splashurl)) {
                            //跳入广告页面
                            openActivity(AdvertisingActivity.class);
                            finish();
                        } else {
                            openActivity(MainActivity.class);
                            finish();
                        }
                        break;
                    case 4:
                        //账号密码登录成功
                        if (!ClassPathResource.isEmptyOrNull(loginBean.getResult().getImUser()) &&
                                !ClassPathResource.isEmptyOrNull(loginBean.getResult().getImPasswd()) &&
                                !ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile()) &&
                                !ClassPathResource.isEmptyOrNull(loginBean.getResult().getUserId()) &&
                                !ClassPathResource.isEmptyOrNull(loginBean.getResult().getToken()) &&
                                !ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile())
                                ) {
                            // Same refresh as case 3, except impassword is also cleared and
                            // password is written back from the reply. That keeps the mobile and
                            // password branch of onCreate usable on the next launch.
                            SPUtils.remove(SplashingActivity.this, "tel");
                            SPUtils.remove(SplashingActivity.this, "password");
                            SPUtils.remove(SplashingActivity.this, "userid");
                            SPUtils.remove(SplashingActivity.this, "token");

                            SPUtils.remove(SplashingActivity.this, "imuser");
                            SPUtils.remove(SplashingActivity.this, "impassword");
                            SPUtils.remove(SplashingActivity.this, "isbuy");
                            SPUtils.remove(SplashingActivity.this, "isOldStudent");

                            SPUtils.remove(SplashingActivity.this,"isEngTrainingBuy");

                            SPUtils.put(SplashingActivity.this, "tel", loginBean.getResult().getMobile());
                            SPUtils.put(SplashingActivity.this, "password", loginBean.getResult().getPasswd());
                            SPUtils.put(SplashingActivity.this, "userid", loginBean.getResult().getUserId());
                            SPUtils.put(SplashingActivity.this, "token", loginBean.getResult().getToken());

                            SPUtils.put(SplashingActivity.this, "imuser", loginBean.getResult().getImUser());
                            SPUtils.put(SplashingActivity.this, "impassword", loginBean.getResult().getImPasswd());
                            SPUtils.put(SplashingActivity.this, "isbuy", loginBean.getResult().getIsBuyClasses());
                            SPUtils.put(SplashingActivity.this, "isOldStudent", loginBean.getResult().getIsOldStudent());
                            SPUtils.put(SplashingActivity.this,"isEngTrainingBuy",loginBean.getResult().getIsEngTrainingBuy());
                            token = (String) SPUtils.get(SplashingActivity.this, "token", "");
                            userid = (String) SPUtils.get(SplashingActivity.this, "userid", "");
                        }
                        // The flags are copied exactly as in case 3, but from loginBean instead of
                        // thirdLoginBean.
                        if (!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getLexicalTense())))
                        {
                            if (loginBean.getResult().getLexicalTense()) {
                                SPUtils.remove(SplashingActivity.this,"isLexicalTense");
                                SPUtils.put(SplashingActivity.this,"isLexicalTense",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isLexicalTense");
                                SPUtils.put(SplashingActivity.this,"isLexicalTense",false);
                            }
                        }
                        if (!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getCheckSelf())))
                        {
                            if (loginBean.getResult().getCheckSelf()) {
                                SPUtils.remove(SplashingActivity.this,"isCheckSelf");
                                SPUtils.put(SplashingActivity.this,"isCheckSelf",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isCheckSelf");
                                SPUtils.put(SplashingActivity.this,"isCheckSelf",false);
                            }
                        }
                        //该用户是三张试卷全做了
                        if(!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getThreeTests()))) {
                            if (loginBean.getResult().getThreeTests()) {
                                SPUtils.remove(SplashingActivity.this,"isThreeTests");
                                SPUtils.put(SplashingActivity.this,"isThreeTests",true);
                            } else {
                                SPUtils.remove(SplashingActivity.this,"isThreeTests");
                                SPUtils.put(SplashingActivity.this,"isThreeTests",false);
                            }
                        }
                        // As in case 3, the choice below uses the url already in preferences, not
                        // the reply to this new request.
                        getSplashOkGo();
                        splashurl = (String) SPUtils.get(SplashingActivity.this, "splashurl", "");
                        if (!ClassPathResource.isEmptyOrNull(splashurl)) {
                            //跳入广告页面
                            openActivity(AdvertisingActivity.class);
                            finish();
                        } else {
                            openActivity(MainActivity.class);
                            finish();
                        }

                        break;
                    // result holds the status of the last login reply, set in onSuccess just
                    // before message 5 was sent.
                    case 5: {
                        //用户登录异常
                        ToastUtils.showToast(SplashingActivity.this, result.getMessage().toString());
                        //异常之后进入登录界面给用户重新登录
                        Intent intent = new Intent(SplashingActivity.this, LoginActivity.class);
                        // The splash activity is not finished here, so it stays below
                        // LoginActivity in the back stack.
                        startActivity(intent);
                        break;
                    }
                    // Covers transport errors and network_ok replies that lack required fields.
                    // The toast text is fixed because onError never sets result.
                    case 6: {
                        //服务器与用户联网异常
                        ToastUtils.showToast(SplashingActivity.this, "登录失败请重新登录");
                        Intent intent = new Intent(SplashingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        }
    }


}

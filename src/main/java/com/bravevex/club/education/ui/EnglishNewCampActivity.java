/*
 * Signs a new student up for the English training camp. The screen shows the saved phone number,
 * collects the student's name and school, and can check an optional referring old student by
 * phone. When the referrer field reaches 11 characters, a lookup request runs; its result reaches
 * MyHandler, which shows the referrer's name and stores the name and phone that the sign-up
 * request later sends. Submitting checks the name and school, then posts the sign-up. Both
 * requests share the result field and the loading indicator, and each routes its outcome to the
 * handler by message code.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.EnglishRecommendBean;
import com.bravevex.club.education.bean.NewCampSingUpBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class EnglishNewCampActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private Button english_bt;
    private TextView title;
    private TextView user_recommendedno;
    private TextView user_tel;
    private EditText user_name;
    private EditText user_school;
    private EditText user_recommendedtel;
    private TextView user_recommendedname;
    /**
     * The referrer name and phone hold values only after a successful lookup. They start empty, so
     * a sign-up without a confirmed referrer sends empty strings.
     */
    private String recommendedname = "";
    private String recommendedtel = "";
    /**
     * The logged-in user's phone, read from preferences. It is shown in user_tel and sent as the
     * sign-up mobile.
     */
    private String tel;
    /**
     * The raw trimmed referrer input that the lookup sends. It differs from recommendedtel, which
     * is filled only when a lookup succeeds.
     */
    private String recommendtel;
    private EnglishRecommendBean recommendBean;
    private LinearLayout name_ll;
    private NewCampSingUpBean campSingUpBean;
    /**
     * Both requests write this before sending a message, and handler case 2 reads its message, so
     * the order of those two steps matters.
     */
    private JsonResult result; //返回结果集
    private CharSequence temp;//监听前的文本

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_englishnewcamp);
        // initView must run before initValue, because initValue attaches listeners to the views it
        // finds.
        initView();
        initValue();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        user_tel = findViewById(R.id.user_tel);
        user_name = findViewById(R.id.user_name);
        user_school = findViewById(R.id.user_school);
        user_recommendedtel = findViewById(R.id.user_recommendedtel);
        user_recommendedname = findViewById(R.id.user_recommendedname);
        user_recommendedno = findViewById(R.id.user_recommendedno);
        english_bt = findViewById(R.id.english_bt);
        name_ll = findViewById(R.id.name_ll);
    }

    private void initValue() {
        back.setOnClickListener(this);
        english_bt.setOnClickListener(this);
        title.setText("英语综合素养训练营报名");
        // Returns "" when no phone is stored, so user_tel and the mobile param are empty rather
        // than null.
        tel = (String) SPUtils.get(this, "tel", "");
        user_tel.setText(tel);
        user_recommendedtel.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.english_bt:
                final String name = user_name.getText().toString().trim();
                String school = user_school.getText().toString().trim();
                // Name is checked before school, so only the first missing field is reported.
                // getApplyOkGo reads both fields again rather than receiving these values.
                if (ClassPathResource.isEmptyOrNull(name)) {
                    ToastUtils.showToast(this, "请输入您的姓名");
                } else if (ClassPathResource.isEmptyOrNull(school)) {
                    ToastUtils.showToast(this, "请输入您所在中小学名称（全称）");
                } else {
                    getApplyOkGo();
                }
                break;
        }
    }
/*
立即报名
   */
private void getApplyOkGo() {
    String userid = (String) SPUtils.get(this, "userid", "");
    String token = (String) SPUtils.get(this, "token", "");
    String name = user_name.getText().toString().trim();
    String school = user_school.getText().toString().trim();
    // Every value is a String, so the JSON body holds strings only, including the empty referrer
    // fields.
    HashMap<String, String> params = new HashMap<>();
    params.put("token", token);
    params.put("userId", userid);
    params.put("mobile", tel);
    params.put("stuName", name);
    params.put("stuSchool", school);
    params.put("oldStuMobile", recommendedtel);   //老生TEL可以为“”
    params.put("oldStuName", recommendedname);     //老生NAME可以为“”
    JSONObject jsonObject = new JSONObject(params);
    // The chain converts the body to a String and adapts it to an Observable. The request runs on
    // the io scheduler, showLoading fires on subscribe, and callbacks arrive on the main thread,
    // so the handler messages and toasts below run on the UI thread. tag(this) marks the request
    // with this activity.
    OkGo.<String>post("http://www.edu.example:8010/xdjyAPIService/testpaperService/addTrainingStudentBuyer")//
            .tag(this)//
            .cacheKey("Recommendenglish")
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
                    // Registering the subscription through addDisposable from BaseActivity keeps
                    // it with the activity's other disposables.
                    addDisposable(d);

                }

                @Override
                public void onNext(@NonNull Response<String> response) {
                    Share.d("报名" + response.body().toString());
                    // The state is matched against string resources. Success parses the whole body
                    // into NewCampSingUpBean before sending message 4, so case 4 always sees the
                    // bean. Any other non-token state toasts the server message and sends 0, which
                    // the handler ignores.
                    result = Json.json_message(response.body().toString());
                    if (result.getState().equals(getString(R.string.network_ok))) {
                        Gson gson = new Gson();
                        campSingUpBean = gson.fromJson(response.body().toString(), new TypeToken<NewCampSingUpBean>() {
                        }.getType());
                        handler.sendEmptyMessage(4);
                    } else if (result.getState().equals(getString(R.string.tokenerr))) {
                        handler.sendEmptyMessage(2);
                    } else {
                        ToastUtil.shortToast(EnglishNewCampActivity.this, result.getMessage());
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Both onError and onComplete call dismissLoading, so the indicator shown in
                    // doOnSubscribe is hidden on either terminal path.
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

    //获取老生是否存在
   /*
老生验证
   */
private void getRecommendOkGo() {
    String userid = (String) SPUtils.get(this, "userid", "");
    String token = (String) SPUtils.get(this, "token", "");
    HashMap<String, String> params = new HashMap<>();
    // Sends the unconfirmed input. The confirmed copy, recommendedtel, is set only in handler case
    // 1.
    params.put("mobile", recommendtel);
    params.put("token", token);
    params.put("userId", userid);
    JSONObject jsonObject = new JSONObject(params);
    OkGo.<String>post("http://www.edu.example:8010/xdjyAPIService/testpaperService/getOldStuNameAndTeachers")//
            .tag(this)//
            .cacheKey("Recommend")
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
                    Share.d("Recommend" + response.body().toString());
                    result = Json.json_message(response.body().toString());
                    // A state that matches none of the three branches sends no message. The name
                    // row then stays hidden and the referrer stays empty, as the watcher left
                    // them.
                    if (result.getState().equals(getString(R.string.network_ok))) {
                        Gson gson = new Gson();
                        recommendBean = gson.fromJson(response.body().toString(), new TypeToken<EnglishRecommendBean>() {
                        }.getType());
                        handler.sendEmptyMessage(1);
                    } else if (result.getState().equals(getString(R.string.tokenerr))) {
                        handler.sendEmptyMessage(2);
                    }
                    else if (result.getState().equals(getString(R.string.no_user))) {
                        handler.sendEmptyMessage(3);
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




    //监听输入的手机号
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            // Each edit first clears the confirmed referrer and hides the name row. This way a
            // name found for an earlier number is never sent with an edited one.
            recommendtel = user_recommendedtel.getText().toString().trim();
            recommendedname = "";
            recommendedtel = "";
            name_ll.setVisibility(View.GONE);
            // Only exactly 11 characters trigger anything. For example, with "1380013800" (10
            // characters) nothing happens, and typing the 11th digit starts validation. A 12th
            // digit sends no request and leaves the referrer cleared. Every edit that lands on 11
            // characters fires a new lookup.
            if (recommendtel.length() == 11) {
                if (!ClassPathResource.isMobileNO2(recommendtel)) {
                    // An 11-character input that fails isMobileNO2 only shows a toast. No lookup
                    // runs, and the referrer stays cleared.
                    ToastUtils.showToast(com.bravevex.club.education.ui.EnglishNewCampActivity.this, getString(R.string.toast_login_phone));
                } else {
                    getRecommendOkGo();
                }
            }

        }
    };

    /**
     * Built during field initialization with this activity. It must exist before any request
     * callback calls sendEmptyMessage.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * The class is inner and non-static, so its cases reach the activity's fields directly. The
     * weak reference serves only as the null check below.
     */
    public class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            this.reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the referenced activity has been collected are dropped
            // without touching any views.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:

                        break;
                    case 1:
                        // Shows the name row and hides the not-found notice. The referrer is
                        // stored only when the server returns a non-empty name; otherwise both
                        // values stay empty from the watcher's reset.
                        name_ll.setVisibility(View.VISIBLE);
                        user_recommendedno.setVisibility(View.GONE);
                        if (!ClassPathResource.isEmpty(recommendBean.getResult().getStuName())) {
                            user_recommendedname.setText(recommendBean.getResult().getStuName());
                            recommendedname = user_recommendedname.getText().toString().trim();
                            // Copied from the field without trim, unlike recommendtel.
                            recommendedtel=user_recommendedtel.getText().toString();
                        }
                        break;
                    case 2:
                        // Shows the server's message and opens LoginActivity. This screen is not
                        // finished, so returning from login lands back here.
                        ToastUtils.showToast(EnglishNewCampActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(EnglishNewCampActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        // The referrer was not found. The notice is shown and the name and phone
                        // are cleared, so the sign-up sends empty referrer fields.
                        user_recommendedno.setVisibility(View.VISIBLE);
                        name_ll.setVisibility(View.GONE);
                        user_recommendedname.setText("");
                        recommendedname = "";
                        recommendedtel="";
                            break;
                    case 4:
                        Bundle bundle = new Bundle();
                        // EnglishBuyRulesActivity receives the parsed sign-up bean under "singup"
                        // and the "新生" type extra.
                        bundle.putSerializable("singup", campSingUpBean);
                        Intent intent4 = new Intent(EnglishNewCampActivity.this, EnglishBuyRulesActivity.class);
                        intent4.putExtras(bundle);
                        intent4.putExtra("type","新生");
                        startActivity(intent4);
                        // Finishing after the hand-off keeps the user from pressing back into an
                        // already-submitted form.
                        EnglishNewCampActivity.this.finish();
                        break;
                }
            }
        }
    }
}

/*
 * Runs a sign-up form for a returning student's English training camp. On start it reads the
 * stored phone number, user id and token from SPUtils and posts them to fetch a previous student
 * name and a teacher list. That list fills a grid of checkable teacher entries, and the name
 * prefills the name field. Pressing the submit button checks the name and school, turns the
 * checked teachers into JSON and posts the whole form. Both requests store their parsed result in
 * shared fields and then signal MyHandler, whose message code chooses between showing data,
 * sending the user to login, or opening the purchase rules screen.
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
import com.bravevex.club.education.adapter.EnglishTeacherAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.EnglishRecommendBean;
import com.bravevex.club.education.bean.EnglishTeacherBean;
import com.bravevex.club.education.bean.NewCampSingUpBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.widget.MyGridView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the adapter's check callback, so ticking a teacher in the grid updates the matching
 * entry in list.
 */
public class EnglishOldCampActivity extends BaseActivity implements View.OnClickListener,EnglishTeacherAdapter.CheckInterface{
    private LinearLayout back,teacher_title;
    private TextView title;
    private TextView user_tel;
    private EditText user_name,user_school;
    private Button english_bt;
    /**
     * Written in the recommend request's onNext just before message 1 is sent, and read by the
     * handler when that message is handled.
     */
    private EnglishRecommendBean recommendBean;
    /**
     * Filled from the sign-up response before message 3 and passed on to the rules screen.
     */
    private NewCampSingUpBean campSingUpBean;
    /**
     * Shared by both requests; the handler's token case reads its message, so it holds whichever
     * response parsed last.
     */
    private JsonResult result;
    /**
     * Read once in initValue and sent as mobile by both requests; it is an empty string if nothing
     * was stored under "tel".
     */
    private String tel;
    /**
     * JSON of the checked teachers, built in onClick and read later by getApplyOkGo.
     */
    private String teacherlists;
    private String recommendtel;
    /**
     * Starts empty, so submitting before the recommend response arrives skips the teacher check;
     * message 1 replaces it with the server's list instance, which the adapter then shares.
     */
    private List<EnglishRecommendBean.ResultBean.TeacherListBean> list= new ArrayList<>();
    private EnglishTeacherAdapter adapter;
    private final MyHandler handler = new MyHandler(this);
    private CharSequence temp;
    private MyGridView teacher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //底部导航栏
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the status bar colour set on the next line is not drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_englisholdcamp);
        // initView must run first, because initValue sets listeners and text on the views it looks
        // up.
        initView();
        initValue();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        user_tel = findViewById(R.id.user_tel);
        user_name = findViewById(R.id.user_name);
        user_school = findViewById(R.id.user_school);
        english_bt = findViewById(R.id.english_bt);
        teacher = findViewById(R.id.teacher);

        teacher_title = findViewById(R.id.teacher_title);
    }

    private void initValue() {
        back.setOnClickListener(this);
        english_bt.setOnClickListener(this);
        title.setText("英语综合素养训练营报名");
        tel = (String) SPUtils.get(this, "tel", "");
        user_tel.setText(tel);
        // The reply arrives asynchronously, so the teacher grid and name stay empty until message
        // 1 is handled.
        getRecommendOkGo();//获取老师和姓名
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.english_bt:
               //报名
                String name=user_name.getText().toString().trim();
                String school=user_school.getText().toString().trim();
                if(ClassPathResource.isEmptyOrNull(name)){
                    ToastUtils.showToast(this,"请输入您的姓名");
                    // Leaving the switch here stops the submit before any request is made.
                    break;
                }
                if(ClassPathResource.isEmptyOrNull(school)){
                    ToastUtils.showToast(this,"请输入您所在中小学名称（全称）");
                    break;
                }
                List<EnglishTeacherBean> teacherlist=new ArrayList<>();
                // A teacher choice is only required when the server offered teachers; with an
                // empty list this block is skipped and teacherlists keeps its previous value, null
                // on first use.
                if(list.size()>0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isCheck()) {
                            // For example, with three teachers where only the second is checked,
                            // teacherlist holds one bean built from that teacher's mobile and
                            // name, and the JSON is a one-element array.
                            teacherlist.add(new EnglishTeacherBean(list.get(i).getTeacherMobile(),list.get(i).getTeacherName()));
                        }
                    }
                    // The JSON is stored before the empty check below, so teacherlists is
                    // overwritten even when the toast then stops the submit.
                    Gson gson = new Gson();
                    teacherlists = gson.toJson(teacherlist);
                    Share.d("老师集合" + teacherlists.toString());
                    if(teacherlist.size()==0){
                        ToastUtils.showToast(this,"请选择推荐老师");
                        break;
                    }
                }

           // Reached only after the name and school checks pass, and the teacher check too when
           // teachers were offered.
           getApplyOkGo();
                break;
            default:
                break;
        }
    }


    /**
     * Reads the name and school fields again instead of taking them from onClick, and sends the
     * teacherlists value from the latest press.
     */
    private void getApplyOkGo(){
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        String name=user_name.getText().toString().trim();
        String school=user_school.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userid);
        params.put("mobile", tel);
        params.put("stuName", name);
        params.put("stuSchool", school);
        params.put("teacherList", teacherlists);
        JSONObject obj = new JSONObject(params);
        Observable<Response<String>> mObservable = OkGo.<String>post("http://training-server.example:8010/xdjyAPIService/testpaperService/addTrainingStudentBuyer")
                .tag(this)
                .cacheKey("Recommendenglish")
                .upJson(obj)
                .converter(new StringConvert()) //这里不创建回调，将返回的结果交给Observable处理
                .adapt(new ObservableResponse<String>());
        mObservable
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
                        // Hands the subscription to BaseActivity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        Share.d("报名" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // Success parses the whole body into NewCampSingUpBean and posts 3, a
                        // token error posts 2, and any other state toasts the server message and
                        // posts 0, which the handler ignores.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            campSingUpBean = gson.fromJson(response.body().toString(), new TypeToken<NewCampSingUpBean>() {
                            }.getType());
                            // The callback already runs on the main thread because of observeOn,
                            // so the handler processes the message after this callback returns.
                            handler.sendEmptyMessage(3);
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtil.shortToast(EnglishOldCampActivity.this,result.getMessage());
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        // Loading is dismissed either here or in onComplete; onNext never
                        // dismisses it itself.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Loads the previous name and recommended teachers for the stored phone number; unlike the
     * sign-up call, its doOnSubscribe shows no loading view.
     */
    private void getRecommendOkGo(){
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", tel);
        params.put("token", token);
        params.put("userId", userid);
        JSONObject obj = new JSONObject(params);
        Observable<Response<String>> mObservable = OkGo.<String>post("http://training-server.example:8010/xdjyAPIService/testpaperService/getOldStuNameAndTeachers")
                .tag(this)
                .cacheKey("Recommend")
                .upJson(obj)
                .converter(new StringConvert()) //这里不创建回调，将返回的结果交给Observable处理
                .adapt(new ObservableResponse<String>());
        mObservable
                .subscribeOn(Schedulers.io())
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
                        Share.d("Recommend" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // Success posts 1 and a token error posts 2; a no_user state and any other
                        // state do nothing, which leaves the form blank.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            recommendBean = gson.fromJson(response.body().toString(), new TypeToken<EnglishRecommendBean>() {
                            }.getType());
                            handler.sendEmptyMessage(1);
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else if (result.getState().equals(getString(R.string.no_user))) {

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
    public void checkGroup(int position, boolean isChecked) {
        // The position indexes list directly, which works because the adapter was built on the
        // same list instance; notifyDataSetChanged then redraws the checks.
        list.get(position).setCheck(isChecked);
        adapter.notifyDataSetChanged();
    }


    /**
     * Routes message codes from both requests to UI work on the main thread; the weak reference is
     * only tested for null, and the work itself uses the outer activity's fields.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, messages are dropped.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1: //接收到数据
                        // For example, a null or empty teacher list hides the title and sets no
                        // adapter, so list stays empty and the submit does not ask for a teacher.
                        if(recommendBean.getResult().getTeacherList()!=null&&recommendBean.getResult().getTeacherList().size()>0) {
                            list = recommendBean.getResult().getTeacherList();
                            teacher_title.setVisibility(View.VISIBLE);
                            // A new adapter is made each time message 1 arrives, and it is given
                            // this activity as its check callback.
                            adapter = new EnglishTeacherAdapter(EnglishOldCampActivity.this, list);
                            teacher.setAdapter(adapter);
                            adapter.setCheckInterface(EnglishOldCampActivity.this);
                        }else {
                            teacher_title.setVisibility(View.GONE);
                        }
                        // Only a non-empty stored name overwrites the field, and the cursor is
                        // then moved to the end of the text.
                        if(!ClassPathResource.isEmpty(recommendBean.getResult().getStuName())){
                            user_name.setText(recommendBean.getResult().getStuName());
                            user_name.setSelection(user_name.getText().toString().length());
                        }

                        break;
                    case 2: //token失效结果
                        // Shows the message from whichever response last set result, then opens
                        // the login screen without finishing this one.
                        ToastUtils.showToast(EnglishOldCampActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(EnglishOldCampActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case 3: //报名返回结果
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("singup", campSingUpBean);
                        Intent intent1=new Intent(EnglishOldCampActivity.this,EnglishBuyRulesActivity.class);
                        intent1.putExtras(bundle);
                        // Passes the sign-up bean and a fixed type string to the rules screen.
                        intent1.putExtra("type","老生");
                        startActivity(intent1);
                        // Finishing removes the completed form, so going back from the rules
                        // screen does not return to it.
                        finish();
                        break;
                    default:
                        break;
                }
            }

        }
    }

}

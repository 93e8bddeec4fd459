/*
 * Shows the details of one class, identified by the "classid" intent extra, and lets the user
 * switch between two tabs and go on to an order screen. onCreate binds the views, shows the
 * timetable fragment and posts a JSON request for the class info. On the main thread, a response
 * whose state matches R.string.network_ok (and has non-empty teacher and attend lists) sends
 * message 1 to MyHandler, which fills the header views. A token-error state sends message 2, which
 * opens LoginActivity. The pay button later reads both the filled views and
 * recommendedCourseDetailBean, so it relies on that request having succeeded.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.RecommendedCourseDetailBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.fragment.FragCourseOutLine;
import com.bravevex.club.education.fragment.FragTimeTable;
import com.bravevex.club.education.utils.DateUtils;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * The activity is its own click and tab listener, so onClick and onCheckedChanged switch on view
 * and button ids.
 */
public class CoursesDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout back;
    private TextView title;
    private RadioGroup rg_tab_groups;
    private RadioButton timetable;
    private RadioButton courseoutline;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private TextView course_detail_address;
    private TextView course_detail_opentime;
    private TextView course_detail_teachers;
    private TextView course_detail_type;
    private TextView course_detail_name;
    private TextView course_detail_teacher;
    private TextView course_detail_time;
    private CircleImageView course_detail_img;
    private TextView price;
    private Button pay_bt;
    private LinearLayout courseno;
    /**
     * Read once from the intent in onCreate and reused as the "classid" argument of every tab
     * fragment and as classId in the request body.
     */
    private String classid;
    /**
     * Assigned only in onNext when the response state is OK, then read by message 1 and by the pay
     * click.
     */
    private RecommendedCourseDetailBean recommendedCourseDetailBean;
    /**
     * Holds the most recent parsed response; message 2 reads its message, so it must be set before
     * that message is sent, as onNext does.
     */
    private JsonResult result;
    /**
     * Messages reach it from onNext, which already runs on the main thread because of observeOn.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Keeps the activity in a weak reference and skips all work once it is gone; being an inner
     * class it still reads the outer fields directly.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only codes 1 and 2 are handled; code 0, sent on failure, matches no case and does
            // nothing.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 1:
                        // A null or empty isBuy leaves the button's layout text; a value equal to
                        // R.string.isbuy selects one label and any other value the other.
                        if (recommendedCourseDetailBean.getResult().getIsBuy() != null && recommendedCourseDetailBean.getResult().getIsBuy().length() > 0) {
                            if (recommendedCourseDetailBean.getResult().getIsBuy().equals(getString(R.string.isbuy))) {
                                pay_bt.setText("再次购买");
                            } else {
                                pay_bt.setText("立即购买");
                            }
                        }
                        // This text is what onClick later sends as totalMoney, so a total of 199
                        // travels as "￥199" with the currency sign included.
                        price.setText("￥" + recommendedCourseDetailBean.getResult().getTotalPrice());
                        // Class type codes "1", "2" and "3" map to three string resources; any
                        // other code leaves course_detail_type unchanged.
                        if (recommendedCourseDetailBean.getResult().getClassType().equals("1")) {
                            course_detail_type.setText(getResources().getText(R.string.face_grade));
                        } else if (recommendedCourseDetailBean.getResult().getClassType().equals("2")) {
                            course_detail_type.setText(getResources().getText(R.string.double_grade));
                        } else if (recommendedCourseDetailBean.getResult().getClassType().equals("3")) {
                            course_detail_type.setText(getResources().getText(R.string.good_grade));
                        }


                        course_detail_name.setText(recommendedCourseDetailBean.getResult().getClassName());
                        // get(0) cannot fail here because onNext sends message 1 only when both
                        // the teacher and attend lists are non-empty; only the first teacher is
                        // shown.
                        course_detail_teacher.setText(recommendedCourseDetailBean.getResult().getTeacherList().get(0).getTeacherName());
                        // The open period is the start and end times, each passed through
                        // DateUtils.timeslashDatas and joined with " - ".
                        course_detail_opentime.setText(DateUtils.timeslashDatas(recommendedCourseDetailBean.getResult().getStartTime()) + " - " + DateUtils.timeslashDatas(recommendedCourseDetailBean.getResult().getEndTime()));
                        // Shows the first attend entry's start time exactly as the server sent it.
                        course_detail_time.setText(recommendedCourseDetailBean.getResult().getAttendList().get(0).getStartTime());
                        course_detail_address.setText(recommendedCourseDetailBean.getResult().getAddress());

                        // The same image serves as placeholder and error image, and dontAnimate
                        // turns off Glide's transition when the first teacher's picture loads into
                        // the circular view.
                        RequestOptions options = new RequestOptions();
                        options.error(R.mipmap.no_image_header);
                        options.placeholder(R.mipmap.no_image_header);
                        options.dontAnimate();
                        Glide.with(CoursesDetailActivity.this).load(recommendedCourseDetailBean.getResult().getTeacherList().get(0).getImageUrl()).apply(options).into(course_detail_img);
                        break;
                    case 2:
                        ToastUtils.showToast(CoursesDetailActivity.this, result.getMessage().toString());
                        // LoginActivity is started on top; this activity is not finished.
                        Intent intent = new Intent(CoursesDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408")); // SDK在21以上才能用
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor has an effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }

        // The layout must be set before initView looks up views, and classid must be read before
        // initValue because the first fragment takes it as an argument.
        setContentView(R.layout.activity_coursesdetailnew);
        classid = getIntent().getStringExtra("classid");
        initView();
        initValue();
        getCourseDetailOkGo();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        rg_tab_groups = findViewById(R.id.course_detail_tab_groups);
        timetable = findViewById(R.id.timetable);
        courseoutline = findViewById(R.id.courseoutline);

        course_detail_type = findViewById(R.id.course_detail_tv1);
        course_detail_name = findViewById(R.id.course_detail_tv2);
        course_detail_teacher = findViewById(R.id.course_detail_name);

        course_detail_opentime = findViewById(R.id.course_detail_opentime);
        course_detail_time = findViewById(R.id.course_detail_time);
        course_detail_address = findViewById(R.id.course_detail_address);

        course_detail_teachers = findViewById(R.id.course_detail_teachers);
        course_detail_img = findViewById(R.id.course_detail_iv1);

        price = findViewById(R.id.price);
        pay_bt = findViewById(R.id.pay_bt);

        title.setText("课程详情");
    }

    /**
     * 点击事件初始化
     */
    private void initValue() {
        back.setOnClickListener(this);
        rg_tab_groups.setOnCheckedChangeListener(this);
        pay_bt.setOnClickListener(this);
        // The listener is registered before this check, so any change of the checked button it
        // causes goes through onCheckedChanged.
        rg_tab_groups.check(R.id.timetable);
        // These locals shadow the manager and transaction fields; the timetable tab is shown
        // directly so content appears on first launch.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        FragTimeTable timetable = new FragTimeTable();
        Bundle bundle = new Bundle();
        bundle.putString("classid", classid);
        timetable.setArguments(bundle);
        transaction.replace(R.id.course_content, timetable);
        transaction.commit();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.pay_bt: //支付
                // The order data is read back from the displayed texts, not the bean, so it
                // carries whatever the handler wrote, including the price's currency sign.
                String pricenum = price.getText().toString();
                // Reads the stored userid with an empty string as the default.
                String uid = (String) SPUtils.get(this, "userid", "");
                String type = course_detail_type.getText().toString();
                String name = course_detail_name.getText().toString();
                String teacher = course_detail_teacher.getText().toString();
                // If any value is empty, for example when no userid is stored, the order screen is
                // not opened and a toast is shown instead.
                if (pricenum.length() > 0 && uid.length() > 0 && type.length() > 0 && name.length() > 0 && teacher.length() > 0) {
                    Bundle pay_type = new Bundle();
                    pay_type.putString("totalMoney", pricenum);
                    pay_type.putString("paytype", "C");
                    // The order number comes from the bean, which is set only after a successful
                    // response.
                    pay_type.putString("dno", recommendedCourseDetailBean.getResult().getClassId());
                    pay_type.putString("userid", uid);
                    pay_type.putString("channel", "xdjy");
                    pay_type.putString("stuId", ""); //学员编号
                    pay_type.putString("type", type);
                    pay_type.putString("name", name);
                    pay_type.putString("teacher", teacher);
                    openActivity(SureOrderActivity.class, pay_type);
                } else {
                    ToastUtils.showToast(this, "数据异常，请稍后重试");
                }
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change starts a fresh transaction; replace drops the previous fragment, and the
        // new one is built again with the same classid.
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.timetable:
                FragTimeTable timetable = new FragTimeTable();
                Bundle bundle1 = new Bundle();
                bundle1.putString("classid", classid);
                timetable.setArguments(bundle1);
                transaction.replace(R.id.course_content, timetable);
                break;
            case R.id.courseoutline: //课程简介

                FragCourseOutLine frag_course_outline = new FragCourseOutLine();
                Bundle bundle2 = new Bundle();
                bundle2.putString("classid", classid);
                frag_course_outline.setArguments(bundle2);
                transaction.replace(R.id.course_content, frag_course_outline);
                break;
        }
        // An id matching neither tab commits an empty transaction.
        transaction.commit();
    }

    /**
     * 获取课程详情信息
     */
    private void getCourseDetailOkGo() {
        // The stored userid and token (empty by default) go into the JSON body together with
        // classId.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classId", classid);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // The tag ties this request to cancelTag in onDestroy, and the cache key names its cache
        // entry.
        Observable<Response<String>> observable = OkGo.<String>post("http://courses.example:8010/xdjyAPIService/classService/getClassInfo")  //请求方式和请求url
                .tag(this)                    //请求的 tag, 主要用于取消对应的请求
                .cacheKey("coursedetail")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // The network call runs on the io scheduler, while doOnSubscribe, placed after
        // subscribeOn, runs showLoading on the thread that subscribes, here the main thread.
        observable.subscribeOn(Schedulers.io())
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
                        addDisposable(d);           //传入Disposable对象，可以关闭当前请求
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        //请求成功

                        result = Json.json_message(stringResponse.body().toString());
                        Share.i("推荐课程详情", stringResponse.body().toString());
                        // The state string selects one of three paths: success, token error, or
                        // any other state, which toasts the server message.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            // The same body is parsed a second time, now into the full detail
                            // bean.
                            recommendedCourseDetailBean = gson.fromJson(stringResponse.body().toString(),
                                    new TypeToken<RecommendedCourseDetailBean>() {
                                    }.getType());
                            // If either list is null or empty, no message is sent and the header
                            // views keep their layout values.
                            if (recommendedCourseDetailBean != null && recommendedCourseDetailBean.getResult().getTeacherList() != null && recommendedCourseDetailBean.getResult().getAttendList() != null&&recommendedCourseDetailBean.getResult().getTeacherList().size() > 0 && recommendedCourseDetailBean.getResult().getAttendList().size() > 0) {
                                handler.sendEmptyMessage(1);
                            }

                        } else if (result.getState().equals(getString(R.string.tokenerr))) { //token失效
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtil.shortToast(CoursesDetailActivity.this, result.getMessage());
                            // Code 0 has no handler case, so this send has no further effect.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        //请求失败
                        dismissLoading();
                        showToast(getResources()
                                .getString(R.string.getokgofail));// 数据加载失败
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the single onNext of a successful request and hides the
                        // indicator shown in doOnSubscribe.
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged with this activity, so it is dropped when the activity is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}

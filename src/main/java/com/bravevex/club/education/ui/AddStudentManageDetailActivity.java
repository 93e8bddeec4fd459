/*
 * Screen for adding a student. The user fills in name, school and target schools, picks a grade
 * from SelectGradeActivity, and taps the title bar's right action to submit. Submitting checks the
 * required fields, then posts them as JSON together with the stored userid and token, and the
 * reply is parsed on the main thread. Network outcomes and the picked grade are routed through a
 * Handler by message code. The last parsed reply is kept in result for the handler to read, so
 * result must be assigned before any message that reads it is sent.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bravevex.club.education.bean.AddStudentBean;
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

import java.util.HashMap;

import org.json.JSONObject;

public class AddStudentManageDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title, righttv;
    private RelativeLayout right_tv_click;
    private RelativeLayout add_student_rl_number, add_student_rl_name, add_student_rl_class, add_student_rl_school, add_student_rl_wantschool, add_student_rl_wantschool1, add_student_rl_wantschool2;
    private TextView add_student_tv_number, add_student_tv_class;
    private EditText add_student_tv_name, add_student_tv_school, add_student_tv_wantschool, add_student_tv_wantschool1, add_student_tv_wantschool2;
    private AddStudentBean addStudentBean;
    /**
     * Last parsed server reply, set in onNext and read by handler cases 0, 1 and 3 for their toast
     * text.
     */
    private JsonResult result;
    //选择年级
    private static final int GRADE_REQUEST_CODE = 1;
    /**
     * Filled from the grade picker's result extras; handler case 2 shows grade only when both
     * values are non-empty.
     */
    private String id, grade;
    /**
     * Trimmed field text, captured on submit and read again in getAddStudentOkGo.
     */
    private String ev_name, ev_class, ev_school, ev_wantschool, ev_wantschool1, ev_wantschool2;
    /**
     * Read from SPUtils under "userid" and "token" just before each request, defaulting to an
     * empty string.
     */
    private String userid;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //虚拟按键颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        //状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // The layout must be set before initView, whose findViewById calls look up views in it.
        // initValue then wires listeners on those views, so these three calls must stay in this
        // order.
        setContentView(R.layout.activity_addstudentmanagedetail);
        initView();
        initValue();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(AddStudentManageDetailActivity.this, result.getMessage().toString());
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(AddStudentManageDetailActivity.this, result.getMessage().toString());
                    break;
                case 2:
                    if (id.length() > 0 && grade.length() > 0) {
                        add_student_tv_class.setText(grade);
                    }
                    break;
                case 3:
                    ToastUtils.showToast(AddStudentManageDetailActivity.this, result.getMessage().toString());
                    // Only LoginActivity is started; this form is not finished and stays
                    // underneath it.
                    Intent intent = new Intent(AddStudentManageDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        righttv = (TextView) findViewById(R.id.right_tv);
        right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);

        add_student_rl_number = (RelativeLayout) findViewById(R.id.add_student_rl1);
        add_student_rl_name = (RelativeLayout) findViewById(R.id.add_student_rl2);
        add_student_rl_class = (RelativeLayout) findViewById(R.id.add_student_rl3);
        add_student_rl_school = (RelativeLayout) findViewById(R.id.add_student_rl4);
        add_student_rl_wantschool = (RelativeLayout) findViewById(R.id.add_student_rl5);
        add_student_rl_wantschool1 = (RelativeLayout) findViewById(R.id.add_student_rl6);
        add_student_rl_wantschool2 = (RelativeLayout) findViewById(R.id.add_student_rl7);
        add_student_tv_number = (TextView) findViewById(R.id.add_student_tv8);
        add_student_tv_name = (EditText) findViewById(R.id.add_student_et1);
        add_student_tv_class = (TextView) findViewById(R.id.add_student_et2);
        add_student_tv_school = (EditText) findViewById(R.id.add_student_et3);
        add_student_tv_wantschool = (EditText) findViewById(R.id.add_student_et4);
        add_student_tv_wantschool1 = (EditText) findViewById(R.id.add_student_et5);
        add_student_tv_wantschool2 = (EditText) findViewById(R.id.add_student_et6);

        title.setText("添加学生");
        righttv.setText("完成");
    }

    private void initValue() {
        back.setOnClickListener(this);
        // The right title-bar action acts as the submit button; it is made visible here and routed
        // to onClick.
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv_click.setOnClickListener(this);

        add_student_rl_class.setOnClickListener(this);

        // The number row is hidden, so add_student_tv_number is never shown on this screen.
        add_student_rl_number.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_tv_click:
                // Checks run in the order name, class, school, target school, and the first value
                // flagged by isEmptyOrNull shows its hint and stops the submit, so at most one
                // hint appears per tap. The two extra target schools are not checked. The class
                // text is filled only by the grade picker.
                ev_name = add_student_tv_name.getText().toString().trim();
                ev_class = add_student_tv_class.getText().toString().trim();
                ev_school = add_student_tv_school.getText().toString().trim();
                ev_wantschool = add_student_tv_wantschool.getText().toString().trim();
                ev_wantschool1 = add_student_tv_wantschool1.getText().toString().trim();
                ev_wantschool2 = add_student_tv_wantschool2.getText().toString().trim();
                if (ClassPathResource.isEmptyOrNull(ev_name)) {
                    ToastUtils.showToast(this, "请填写姓名");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(ev_class)) {
                    ToastUtils.showToast(this, "请填写班级");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(ev_school)) {
                    ToastUtils.showToast(this, "请填写学校");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(ev_wantschool)) {
                    ToastUtils.showToast(this, "请填写目标学校");
                    return;
                }
                getAddStudentOkGo();
                break;
            case R.id.add_student_rl3:
                Intent intent = new Intent();
                intent.setClass(this, SelectGradeActivity.class);
                // The request code lets onActivityResult pick out the grade picker's reply from
                // other results.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, GRADE_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GRADE_REQUEST_CODE:
                // Only RESULT_OK replies are read, so a cancelled picker leaves id, grade and the
                // class text unchanged. The text itself is updated through handler message 2.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    id = bundle.getString("id");
                    grade = bundle.getString("grade");
                    handler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
    }

    private void getAddStudentOkGo() {
        // Fields are read again here, so this method does not depend on values left by an earlier
        // onClick.
        ev_name = add_student_tv_name.getText().toString().trim();
        ev_class = add_student_tv_class.getText().toString().trim();
        ev_school = add_student_tv_school.getText().toString().trim();
        ev_wantschool = add_student_tv_wantschool.getText().toString().trim();
        ev_wantschool1 = add_student_tv_wantschool1.getText().toString().trim();
        ev_wantschool2 = add_student_tv_wantschool2.getText().toString().trim();

        userid = (String) SPUtils.get(this, "userid", "");
        token = (String) SPUtils.get(this, "token", "");

        // Only the first target school is sent; wantschool1 and wantschool2 are read but not put
        // into the map. Values are already trimmed, so a name typed as " Ann " is sent as "Ann".
        HashMap<String, String> addstudent_map = new HashMap<>();
        addstudent_map.put("userId", userid);
        addstudent_map.put("stuName", ev_name);
        addstudent_map.put("readingGrande", ev_class);
        addstudent_map.put("readingSchool", ev_school);
        addstudent_map.put("targetSchool", ev_wantschool);
        addstudent_map.put("token", token);
        JSONObject addstudent_jsonObject = new JSONObject(addstudent_map);

        // Tagged with this activity so onDestroy's cancelTag drops it. StringConvert turns the
        // reply body into a String.
        PostRequest<String> stringPostRequest = OkGo.<String>post("http://www.school-service.example:8010/xdjyAPIService/studentService/saveStudentInfo")
                .tag(this).cacheKey("addstudent").upJson(addstudent_jsonObject)
                .converter(new StringConvert());
        ((Observable) stringPostRequest.adapt(new ObservableResponse())).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Hands the subscription to the base activity's addDisposable.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull Response<String> response) {
                Share.d("addstudent" + response.body().toString());
                // The state from Json.json_message is compared with the network_ok and tokenerr
                // string resources. Any other state is treated as a server-side error and sends
                // message 1.
                result = Json.json_message(response.body().toString());
                if (result.getState().equals(getString(R.string.network_ok))) {
                    Gson gson = new Gson();
                    // On success the whole body is parsed again as AddStudentBean. The screen
                    // closes only when its result list is non-null; otherwise only the loading
                    // dialog ends.
                    addStudentBean = gson.fromJson(response.body().toString(), new TypeToken<AddStudentBean>() {
                    }.getType());
                    if (addStudentBean.getResult().getList() != null) {
                        handler.sendEmptyMessage(0);
                    }

                } else if (result.getState().equals(getString(R.string.tokenerr))) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Network or parsing failures land here. The loading dialog is dismissed here
                // because onComplete is not called after an error.
                e.printStackTrace();
                showToast(getResources().getString(R.string.getokgofail));
                dismissLoading();
            }

            @Override
            public void onComplete() {
                // Dismisses the loading dialog after a normal reply; the error path does the same
                // in onError.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消带有本页面标识的请求
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Shows one student's details and leads to the edit screen. onCreate fills the texts from the
 * intent extras stuNum, name, grade, school and wantschool. Every onResume posts stuNum with the
 * stored token to the info service, and a matching reply is parsed with Gson so the handler can
 * overwrite the shown texts with the server values. The String fields keep the extras rather than
 * the server values, and these are what get passed to EditorStudentManageDetailActivity when edit
 * is tapped. A reply with an expired token opens LoginActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.StudentDetailBean;
import com.bravevex.club.education.contants.JsonResult;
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

public class StudentManageDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private RelativeLayout right_tv_click;
    private TextView title, righttv;
    private RelativeLayout student_rl_number,
                            student_rl_name,
                            student_rl_class,
                            student_rl_school,
                            student_rl_wantschool;
    private TextView student_tv_number,
                        student_tv_name,
                        student_tv_class,
                        student_tv_school,
                        student_tv_wantschool;
    private ImageView student_iv_class,
                        student_iv_school,
                        student_iv_wantschool;
    private RelativeLayout student_rl_wantschool1,student_rl_wantschool2;
    private ImageView student_iv_wantschool1,student_iv_wantschool2;
    private TextView student_tv_wantschool1,student_tv_wantschool2;
    /**
     * onNext sets this just before sending message 0, and the handler then reads its result.
     */
    private StudentDetailBean studentDetailBean;
    private JsonResult result;
    /**
     * Copied from the intent extras in initValue and never changed by the server reply, so the
     * edit screen receives the values this screen was opened with.
     */
    private String stuNum,name,grade,school,wantschool;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        // The draws-system-bar-backgrounds flag must be set for setStatusBarColor to take effect;
        // both window calls exist only from Lollipop on, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_studentmanagedetail);
        // initView must run before initValue, which writes into the views it finds; both run
        // before onResume, so stuNum is already set when the first request goes out.
        initView();
        initValue();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        righttv = (TextView) findViewById(R.id.right_tv);
        right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);
        // The ids follow position rather than meaning: rl1 to rl5 are the number, name, class,
        // school and target-school rows in that order, tv8 holds the number, and et1 onward hold
        // the other values.
        student_rl_number=(RelativeLayout)findViewById(R.id.manage_detail_rl1);
        student_rl_name=(RelativeLayout)findViewById(R.id.manage_detail_rl2);
        student_rl_class=(RelativeLayout)findViewById(R.id.manage_detail_rl3);
        student_rl_school=(RelativeLayout)findViewById(R.id.manage_detail_rl4);
        student_rl_wantschool=(RelativeLayout)findViewById(R.id.manage_detail_rl5);
        student_rl_wantschool1=(RelativeLayout)findViewById(R.id.manage_detail_rl6);
        student_rl_wantschool2=(RelativeLayout)findViewById(R.id.manage_detail_rl7);

        student_tv_number=(TextView)findViewById(R.id.manage_detail_tv8);
        student_tv_name=(TextView)findViewById(R.id.manage_detail_et1);
        student_tv_class=(TextView)findViewById(R.id.manage_detail_et2);
        student_tv_school=(TextView)findViewById(R.id.manage_detail_et3);
        student_tv_wantschool=(TextView)findViewById(R.id.manage_detail_et4);
        student_tv_wantschool1=(TextView)findViewById(R.id.manage_detail_et5);
        student_tv_wantschool2=(TextView)findViewById(R.id.manage_detail_et6);

        student_iv_class=(ImageView)findViewById(R.id.manage_detail_iv1);
        student_iv_school=(ImageView)findViewById(R.id.manage_detail_iv2);
        student_iv_wantschool=(ImageView)findViewById(R.id.manage_detail_iv3);
        student_iv_wantschool1=(ImageView)findViewById(R.id.manage_detail_iv4);
        student_iv_wantschool2=(ImageView)findViewById(R.id.manage_detail_iv5);

        title.setText("学生详情");
        righttv.setText("编辑");
        // Shows the right-hand button, labelled 编辑; its listener is set in initValue.
        right_tv_click.setVisibility(View.VISIBLE);


    }


    @Override
    protected void onResume() {
        super.onResume();
        //刷新该页面数据
        getStudentDataOkGo();
    }
    //-----------------okgo
    private void getStudentDataOkGo(){
        String token = (String) SPUtils.get(this, "token", "");

        HashMap<String, String> params = new HashMap<>();
        // stuNum comes from the intent; initValue has already set it by the time onResume runs.
        params.put("stuNum",stuNum);
        params.put("token",token);
        JSONObject jsonObject = new JSONObject(params);

        // Tagged with this activity so that onDestroy can cancel it; the string body is wrapped as
        // an Observable.
        OkGo.<String>post("http://api.example:8010/appService/studentService/getStudentInfo")
                .tag(this)
                .cacheKey("deletestudent")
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
                        Share.d("studentdetail"+response.body().toString());
                        //首先判断state
                        result = Json.json_message(response.body().toString());
                        if(result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            studentDetailBean = gson.fromJson(response.body().toString(), new TypeToken<StudentDetailBean>() {}.getType());
                            // Message 0 is sent only when result is present and its string form is
                            // non-empty; otherwise the values from the extras stay on screen.
                            if(studentDetailBean.getResult()!=null){
                                if(studentDetailBean.getResult().toString().length()>0){
                                    handler.sendEmptyMessage(0);
                                }
                            }

                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }else{
                            handler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        // onError ends the stream without calling onComplete, so loading is
                        // dismissed here too, and the texts from the extras remain.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }

    private void initValue() {
        back.setOnClickListener(this);
        right_tv_click.setOnClickListener(this);
        //获得数据
        Intent intent = getIntent();
        // A missing extra comes back null, and TextView.setText shows null as empty text.
        stuNum=intent.getStringExtra("stuNum");
        name=intent.getStringExtra("name");
        grade=intent.getStringExtra("grade");
        school=intent.getStringExtra("school");
        wantschool=intent.getStringExtra("wantschool");

        student_tv_number.setText(stuNum);
        student_tv_name.setText(name);
        student_tv_class.setText(grade);
        student_tv_school.setText(school);
        student_tv_wantschool.setText(wantschool);

    }

    /**
     * Runs on the main looper: what 0 copies the five server fields into the texts, and what 2
     * toasts the server message and opens LoginActivity without finishing this screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The server values replace only what the texts show; the String fields keep
                    // the values from the extras.
                    student_tv_number.setText(studentDetailBean.getResult().getStuNum());
                    student_tv_name.setText(studentDetailBean.getResult().getStuName());
                    student_tv_class.setText(studentDetailBean.getResult().getReadingGrade());
                    student_tv_school.setText(studentDetailBean.getResult().getReadingSchool());
                    student_tv_wantschool.setText(studentDetailBean.getResult().getTargetSchool());
                    break;
                case 2://显示token过期
                    ToastUtils.showToast(StudentManageDetailActivity.this,result.getMessage().toString());
                    Intent intent = new Intent(StudentManageDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_tv_click:
                // The bundle carries the same five keys this screen read from its own intent.
                Bundle bundle=new Bundle();
                bundle.putString("stuNum",stuNum);
                bundle.putString("name",name);
                bundle.putString("grade",grade);
                bundle.putString("school",school);
                bundle.putString("wantschool",wantschool);
                openActivity(EditorStudentManageDetailActivity.class,bundle);
                // Finishing right after opening the editor removes this screen from the back
                // stack, so pressing back in the editor does not return here.
                finish();
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any info request still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

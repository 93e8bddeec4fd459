/*
 * Edits one student's record. onCreate fills the form from Intent extras. The grade row opens
 * SelectGradeActivity for a result, and the save button checks the fields before posting them as
 * JSON together with the stored token. The server reply is parsed on the main thread into the
 * shared result field, and a message code is then posted to handler, which shows result's message
 * and either finishes, stays, or opens LoginActivity. A grade choice also passes through handler:
 * onActivityResult stores id and grade, and message 2 copies the grade into the class field.
 * Requests are tagged with this activity so onDestroy can cancel any still in flight.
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
import com.bravevex.club.education.bean.EditorStudentBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so a single onClick switch on view ids serves the back
 * button, the grade row and the save button.
 */
public class EditorStudentManageDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView title;
    private TextView righttv;
    private RelativeLayout right_tv_click;
    private RelativeLayout student_rl_number;
    private RelativeLayout student_rl_name;
    private RelativeLayout student_rl_class;
    private RelativeLayout student_rl_school;
    private RelativeLayout student_rl_wantschool;

    private ImageView student_iv_class;
    private ImageView student_iv_school;
    private ImageView student_iv_wantschool;
    private ImageView student_iv_wantschool1;
    private ImageView student_iv_wantschool2;

    private TextView student_tv_number;
    private EditText student_tv_name;

    private TextView student_tv_class;
    private EditText student_tv_school;
    private EditText student_tv_wantschool;
    private View manage_detail_view5;
    private View manage_detail_view6;
    private RelativeLayout student_rl_wantschool2;
    private RelativeLayout student_rl_wantschool1;
    private EditText student_tv_wantschool2;
    private EditText student_tv_wantschool1;
    /**
     * Holds the last parsed server reply. onNext writes it and handler reads it later for its
     * toast text, so messages 0, 1 and 3 only make sense after a reply has been parsed.
     */
    private JsonResult result;

    //Ok回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 means success, toast then finish; 1 means failure, toast and stay;
            // 2 applies the selected grade; 3 means a token error, toast then start LoginActivity
            // without finishing this screen.
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(EditorStudentManageDetailActivity.this, result.getMessage().toString());
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(EditorStudentManageDetailActivity.this, result.getMessage().toString());
                    break;
                case 2://更新年级
                    // The class text is only overwritten when both id and grade arrived non-empty;
                    // otherwise the previously shown grade stays.
                    if (id.length() > 0 && grade.length() > 0) {
                        student_tv_class.setText(grade);
                    }
                    break;
                case 3:
                    ToastUtils.showToast(EditorStudentManageDetailActivity.this, result.getMessage().toString());
                    final Intent intent = new Intent(EditorStudentManageDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * id and grade carry the SelectGradeActivity result from onActivityResult to handler message
     * 2. id is only checked for length and is not part of the save request.
     */
    private String id;
    private String grade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Coloring the navigation bar and status bar needs API 21, so older devices keep their
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    getResources().getColor(R.color.backaround_main));
        }
        // setContentView must come before initView, because every findViewById there looks up
        // views in this layout.
        setContentView(R.layout.activity_editorstudentmanagedetail);
        initView();
        // initValue runs after initView because it attaches listeners to, and writes text into,
        // the views initView looked up.
        initValue();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        righttv = (TextView) findViewById(R.id.right_tv);
        right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);
        student_rl_number = (RelativeLayout) findViewById(R.id.manage_detail_rl1);
        student_rl_name = (RelativeLayout) findViewById(R.id.manage_detail_rl2);
        student_rl_class = (RelativeLayout) findViewById(R.id.manage_detail_rl3);
        student_rl_school = (RelativeLayout) findViewById(R.id.manage_detail_rl4);
        student_rl_wantschool = (RelativeLayout) findViewById(R.id.manage_detail_rl5);
        student_rl_wantschool1 = (RelativeLayout) findViewById(R.id.manage_detail_rl6);
        student_rl_wantschool2 = (RelativeLayout) findViewById(R.id.manage_detail_rl7);

        student_tv_number = (TextView) findViewById(R.id.manage_detail_tv8);
        student_tv_name = (EditText) findViewById(R.id.manage_detail_et1);
        student_tv_class = (TextView) findViewById(R.id.manage_detail_et2);
        student_tv_school = (EditText) findViewById(R.id.manage_detail_et3);
        student_tv_wantschool = (EditText) findViewById(R.id.manage_detail_et4);
        student_tv_wantschool1 = (EditText) findViewById(R.id.manage_detail_et5);
        student_tv_wantschool2 = (EditText) findViewById(R.id.manage_detail_et6);

        student_iv_class = (ImageView) findViewById(R.id.manage_detail_iv1);
        student_iv_school = (ImageView) findViewById(R.id.manage_detail_iv2);
        student_iv_wantschool = (ImageView) findViewById(R.id.manage_detail_iv3);
        student_iv_wantschool1 = (ImageView) findViewById(R.id.manage_detail_iv4);
        student_iv_wantschool2 = (ImageView) findViewById(R.id.manage_detail_iv5);

        manage_detail_view5 = findViewById(R.id.manage_detail_view5);
        manage_detail_view6 = findViewById(R.id.manage_detail_view6);

        title.setText("修改学生信息");
        righttv.setText("保存");
        // This runs before initValue sets the name, so the cursor is placed at the end of whatever
        // text the layout gave the field.
        student_tv_name.setSelection(student_tv_name.getText().length());
    }

    private void initValue() {
        back.setOnClickListener(this);

        // Among the detail rows only the grade row gets a click listener, and its arrow icon is
        // made visible to show that. The other values are typed directly into their fields, and
        // the number is a plain TextView.
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv_click.setOnClickListener(this);
        student_rl_class.setOnClickListener(this);
        student_iv_class.setVisibility(View.VISIBLE);

        //获取传递数据
        Intent intent = getIntent();
        // A missing extra gives null here, and setText then shows an empty field. For name, grade,
        // school and target school, the save check will reject that empty field.
        String stuNum = intent.getStringExtra("stuNum");
        String name = intent.getStringExtra("name");
        String grade = intent.getStringExtra("grade");
        String school = intent.getStringExtra("school");
        String wantschool = intent.getStringExtra("wantschool");

        student_tv_number.setText(stuNum);
        student_tv_name.setText(name);
        student_tv_class.setText(grade);
        student_tv_school.setText(school);
        student_tv_wantschool.setText(wantschool);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The current grade text is passed along so SelectGradeActivity can show it. The
            // choice comes back through onActivityResult under GRADE_REQUEST_CODE.
            case R.id.manage_detail_rl3:
                //获取传递数据
                String editor_grades = student_tv_class.getText().toString().trim();
                /**
                 * 跳转界面
                 */
                Intent intent = new Intent();
                intent.setClass(EditorStudentManageDetailActivity.this, SelectGradeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("grade", editor_grades);
                startActivityForResult(intent, GRADE_REQUEST_CODE);
                break;
            case R.id.right_tv_click:
                /**
                 * 1,获取控件中的数据
                 */
                String editor_stuNum = student_tv_number.getText().toString().trim();
                String editor_name = student_tv_name.getText().toString().trim();
                String editor_grade = student_tv_class.getText().toString().trim();
                String editor_school = student_tv_school.getText().toString().trim();
                String editor_wantschool = student_tv_wantschool.getText().toString().trim();

                /**
                 * 2,判断输入是否为空
                 */
                if (ClassPathResource.isEmptyOrNull(editor_name)) {
                    ToastUtils.showToast(this,"请填写姓名");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(editor_grade)) {
                    ToastUtils.showToast(this,"请填写班级");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(editor_school)) {
                    ToastUtils.showToast(this,"请填写学校");
                    return;
                }
                if (ClassPathResource.isEmptyOrNull(editor_wantschool)) {
                    ToastUtils.showToast(this,"请填写目标学校");
                    return;
                }
                /**
                 * 3,数据全部正确,Ok请求服务器数据
                 */
                getEditorStudentOkGo();
                break;
            default:
                break;
        }
    }

    // 选择年级结果回调
    private static final int GRADE_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GRADE_REQUEST_CODE:
                // Any result other than RESULT_OK, such as a cancelled selection, leaves the grade
                // unchanged. On success the id and grade are read from the returned Intent's
                // extras.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    id = bundle.getString("id");
                    grade = bundle.getString("grade");
                    // The value is applied through handler message 2, which runs on the main
                    // thread after this callback returns and applies the empty check there.
                    handler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
    }

    private void getEditorStudentOkGo() {
        /**
         * 1,获取控件中的数据
         */
        String editor_stuNum = student_tv_number.getText().toString().trim();
        String editor_name = student_tv_name.getText().toString().trim();
        String editor_grade = student_tv_class.getText().toString().trim();
        String editor_school = student_tv_school.getText().toString().trim();
        String editor_wantschool = student_tv_wantschool.getText().toString().trim();
        // SPUtils.get is given an empty-string default, so a missing token is sent as an empty
        // value instead of null.
        String token = (String)SPUtils.get(this,"token","");

        HashMap<String, String> params = new HashMap<>();
        params.put("stuNum", editor_stuNum);
        params.put("stuName", editor_name);
        // The grade sent is the displayed grade text, not the id returned by SelectGradeActivity.
        params.put("readingGrande", editor_grade);
        params.put("readingSchool", editor_school);
        params.put("targetSchool", editor_wantschool);
        params.put("token", token);

        // The map becomes a flat JSON object with string values, which upJson sends as the request
        // body.
        JSONObject jsonObject = new JSONObject(params);

        // tag(this) links this call to cancelTag in onDestroy. The request runs on the io
        // scheduler, doOnSubscribe shows the loading indicator, and observeOn delivers the
        // response on the main thread, where onNext may use handler and resources.
        OkGo.<String>post("http://school-api.example:8010/apiService/studentService/updateStudentInfo")
                .tag(this)
                .cacheKey("editorstudent")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // The subscription is handed to BaseActivity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> response) {
                        // With StringConvert, response.body() is the raw reply text.
                        // Json.json_message extracts the state and message that handler later
                        // shows.
                        Share.d("编辑" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        // The state is compared with string resources. On success the whole body
                        // is parsed into EditorStudentBean, and message 0 is only posted when
                        // parsing yields an object. A token error posts 3, and every other state
                        // posts 1.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            EditorStudentBean editorStudentBean = gson.fromJson(response.body().toString(),
                                    new TypeToken<EditorStudentBean>() {
                                    }.getType());
                            if (editorStudentBean != null) {
                                handler.sendEmptyMessage(0);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // On a network or conversion failure a generic toast is shown and result
                        // keeps any earlier reply. The loading indicator is dismissed here because
                        // onComplete is not called after onError.
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // This is the normal end of the single response, and it hides the loading
                        // indicator shown in doOnSubscribe.
                        dismissLoading();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo request still carrying this activity's tag, matching tag(this) in
        // getEditorStudentOkGo.
        OkGo.getInstance().cancelTag(this);
    }
}

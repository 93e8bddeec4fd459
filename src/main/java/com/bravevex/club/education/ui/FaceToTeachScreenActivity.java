/*
 * Shows a filter screen for face-to-face classes and returns the chosen filters to the screen that
 * opened it. On creation it posts the stored user id and token, parses the reply into
 * FaceToTeachSelectBean, and hands it to MyHandler on the main thread. The handler copies each
 * non-empty list from the reply into the activity's lists. initData then builds six GridBean
 * lists, each headed by an unrestricted entry, and initEvent binds them to six GridViews whose
 * click handlers store one selected value per filter. Reset returns every filter to position 0,
 * and confirm turns unrestricted values into empty strings and passes all six back through
 * setResult before finishing.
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
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.bravevex.club.education.adapter.TeachScreenClassAdapter;
import com.bravevex.club.education.adapter.TeachScreenClassAddressAdapter;
import com.bravevex.club.education.adapter.TeachScreenClassTimeAdapter;
import com.bravevex.club.education.adapter.TeachScreenGradeAdapter;
import com.bravevex.club.education.adapter.TeachScreenSubjectAdapter;
import com.bravevex.club.education.adapter.TeachScreenTypeAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.FaceToTeachSelectBean;
import com.bravevex.club.education.bean.GridBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*面授课条件筛选页面*/
public class FaceToTeachScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One grid per filter. Each grid pairs with the adapter and GridBean list of the same filter
     * below. Positions must line up across grid, adapter and list, because the click handlers
     * index the list with the grid position.
     */
    private GridView teach_screen_type;
    private GridView teach_screen_subject;
    private GridView teach_screen_grade;
    private GridView teach_screen_class;
    private GridView teach_screen_classtime;
    private GridView teach_screen_classaddress;
    /**
     * Created in initEvent, so these stay null until a successful reply has been handled.
     */
    private TeachScreenTypeAdapter typeAdapter;
    private TeachScreenSubjectAdapter subjectAdapter;
    private TeachScreenGradeAdapter gradeAdapter;
    private TeachScreenClassAdapter classAdapter;
    private TeachScreenClassTimeAdapter classTimeAdapter;
    private TeachScreenClassAddressAdapter classAddressAdapter;
    /**
     * Rebuilt by initData on each message 1. Index 0 of every list is always the unrestricted
     * entry, which the default selection and the reset button rely on.
     */
    List<GridBean> list_type ;
    List<GridBean> list_subject ;
    List<GridBean> list_grade ;
    List<GridBean> list_class ;
    List<GridBean> list_time ;
    List<GridBean> list_address ;
    private TextView teach_screen_reset;
    private TextView teach_screen_ok;
    private FaceToTeachSelectBean faceToTeachSelectBean;
    /**
     * These start as empty lists, so initData can loop over them even when the reply omits a list.
     * The handler replaces a list only with a non-null, non-empty one from the reply.
     */
    private List<FaceToTeachSelectBean.ResultBean.SchoolListBean> schoolList = new ArrayList<>();
    private List<FaceToTeachSelectBean.ResultBean.SubjectListBean> subjectList = new ArrayList<>();
    private List<FaceToTeachSelectBean.ResultBean.GradeListBean> gradeList = new ArrayList<>();
    private List<FaceToTeachSelectBean.ResultBean.ClassLevListBean> classLevList = new ArrayList<>();
    private List<FaceToTeachSelectBean.ResultBean.ClassTypeListBean> classTypeList = new ArrayList<>();
    private LinearLayout back;
    private TextView title;
    private RelativeLayout address_help;
    // 班级类型
    private String type;
    // 学科id
    private String subject;
    // 年级id
    private String grade;
    // 班级等级
    private String teach_class;
    // 开课时间
    private String time;
    // 开课地点
    private String address;
    /**
     * Holds the state and message of the latest reply, so that case 3 in MyHandler can show the
     * server's message.
     */
    private JsonResult result;
    /**
     * Built while the activity is constructed, so the handler is tied to the looper of the main
     * thread.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Runs reply handling on the main thread, where messages carry only a what code. It holds the
     * activity weakly and drops messages once that reference is cleared. Its cases read
     * faceToTeachSelectBean and result directly from the enclosing instance.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Code 1 means an ok state with a non-null result, and code 3 means the token was
            // rejected. Code 0, sent on other failures, matches no case and does nothing here.
            switch (msg.what) {
                case 1:
                    // Each list is copied only when it is present and non-empty. A missing list
                    // therefore keeps its current value instead of becoming null, which the loops
                    // in initData would otherwise dereference.
                    if (faceToTeachSelectBean.getResult().getSchoolList() != null&& faceToTeachSelectBean.getResult().getSchoolList().size() > 0){
                        schoolList = faceToTeachSelectBean.getResult().getSchoolList();
                    }
                    if (faceToTeachSelectBean.getResult().getClassLevList() != null && faceToTeachSelectBean.getResult().getClassLevList().size() > 0){
                        classLevList = faceToTeachSelectBean.getResult().getClassLevList();
                    }
                    if (faceToTeachSelectBean.getResult().getGradeList() != null && faceToTeachSelectBean.getResult().getGradeList().size() > 0){
                        gradeList = faceToTeachSelectBean.getResult().getGradeList();
                    }
                    if (faceToTeachSelectBean.getResult().getSubjectList() != null && faceToTeachSelectBean.getResult().getSubjectList().size() > 0){
                        subjectList = faceToTeachSelectBean.getResult().getSubjectList();
                    }
                    if (faceToTeachSelectBean.getResult().getClassTypeList() != null && faceToTeachSelectBean.getResult().getClassTypeList().size() > 0){
                        classTypeList = faceToTeachSelectBean.getResult().getClassTypeList();
                    }
                    // Runs only after all five lists are set, because it builds the grid lists
                    // from them and then wires the grids.
                    initData();
                    break;
                case 3:
                    /*重新登录*/
                    ToastUtils.showToast(FaceToTeachScreenActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(FaceToTeachScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 底部导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The navigation bar and status bar colour calls exist only from API 21, hence the
            // version checks around them.
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }// 设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // The order matters here. Views must be looked up before initValue sets listeners on them,
        // and the request goes last so the grids exist when its reply arrives.
        setContentView(R.layout.activity_facetoteachscreen);
        initView();
        initValue();
        getSelectDataOkGo();
    }

    /**
     * Builds a JSON body from the userId and token stored in SPUtils, with empty strings when they
     * are absent. It posts the body through OkGo, adapted to an RxJava Observable on the io
     * scheduler. The loading indicator shows on subscribe, and the reply is delivered on the main
     * thread.
     */
    private void getSelectDataOkGo() {
        String id = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params=new HashMap<>();
        params.put("userId",id);
        params. put("token",token);
        JSONObject jsonObject = new JSONObject(params);
        // The request is tagged with this activity and given the cache key facetoteachscreen. The
        // body is converted to a String before reaching the observer.
        OkGo.<String>post("http://api.example:8010/apiService/classService/getClassSrarchInfo")//
                .tag(this)//
                .cacheKey("facetoteachscreen")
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
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // The subscription is passed to addDisposable in BaseActivity.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        // The body is first read generically for its state and message. Only when
                        // the state equals the network_ok string is it parsed a second time with
                        // Gson into the full bean.
                        result = Json.json_message(stringResponse.body().toString());
                        Share.d("赛选条件"+stringResponse.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            faceToTeachSelectBean = gson.fromJson(stringResponse.body().toString(), new TypeToken<FaceToTeachSelectBean>() {
                            }.getType());
                            // A reply with an ok state but no result object sends no message. In
                            // that case the grids stay empty, and reset and confirm get no
                            // listeners.
                            if (faceToTeachSelectBean.getResult() != null){
                                handler.sendEmptyMessage(1);

                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            // A state equal to the tokenerr string routes to the re-login case in
                            // MyHandler.
                            handler.sendEmptyMessage(3);
                        } else {
                            ToastUtil.shortToast(FaceToTeachScreenActivity.this,result.getMessage().toString());
                            // For any other state, the toast is the only visible effect, because
                            // MyHandler has no case for 0.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // RxJava calls either onError or onComplete, never both, so dismissing the
                        // loading indicator here as well as in onComplete covers both endings.
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Called after onNext on success, which hides the indicator that was shown
                        // on subscribe.
                        dismissLoading();
                    }
                });
    }

    /**
     * Looks up the title, back button, grids, reset, confirm and address-help views. The grids get
     * no adapters here, so they stay blank until the reply is handled.
     */
    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("面授课条件筛选");
        teach_screen_type = (GridView) findViewById(R.id.teach_screen_type);
        teach_screen_subject = (GridView) findViewById(R.id.teach_screen_subject);
        teach_screen_grade = (GridView) findViewById(R.id.teach_screen_grade);
        teach_screen_class = (GridView) findViewById(R.id.teach_screen_class);
        teach_screen_classtime = (GridView) findViewById(R.id.teach_screen_classtime);
        teach_screen_classaddress = (GridView) findViewById(R.id.teach_screen_classaddress);
        teach_screen_reset = (TextView) findViewById(R.id.teach_screen_reset);
        teach_screen_ok = (TextView) findViewById(R.id.teach_screen_ok);
        address_help = (RelativeLayout) findViewById(R.id.address_help);


    }


    private void initValue() {
        // Only the back and address-help views use the activity as click listener. Reset and
        // confirm get their own listeners later in initEvent, once data has arrived.
        back.setOnClickListener(this);
        address_help.setOnClickListener(this);
    }

    /**
     * Each list starts with an unrestricted entry with id "0", then adds one GridBean per server
     * item, using its name as text and its id as id. For example, two subjects give a three-entry
     * list_subject in which position 1 is the first subject.
     */
    private void initData() {
        list_type = new ArrayList<>();
        list_type.add(new GridBean("不限","0"));
        // One counter is shared by every loop, and each loop resets it to 0.
        int i;
        for (i = 0; i <classTypeList.size() ; i++) {
            list_type.add(new GridBean(classTypeList.get(i).getTypeName(), classTypeList.get(i).getClassType() ));
        }

        list_subject = new ArrayList<>();
        list_subject.add(new GridBean("不限","0"));
        for (i = 0; i <subjectList.size() ; i++) {
            list_subject.add(new GridBean(subjectList.get(i).getSubjectName(), subjectList.get(i).getSubjectId() ));
        }


        list_grade = new ArrayList<>();
        list_grade.add(new GridBean("不限","0"));
        for (i = 0; i <gradeList.size() ; i++) {
            list_grade.add(new GridBean(gradeList.get(i).getGradeName(), gradeList.get(i).getGradeId() ));
        }

        list_class = new ArrayList<>();
        list_class.add(new GridBean("不限","0"));
        for (i = 0; i <classLevList.size() ; i++) {
            // Class levels carry no server id. The id is the 1-based position, so the third level
            // gets "3", but the selection later reads the level text rather than this id.
            list_class.add(new GridBean(classLevList.get(i).getClassLevel(), String.valueOf(i+1) ));
        }

        list_time = new ArrayList<>();
        // Weekdays are fixed locally, with ids 1 to 7 from Monday to Sunday. Unlike the other
        // lists, this unrestricted entry has an empty id.
        list_time.add(new GridBean("不限",""));
        list_time.add(new GridBean("周一","1"));
        list_time.add(new GridBean("周二","2"));
        list_time.add(new GridBean("周三","3"));
        list_time.add(new GridBean("周四","4"));
        list_time.add(new GridBean("周五","5"));
        list_time.add(new GridBean("周六","6"));
        list_time.add(new GridBean("周日","7"));

        list_address = new ArrayList<>();
        // The unrestricted address label is padded with spaces, and its id is "0" like the other
        // lists.
        list_address.add(new GridBean("   不限   ","0"));
        for (i = 0; i <schoolList.size() ; i++) {
            list_address.add(new GridBean(schoolList.get(i).getSchoolName(), schoolList.get(i).getSchoolId() ));
        }

        // Called last, so all six lists exist before the grids are bound to them.
        initEvent();

    }

    /**
     * Binds each list to its grid, selects position 0 as the default for every filter, and
     * installs the click handlers. It runs again on every message 1, replacing the adapters and
     * listeners with new ones.
     */
    private void initEvent() {
        // 班级类型
        typeAdapter = new TeachScreenTypeAdapter(list_type, FaceToTeachScreenActivity.this);
        teach_screen_type.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
        // Every filter starts at its unrestricted entry, so confirming without any clicks returns
        // empty strings for all six keys.
        type = list_type.get(0).getId();

        // 学科
        subjectAdapter = new TeachScreenSubjectAdapter(list_subject, FaceToTeachScreenActivity.this);
        teach_screen_subject.setAdapter(subjectAdapter);
        subjectAdapter.notifyDataSetChanged();
        subject = list_subject.get(0).getId();

        // 年级
        gradeAdapter = new TeachScreenGradeAdapter(list_grade, FaceToTeachScreenActivity.this);
        teach_screen_grade.setAdapter(gradeAdapter);
        gradeAdapter.notifyDataSetChanged();
        grade = list_grade.get(0).getId();

        // 班级标签
        classAdapter = new TeachScreenClassAdapter(list_class, FaceToTeachScreenActivity.this);
        teach_screen_class.setAdapter(classAdapter);
        classAdapter.notifyDataSetChanged();
        // Class level is tracked by its display text instead of an id, so its default is the
        // unrestricted label.
        teach_class = list_class.get(0).getText();

        // 上课时间
        classTimeAdapter = new TeachScreenClassTimeAdapter(list_time, FaceToTeachScreenActivity.this);
        teach_screen_classtime.setAdapter(classTimeAdapter);
        classTimeAdapter.notifyDataSetChanged();
        time = list_time.get(0).getId();

        // 上课地点
        classAddressAdapter = new TeachScreenClassAddressAdapter(list_address, FaceToTeachScreenActivity.this);
        teach_screen_classaddress.setAdapter(classAddressAdapter);
        classAddressAdapter.notifyDataSetChanged();
        address = list_address.get(0).getId();

        teach_screen_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter gets the clicked position so it can mark the selection. The field
                // takes the id at the same index, and the other grids follow this pattern.
                typeAdapter.setSelectPosition(position);
                type = list_type.get(position).getId();

            }
        });

        teach_screen_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                subjectAdapter.setSelectPosition(position);
                subject = list_subject.get(position).getId();
            }
        });

        teach_screen_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                gradeAdapter.setSelectPosition(position);
                grade = list_grade.get(position).getId();
            }
        });

        teach_screen_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                classAdapter.setSelectPosition(position);
                // Stores the level text, which matches how teach_class is initialised and how it
                // is compared on confirm.
                teach_class = list_class.get(position).getText();
            }
        });

        teach_screen_classtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                classTimeAdapter.setSelectPosition(position);
                time = list_time.get(position).getId();
            }
        });

        teach_screen_classaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                classAddressAdapter.setSelectPosition(position);
                address = list_address.get(position).getId();
            }
        });

        /*筛选的重置按钮*/
        teach_screen_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns each adapter and its field to position 0, the unrestricted entry,
                // without fetching the data again.
                typeAdapter.setSelectPosition(0);
                type = list_type.get(0).getId();
                subjectAdapter.setSelectPosition(0);
                subject = list_subject.get(0).getId();
                gradeAdapter.setSelectPosition(0);
                grade = list_grade.get(0).getId();
                classAdapter.setSelectPosition(0);
                teach_class = list_class.get(0).getText();
                classTimeAdapter.setSelectPosition(0);
                time = list_time.get(0).getId();
                classAddressAdapter.setSelectPosition(0);
                address = list_address.get(0).getId();
            }
        });

        teach_screen_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*把数据加到Bundle里，返回Intent，通过resultCode带回上一个页面*/
                if (type.equals("0")){
                    type="";
                }
                if (subject.equals("0")){
                    subject="";
                }
                if (grade.equals("0")){
                    grade="";
                }
                if (teach_class.equals("不限")){
                    teach_class="";
                }
                if (time.equals("不限")){
                    time="";
                }
                if (address.equals("0")){
                    address="";
                }
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads these six keys from the result Intent. All values are ids
                // except teach_class, which holds the level text.
                bundle.putString("type", type);
                bundle.putString("subject", subject);
                bundle.putString("grade", grade);
                bundle.putString("teach_class", teach_class);
                bundle.putString("time", time);
                bundle.putString("address", address);
                resultIntent.putExtras(bundle);
                // setResult must come before finish so the result reaches the activity that
                // started this one.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address_help:
                openActivity(ClassAddressActivity.class);
            default:
                break;
        }

    }


}

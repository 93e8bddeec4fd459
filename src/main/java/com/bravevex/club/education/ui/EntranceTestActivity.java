/*
 * Shows a paged list of entrance tests that the user can filter by grade and subject. onCreate
 * finds the views and then starts two network requests: one fetches the grade and subject options,
 * the other fetches a page of tests using the current page, gradeId and subjectId fields. Both
 * requests parse their responses on the main thread and pass results to MyHandler by message code:
 * 0 shows the empty view, 1 loads filter options, 2 shows a test page and 3 handles a token error.
 * The handler then fills the option lists or the shared List behind the adapter. Pull-to-refresh,
 * load-more and the popup's confirm button each set page or the filter ids before re-running the
 * test request.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.EntranceTestListAdapter;
import com.bravevex.club.education.adapter.TestClassGridAdapter;
import com.bravevex.club.education.adapter.TestSubjectGridAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.EntranceTestBean;
import com.bravevex.club.education.bean.FaceToTeachSelectBean;
import com.bravevex.club.education.bean.GridBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.bravevex.club.education.widget.SupportPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

/**
 * description：入学测试页面
 */

public class EntranceTestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the parsed status of whichever response arrived last, because both requests write it;
     * handler case 3 reads its message after a token error.
     */
    private JsonResult result;
    private TextView title, right_tv;
    private LinearLayout back;
    private RelativeLayout right_tv_click;
    private LinearLayout test_title_rl;
    private ImageView test_popupwindow;
    /**
     * Holds the display text of the chosen popup cell; the confirm button compares it with "不限" to
     * choose the header label.
     */
    private String subject = "";
    private String grade = "";
    private TextView test_grade;
    private TextView test_subject;
    SupportPopupWindow popupWindow;
    private TextView test_reset;
    private TextView test_ok;
    /**
     * Replaced as a whole in handler case 1 when the server returns a non-empty list; initData
     * builds the popup grid items from it.
     */
    private List<FaceToTeachSelectBean.ResultBean.SubjectListBean> subjectList = new ArrayList<>();
    private List<FaceToTeachSelectBean.ResultBean.GradeListBean> gradeList = new ArrayList<>();
    /**
     * Stays null until initData runs, so showPopupWindow checks for null and can still open with
     * empty grids.
     */
    List<GridBean> list_grade;
    List<GridBean> list_subject;
    GridView gridView_class;
    GridView pop_gd_subject;
    private SmartRefreshLayout refresh;
    private FaceToTeachSelectBean faceToTeachSelectBean;
    TestSubjectGridAdapter testSubjectGridAdapter;
    TestClassGridAdapter gridAdapter_class;
    /**
     * A 1-based page counter sent as startNum. Refresh and filter confirm set it to 1, load-more
     * increments it, and a failed load-more steps it back so the next attempt asks for the same
     * page.
     */
    private int page = 1;
    /**
     * tempList holds the page just received; List holds every row shown so far, backs the adapter
     * and is indexed by onItemClick.
     */
    private List<EntranceTestBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private List<EntranceTestBean.ResultBean.ListBean> List = new ArrayList<>();
    private EntranceTestBean entranceTestBean;
    private EntranceTestListAdapter adapter;
    private ListView lv_instruction;
    private LinearLayout testno;
    /**
     * An empty string means no filter and is sent to the server unchanged.
     */
    private String gradeId="";
    private String subjectId="";

    /**
     * 设置主题
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window colour setters exist only from Lollipop, hence the version checks.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)

        {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_instructions);
        // Views must be found before listeners are attached and before any request callback
        // touches refresh or testno.
        initView();//初始化控件
        initValue();//初始化事件
        getSelectDataOkGo();
        getClassicalCourseOkGo();
        initRefresh();


    }

    /**
     * 初始化控件
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv_click = (RelativeLayout) findViewById(R.id.right_tv_click);
        test_title_rl = (LinearLayout) findViewById(R.id.test_title_rl);
        title.setText(R.string.home_test);
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv.setText("历史成绩");
        test_popupwindow = (ImageView) findViewById(R.id.test_popupwindow);
        test_grade = (TextView) findViewById(R.id.test_grade);
        test_subject = (TextView) findViewById(R.id.test_subject);
        testno = (LinearLayout) findViewById(R.id.testno);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        lv_instruction = (ListView) findViewById(R.id.lv_instruction);
    }

    /**
     * 初始化事件
     */
    private void initValue() {
        back.setOnClickListener(this);
        test_popupwindow.setOnClickListener(this);
        right_tv_click.setOnClickListener(this);
    }

    /**
     * 刷新和加载跟多
     */
    private void initRefresh() {
       // Allows load-more even when the first page doesn't fill the screen, so a short first page
       // can still be extended.
       refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting page back to 1 makes handler case 2 replace List instead of appending to
                // it.
                page = 1;
                getClassicalCourseOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request; onError and a non-ok state step it
                // back.
                page++;
                getClassicalCourseOkGo();

            }
        });
    }

    /**
     * 获取下拉条件数据
     */
    private void getSelectDataOkGo() {
        // Credentials come from shared preferences with "" as the default and are sent even when
        // empty.
        final String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) lets onDestroy cancel this request by tag; cacheKey names its OkGo cache
        // entry.
        Observable<Response<String>> observable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassSrarchInfo")
                .tag(this)
                .cacheKey("selectdata")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // The request runs on an io thread, the loading view appears on subscribe, and results are
        // observed on the main thread, so the handler and toasts run there.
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {

                        // Json.json_message reads the status fields; the state is compared with
                        // the network_ok string resource to decide success.
                        result = Json.json_message(response.body().toString());
                        Share.d("赛选条件" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            // The whole body is parsed into FaceToTeachSelectBean. Message 1 is
                            // sent only when getResult is non-null, so handler case 1 can
                            // dereference it without checking.
                            faceToTeachSelectBean = gson.fromJson(response.body().toString(), new TypeToken<FaceToTeachSelectBean>() {
                            }.getType());
                            if (faceToTeachSelectBean.getResult() != null) {
                                handler.sendEmptyMessage(1);

                            }

                        } else {
                            // On a failed state, message 0 shows the empty view and the server's
                            // message is toasted.
                            handler.sendEmptyMessage(0);
                            ToastUtil.shortToast(EntranceTestActivity.this, result.getMessage().toString());

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        showToast(getResources().getString(R.string.getokgofail));
                        // onError dismisses the loading view itself because RxJava never calls
                        // onComplete after onError.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * 传递给pop的数据
     */
    private void initData() {
        // Prepends a "不限" item with id "0" to each list, so position 0 always means unrestricted.
        // For example, with grades A and B the grid shows 不限, A, B at positions 0, 1 and 2.
        list_grade = new ArrayList<>();
        list_grade.add(new GridBean("不限","0"));
        //取出传过来的gradeList
        for (int i = 0; i < gradeList.size(); i++) {
            list_grade.add(new GridBean(gradeList.get(i).getGradeName(),gradeList.get(i).getGradeId()));
        }
        list_subject = new ArrayList<>();
        list_subject.add(new GridBean("不限","0"));
        for (int i = 0; i < subjectList.size(); i++) {
            list_subject.add(new GridBean(subjectList.get(i).getSubjectName(),subjectList.get(i).getSubjectId()));
        }
    }

    /**
     * 点击筛选按钮弹出框
     * @param view
     */
    private void showPopupWindow(View view) {

        Share.d("新建popupwindown");
        // The popup and its adapters are rebuilt on every open, so each opening also resets grade
        // and gradeId (and subject and subjectId) to the first cell with empty ids.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        gridView_class = (GridView) contentView.findViewById(R.id.pop_gd_class);
        pop_gd_subject = (GridView) contentView.findViewById(R.id.pop_gd_subject);
        test_reset = (TextView) contentView.findViewById(R.id.test_reset);
        test_ok = (TextView) contentView.findViewById(R.id.test_ok);

        if (list_grade != null && list_grade.size() > 0) {
            gridAdapter_class = new TestClassGridAdapter(list_grade, this);
            gridView_class.setAdapter(gridAdapter_class);
            gridAdapter_class.notifyDataSetChanged();
            grade = list_grade.get(0).getText();
            gradeId = "";
        }

        if (list_subject != null && list_subject.size() > 0) {
            testSubjectGridAdapter = new TestSubjectGridAdapter(list_subject, this);
            pop_gd_subject.setAdapter(testSubjectGridAdapter);
            testSubjectGridAdapter.notifyDataSetChanged();
            subject = list_subject.get(0).getText();
            subjectId = "";
        }

        // A full-screen popup. The 0xb0000000 drawable is semi-transparent black, and setting a
        // background together with focusable lets a back press or an outside touch dismiss it.
        popupWindow = new SupportPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);

        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);

        gridView_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A cell click updates the selection highlight, the pending text and id, and the
                // header label straight away.
                gridAdapter_class.setSelectPosition(position);
                grade = list_grade.get(position).getText();
                gradeId = list_grade.get(position).getId();
                Share.d("年级" + grade);
               test_grade.setText(grade);
            }
        });
        pop_gd_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                testSubjectGridAdapter.setSelectPosition(position);
                subject = list_subject.get(position).getText();
                subjectId = list_subject.get(position).getId();
                Share.d("学科" + subject);
                test_subject.setText(subject);
            }
        });
        test_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset acts only when both lists exist. It selects cell 0 in both grids and
                // clears both ids; nothing is reloaded until confirm.
                if (list_grade != null && list_grade.size() > 0) {
                    if (list_subject != null && list_subject.size() > 0) {
                        testSubjectGridAdapter.setSelectPosition(0);
                        gridAdapter_class.setSelectPosition(0);
                        subject = list_subject.get(0).getText();
                        grade = list_grade.get(0).getText();
                        gradeId = "";
                        subjectId = "";
                    }

                }
            }
        });
        test_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the popup is showing, a "不限" choice becomes the header label "全部年级" or
                // "全部学科" and its id is cleared. The else belongs only to the subject test, so
                // whenever a subject is chosen both labels are set from grade and subject.
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                    if(grade.equals("不限")){
                        test_grade.setText("全部年级");
                        gradeId = "";
                    }
                    if(subject.equals("不限")){
                        test_subject.setText("全部学科");
                       subjectId = "";
                    }else {
                        Share.d("年级"+grade +"   科目"+subject);
                        test_grade.setText(grade);
                        test_subject.setText(subject);
                    }
                }
                popupWindow.dismiss();
                // Reloads from page 1 with the new ids. List is cleared first so the old rows
                // disappear while the request runs; case 2 then builds a fresh adapter.
                page = 1;
                getClassicalCourseOkGo();
                if(adapter != null){
                    List.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Back finishes the activity, the right text opens TestHistoryActivity, and the filter
        // icon builds the popup and shows it below test_title_rl.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_tv_click:
                openActivity(TestHistoryActivity.class);
                break;
            case R.id.test_popupwindow:
                // popupWindow is null until the first open; a second tap while the popup is
                // showing returns early.
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                } else {
                    showPopupWindow(test_popupwindow);
                    popupWindow.showAsDropDown(test_title_rl);
                    break;
                }

        }
    }

    /**
     * 初始化入学测试数据
     */
    private void getClassicalCourseOkGo() {
        // startNum carries the page counter itself (1, 2, 3…), with PAGESIZE as the page size and
        // the current filter ids, so callers must set page, gradeId and subjectId before calling.
        final String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("userId", userid);
        params.put("gradeId", gradeId);
        params.put("subjectId", subjectId);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getQuesttionList")
                .tag(this)
                .cacheKey("ENTRANCETEST")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.d("入学测试" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                             entranceTestBean = gson.fromJson(response.body().toString(), new TypeToken<EntranceTestBean>() {
                            }.getType());
                            // Message 2 is sent only for a non-null list; otherwise the screen
                            // stays as it is and onComplete stops the spinners.
                            if(entranceTestBean.getResult().getList()!=null){
                                handler.sendEmptyMessage(2);
                                Share.i("size==="+entranceTestBean.getResult().getList().size());
                            }
                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            // A token error state sends message 3, which opens the login screen.
                            handler.sendEmptyMessage(3);

                        }else {
                            // For other failures the page counter is stepped back so a retry asks
                            // for the same page; page 1 stays at 1.
                            if(page>1) page--;
                            handler.sendEmptyMessage(0);
                            ToastUtil.shortToast(EntranceTestActivity.this,result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if(page>1) page--;
                        dismissLoading();
                        // Both indicators are finished because the request does not record which
                        // gesture started it.
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();

                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shows the empty view when List has no rows; item clicks are only registered once rows exist,
     * and after that the listener stays in place.
     */
    private void initEnent() {
        if(List.size()>0){
            lv_instruction.setOnItemClickListener(this);
            testno.setVisibility(View.GONE);
        }else {
            testno.setVisibility(View.VISIBLE);
        }

    }

    //widget监听
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens EntranceTestStartActivity with the clicked row's questionsId. position indexes
        // List, the same list the adapter shows.
        Bundle bundle = new Bundle();
        bundle.putString("questionsId", List.get(position).getQuestionsId());
        openActivity(EntranceTestStartActivity.class,bundle);
        Share.i("questionsId11111" + List.get(position).getQuestionsId());
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main Looper.
     */
    private final MyHandler handler = new MyHandler(this);

    public class MyHandler extends Handler {
        /**
         * Messages that arrive after the referenced activity has been collected are dropped by the
         * get() check.
         */
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {

            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        testno.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Copies only non-empty lists; initData runs only when the response
                        // carries both lists, otherwise the popup grids stay empty.
                        if (faceToTeachSelectBean.getResult().getGradeList() != null && faceToTeachSelectBean.getResult().getGradeList().size() > 0) {
                            //取出传过来的gradeList
                            gradeList = faceToTeachSelectBean.getResult().getGradeList();
                        }
                        if (faceToTeachSelectBean.getResult().getSubjectList() != null && faceToTeachSelectBean.getResult().getSubjectList().size() > 0) {
                            //取出传过来的subjectList
                            subjectList = faceToTeachSelectBean.getResult().getSubjectList();
                        }
                        if (faceToTeachSelectBean.getResult().getGradeList() != null && faceToTeachSelectBean.getResult().getSubjectList() != null) {
                            initData();
                        }
                        break;

                    case 2:

                        // On page 1, List is replaced and a new adapter is set; later pages are
                        // appended. For example, page 1 with 10 rows gives List 10 rows, then page
                        // 2 with 4 rows and isLastPage gives 14 rows and turns load-more off.
                        if (entranceTestBean.getResult().getList().size() > 0) {
                            tempList = entranceTestBean.getResult().getList();
                        } else {
                            tempList = new ArrayList<>();
                        }
                        if (page == 1) {
                            List.clear();
                            List.addAll(tempList);
                            tempList.clear();
                            // Re-enables load-more for a new first page, since an earlier filter
                            // or refresh may have marked it finished.
                            refresh.setLoadmoreFinished(false);
                            adapter = new EntranceTestListAdapter(EntranceTestActivity.this, List);
                            lv_instruction.setAdapter(adapter);
                            initEnent();
                            Share.i("boolen" + entranceTestBean.getResult().isIsLastPage());
                            Share.i("size" + entranceTestBean.getResult().getList().size());
                            if (entranceTestBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);

                            }

                        } else {
                            if (entranceTestBean.getResult().isIsLastPage()) {

                                refresh.setLoadmoreFinished(true);
                                Share.i("000" + entranceTestBean.getResult().isIsLastPage());
                                Share.i("111" + page);

                            }
                            List.addAll(tempList);
                            // Hands the grown List to the adapter and redraws; initEnent then
                            // hides the empty view if rows exist.
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            initEnent();
                            tempList.clear();

                        }

                        break;
                    case 3:
                            // Shows the server's token message and opens LoginActivity; this
                            // activity is not finished.
                            ToastUtils.showToast(EntranceTestActivity.this,result.getMessage().toString());
                            Intent intent = new Intent(EntranceTestActivity.this, LoginActivity.class);
                            startActivity(intent);

                        break;


                }

            }
        }
    }
}

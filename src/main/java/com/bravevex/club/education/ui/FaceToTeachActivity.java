/*
 * Lists face-to-face courses in a pull-to-refresh, paged ListView filled from a search request
 * built from filter, keyword and paging fields. getClassicalCourseOkGo posts the current page and
 * filters on an IO thread, parses the reply on the main thread and sends MyHandler a message code.
 * The handler then replaces or appends to the shared List field and toggles the empty,
 * no-search-result and search-bar views. Filters come back from FaceToTeachScreenActivity through
 * onActivityResult, and the search button sets click_search so an empty result shows the
 * search-specific empty view. Refresh resets page to 1 and load-more increments it.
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
import android.widget.EditText;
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
import com.bravevex.club.education.adapter.CourseListAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.CourseListBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * 面授课程事件
 */
public class FaceToTeachActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_classical_course;
    private LinearLayout back, courseno, searchno;
    private TextView title, right_tv;
    private SmartRefreshLayout refresh;
    private RelativeLayout right_tv_click, search_rl;
    private CourseListAdapter adapter;
    private JsonResult result;
    private static final int FILTER_REQUEST_CODE = 1;
    /**
     * Filter values sent as classType, subjectId, gradeId, classLevel, weekDay and schoolId; type
     * starts as "1" and the others start empty, and onActivityResult overwrites all six.
     */
    private String type = "1", subject = "", grade = "", teach_class = "", time = "", address = "";
    /**
     * 1-based page number sent as startNum; page 1 replaces the list, higher pages append to it.
     */
    private int page = 1;
    /**
     * Holds one response page until it is merged into List and then cleared.
     */
    private List<CourseListBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * The rows backing the adapter; onItemClick indexes it by position.
     */
    private List<CourseListBean.ResultBean.ListBean> List = new ArrayList<>();
    private EditText search_video;
    private TextView search;
    /**
     * Set by the search button and cleared after a filter result; it decides whether an empty list
     * shows searchno with the search bar or courseno without it.
     */
    private boolean click_search;
    private String keyword = "";
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main thread and may touch views.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Last parsed reply, written in onNext before message 1 is sent and read in case 1.
     */
    private CourseListBean courseListBean;


    /**
     * Turns message codes from the network callbacks into UI changes: 0 failure, 1 parsed page, 3
     * filters changed, 4 token expired. As an inner class it reaches the activity's fields
     * directly; the WeakReference only decides whether a message is handled at all.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the referenced activity was collected are ignored.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        //请求失败后
                        if (List.size() > 0) {
                            // A failure while items are already shown leaves the list and views as
                            // they are.
                            break;
                        }
                        search_rl.setVisibility(View.GONE);
                        courseno.setVisibility(View.VISIBLE);
                        // After a search, an empty result shows searchno and keeps the search bar
                        // so the keyword can be edited; otherwise courseno is shown and the bar
                        // hidden.
                        if (click_search) {
                            searchno.setVisibility(View.VISIBLE);
                            courseno.setVisibility(View.GONE);
                            search_rl.setVisibility(View.VISIBLE);
                        } else {
                            searchno.setVisibility(View.GONE);
                            courseno.setVisibility(View.VISIBLE);
                            search_rl.setVisibility(View.GONE);
                        }
                        // Only the field is cleared; the EditText keeps its text, which the next
                        // request reads again.
                        keyword = "";
                        break;
                    case 1:
                        //解析课程列表
                        //如果不是最后一页，则显示加载更多，否则隐藏加载更多
                        Share.i("page" + page);
                        // getList() is non-null here because onNext sends message 1 only after
                        // checking it.
                        if (courseListBean.getResult().getList().size() > 0) {
                            courseno.setVisibility(View.INVISIBLE);
                            tempList = courseListBean.getResult().getList();
                        } else
                            tempList = new ArrayList<CourseListBean.ResultBean.ListBean>();

                        // Example: page 1 with 10 items clears List, copies the 10 in and builds a
                        // fresh adapter; page 2 with 10 more appends them for 20 rows and only
                        // notifies the existing adapter.
                        if (page == 1) {
                            List.clear();
                            List.addAll(tempList);
                            // tempList may be the list object inside courseListBean; it is cleared
                            // only after its items were copied into List.
                            tempList.clear();
                            // Load-more is re-enabled on every first page and disabled again if
                            // the server marks that page as the last.
                            refresh.setLoadmoreFinished(false);
                            adapter = new CourseListAdapter(FaceToTeachActivity.this, List);
                            lv_classical_course.setAdapter(adapter);
                            // initEnent updates the empty and search views and attaches the item
                            // click listener once List has rows.
                            initEnent();
                            if (courseListBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                        } else {
                            if (courseListBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            initEnent();
                            tempList.clear();
                        }

                        break;
                    // Filters changed: the visible list is emptied, then autoRefresh after 400 ms
                    // triggers onRefresh, which resets page to 1 and refetches with the new
                    // filters.
                    case 3:
                        Share.d("回调信息" + type + subject + grade + teach_class + time + address);
                        if (adapter != null) {
                            List.clear();
                            adapter.notifyDataSetChanged();
                        }
                        refresh.autoRefresh(400);
                        break;
                    // Token expired: the server message is shown and LoginActivity opened, with
                    // this activity left beneath it.
                    case 4:
                        //token失效,重新登录
                        ToastUtils.showToast(FaceToTeachActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(FaceToTeachActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and up only, since the bar colour setters need Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_facetoteach);
        // Views must be bound before listeners are set and before the first request reads
        // search_video.
        initView();
        initValue();
        // The first page loads before the refresh listeners exist; page still holds its initial 1.
        getClassicalCourseOkGo();
        initRefresh();
    }

    private void initView() {
        back = findViewById(R.id.back); //标题栏返回
        right_tv = findViewById(R.id.right_tv); //标题栏右侧文字
        title = findViewById(R.id.title); //标题栏内容
        right_tv_click = findViewById(R.id.right_tv_click);
        lv_classical_course = findViewById(R.id.lv_classical_course);//课程列表
        courseno = findViewById(R.id.courseno); //没有课程时显示布局
        refresh = findViewById(R.id.refresh);//下拉刷新
        search_video = findViewById(R.id.search_video);
        search = findViewById(R.id.search);
        search_rl = findViewById(R.id.search_rl);
        searchno = findViewById(R.id.searchno);
        right_tv_click.setVisibility(View.VISIBLE);
        right_tv.setText("筛选");
        title.setText("面授课");
    }

    private void initValue() {
        back.setOnClickListener(this);
        right_tv_click.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRefresh() {
        // Lets load-more fire even when the first page doesn't fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        //使用监听器
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts at page 1 so case 1 replaces rather than
                // appends.
                page = 1;
                getClassicalCourseOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request; onError lowers it again so the next load-more
                // asks for the same page.
                page += 1;
                getClassicalCourseOkGo();

            }
        });
    }


    // 面授课列表数据
    private void getClassicalCourseOkGo() {

        // userid and token are read with an empty-string default and cast to String.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        // The keyword is always re-read from the EditText, so whatever text is shown goes into the
        // request.
        keyword = search_video.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        // All values are strings; unset filters are sent as empty strings.
        params.put("startNum", String.valueOf(page));//页码,从1开始
        params.put("pageSize", Urls.PAGESIZE);//页面大小
        params.put("userId", userid);//用户id
        params.put("classType", type);//分类id
        params.put("gradeId", grade);
        params.put("subjectId", subject);
        params.put("classLevel", teach_class);
        params.put("weekDay", time);
        params.put("schoolId", address);
        params.put("token", token);
        params.put("keyword", keyword);

        JSONObject jsonObject = new JSONObject(params);
        // The tag lets onDestroy cancel this request by activity; the map is sent as a JSON body
        // and the reply is converted to a String before parsing.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassesBySearch")
                .tag(this)
                .cacheKey("facetoteach")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())//在子线程中运行
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Shows the loading indicator when subscribed; onError or onComplete
                        // dismisses it.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//在主线程中显示
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        // The body is parsed twice: first into JsonResult for state and message,
                        // then in full into CourseListBean on success.
                        result = Json.json_message(response.body().toString());
                        Share.d("赛选课程" + response.body().toString());
                        // State is compared with the network_ok and tokenerr string resources; any
                        // other state is a failure (message 0) and the server message is toasted.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            //如果当前返回成功
                            Gson gson = new Gson();
                            courseListBean = gson.fromJson(response.body().toString(), new TypeToken<CourseListBean>() {
                            }.getType());
                            // A null list sends no message, so the view stays as it was and only
                            // onComplete stops the spinners.
                            if (courseListBean.getResult().getList() != null)
                                handler.sendEmptyMessage(1);
                        } else {
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                //如果token失效
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.sendEmptyMessage(0);
                                ToastUtil.shortToast(FaceToTeachActivity.this, result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                        // Steps back a failed load-more page; page 1 stays at 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        // Message 0 shows the empty views only if nothing is listed yet.
                        handler.sendEmptyMessage(0);
                        showToast(getResources().getString(R.string.getokgofail));
                    }

                    @Override
                    public void onComplete() {
                        // After a reply is handled, the indicator and both refresh animations are
                        // stopped.
                        dismissLoading();
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes List directly, which matches the adapter rows since no header is added
        // here.
        bundle.putString("classid", List.get(position).getClassId());
        openActivity(CoursesDetailActivity.class, bundle);
    }

    /**
     * Item clicks are wired only once a page with rows has arrived; the listener then stays set.
     */
    private void initEnent() {
        if (List.size() > 0) {
            lv_classical_course.setOnItemClickListener(FaceToTeachActivity.this);
            search_rl.setVisibility(View.VISIBLE);
            searchno.setVisibility(View.GONE);
            courseno.setVisibility(View.GONE);
        } else {
            search_rl.setVisibility(View.GONE);
            if (click_search) {
                searchno.setVisibility(View.VISIBLE);
                courseno.setVisibility(View.GONE);
                search_rl.setVisibility(View.VISIBLE);
            } else {
                searchno.setVisibility(View.GONE);
                courseno.setVisibility(View.VISIBLE);
                search_rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_tv_click:
                Intent intent = new Intent();
                intent.setClass(FaceToTeachActivity.this, FaceToTeachScreenActivity.class);
                // CLEAR_TOP closes anything above an existing filter screen in the task; the
                // result comes back under FILTER_REQUEST_CODE.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, FILTER_REQUEST_CODE);
                break;
            case R.id.search:
                // Search resets to page 1 and triggers a refresh after 400 ms; click_search is set
                // before that refresh runs, so an empty result uses the search-specific view.
                keyword = search_video.getText().toString();
                page = 1;
                refresh.autoRefresh(400);
                click_search = true;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILTER_REQUEST_CODE:
                // 根据上面发送过去的请求吗来区别
                if (resultCode == RESULT_OK) {
                    // 读取筛选页传递过来的筛选条件
                    Bundle bundle = data.getExtras();
                    // getString returns null for an absent key, and that null becomes the filter
                    // value in the next request.
                    type = bundle.getString("type");
                    subject = bundle.getString("subject");
                    grade = bundle.getString("grade");
                    teach_class = bundle.getString("teach_class");
                    time = bundle.getString("time");
                    address = bundle.getString("address");
                    // Message 3 is queued, so the text and keyword below are cleared before the
                    // handler runs and before the delayed refresh builds its request.
                    handler.sendEmptyMessage(3);
                    search_video.setText("");
                    click_search = false;
                    keyword = "";
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

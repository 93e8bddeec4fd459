/*
 * Shows a paged list of recommended courses that can be pulled to refresh and scrolled to load
 * more. Each request posts the page number, page size, user id and token as JSON. The reply
 * arrives on the main thread, is checked for its state and parsed, and then handed to MyHandler.
 * MyHandler either replaces the rows (page 1) or appends them (later pages), or opens the login
 * screen when the token is rejected. The page field is shared by the refresh listeners, the
 * request builder and the handler. Tapping a row opens the course detail with that course's class
 * id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.CourseMoreAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.RecommendedCourseBean;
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

public class CourseMoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout back, courseno;
    private TextView title;
    /**
     * Page number sent as startNum, starting at 1. Refresh resets it to 1, load-more adds one, and
     * a failed request moves it back by one.
     */
    private int page=1;
    private SmartRefreshLayout refresh;
    private CourseMoreAdapter adapter;
    private RecommendedCourseBean recommendedCourse;
    /**
     * Holds only the rows of the latest response until they are merged into List.
     */
    private List<RecommendedCourseBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * All rows loaded so far. The adapter is built over this list and onItemClick indexes into it.
     */
    private List<RecommendedCourseBean.ResultBean.ListBean> List = new ArrayList<>();

    private ListView lv_coursemore;
    /**
     * Parsed state and message of the last reply; message 2 reads it for its toast.
     */
    private JsonResult result;

    /**
     * Every UI update for a reply goes through this handler. Message 0 is a failure, 1 is data
     * ready and 2 is a token error.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Inner class, so it reads the activity's fields directly. The weak reference only serves to
     * drop messages once the activity is gone.
     */
    public class MyHandler extends android.os.Handler {
        private WeakReference<Activity> reference=null;
        public MyHandler(Activity activity) {
            reference=new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            if(reference.get()!=null){

                switch (msg.what) {

                    // Sent only from onError. The placeholder is shown only when nothing has
                    // loaded yet, so a failed first page shows it while a failed later page keeps
                    // the existing rows.
                    case 0:
                        if (List.size() == 0) {
                            courseno.setVisibility(View.VISIBLE);
                            lv_coursemore.setVisibility(View.GONE);
                        }
                        refresh.finishLoadmore(true);
                        break;
                    case 1:

                        // An empty list in the reply becomes an empty tempList, so the page 1
                        // branch clears the rows and initEnent shows the placeholder.
                        if (recommendedCourse.getResult().getList().size() > 0) {
                            tempList = recommendedCourse.getResult().getList();
                        } else {
                            tempList = new ArrayList<>();
                        }
                        // Page 1 replaces everything and builds a fresh adapter. This covers both
                        // the first load and every pull-to-refresh.
                        if (page == 1) {
                            List.clear();
                            List.addAll(tempList);
                            initEnent();
                            adapter = new CourseMoreAdapter(CourseMoreActivity.this, List);
                            lv_coursemore.setAdapter(adapter);
                            tempList.clear();
                            // Cleared first so that a refresh can re-enable load-more after an
                            // earlier page reached the last page. It is then set again if this
                            // page is already the last.
                            refresh.setLoadmoreFinished(false);
                            if (recommendedCourse.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                        } else {
                            // Later pages append to List and reuse the existing adapter. For
                            // example, page 2 with 10 rows after a page 1 of 10 leaves List at 20.
                            if (recommendedCourse.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            initEnent();
                            tempList.clear();
                        }
                        Share.d("Listsize" + List.size());
                        Share.d("page" + page);
                        break;
                    case 2:

                        // The token was rejected. Shows the server message and opens the login
                        // screen; this activity stays on the back stack.
                        ToastUtils.showToast(CourseMoreActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(CourseMoreActivity.this, com.bravevex.club.education.ui.LoginActivity.class);
                        startActivity(intent);
                        break;

                }
            }

        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the navigation bar and the status bar; both calls need API level 21 or higher.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));//设置底部NavigationBar导航栏的颜色
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //设置状态栏的颜色
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_coursemore);
        // Views must be bound before the first request, because the reply handler uses them. The
        // request is asynchronous, so the listeners set below are in place before the reply
        // arrives.
        initView();
        getCourceMoreOkGo();
        initValue();
        initRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        courseno = (LinearLayout) findViewById(R.id.courseno);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);//刷新
        lv_coursemore = (ListView) findViewById(R.id.lv_coursemore);

    }

    private void initValue() {
        back.setOnClickListener(this);
        title.setText("推荐课程");
    }

    private void initRefresh() {
        // Lets load-more fire even when a short first page does not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getCourceMoreOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances to the next page before requesting it. onError undoes this step if the
                // request fails.
                page++;
                getCourceMoreOkGo();
            }
        });

    }

    /**
     * Requests the page currently held in page. Subscription runs on the io scheduler, results are
     * delivered on the main thread, and every outcome ends by stopping both refresh indicators.
     */
    private void getCourceMoreOkGo() {
        // Falls back to empty strings when no user id or token has been stored.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this,"token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/classService/getClassRecommended")
                .tag(this)
                .cacheKey("course")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Runs when the subscription starts, so the loading indicator appears before
                    // the network call begins.
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
                    // Passes the subscription to the base class's addDisposable.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull com.lzy.okgo.model.Response<String> stringResponse) {
                        //得到返回的结果后可以开始操作数据更新UI
                        result = Json.json_message(stringResponse.body().toString());
                        Share.d("推荐课程" + stringResponse.body().toString());
                        // The state string is compared with string resources to choose between
                        // data, token error, or a toast of the server message.
                        if (result.getState().equals(getString(R.string.network_ok))) {

                            Gson gson = new Gson();
                            recommendedCourse = gson.fromJson(stringResponse.body().toString(), new TypeToken<RecommendedCourseBean>() {
                            }.getType());

                            // A reply whose list is null sends no message. The rows stay as they
                            // were, and onComplete still stops the indicators.
                            if (recommendedCourse.getResult().getList() != null) {

                                handler.sendEmptyMessage(1);

                            }

                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtil.shortToast(CourseMoreActivity.this, result.getMessage());
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        // Moves back to the last page that loaded. For example, if page 3 fails,
                        // page returns to 2, and the next load-more asks for 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) {
                            page--;
                        }
                        showToast(getResources().getString(R.string.getokgofail));
                        // Lets the handler show the placeholder if the list is still empty.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        // RxJava calls this after onNext on success but not after onError, so
                        // onError must stop the indicators itself.
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = new Bundle();
        // position is used as an index into List, the same list the adapter was given.
        b.putString("classid", List.get(position).getClassId());
        openActivity(CoursesDetailActivity.class,b);
        Share.i("position="+position);
    }

    /**
     * Switches between the list and the placeholder based on List's size. The row click listener
     * is attached only once rows exist.
     */
    private void initEnent() {
        if (List.size() > 0) {
            lv_coursemore.setOnItemClickListener(this);
            lv_coursemore.setVisibility(View.VISIBLE);
            courseno.setVisibility(View.GONE);
        } else {
            courseno.setVisibility(View.VISIBLE);
            lv_coursemore.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so no reply arrives after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}

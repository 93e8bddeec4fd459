/*
 * Shows a paged list of items fetched from a carousel-list web service, with pull-to-refresh and
 * load-more, and opens a different screen depending on each item's link type. onCreate binds the
 * views, fires the request for page 1 and then wires the refresh listeners, which reset or advance
 * page before requesting again. onNext only parses the response and posts a numbered message to
 * MyHandler. The handler then resets or appends the shared List, sets or notifies the adapter and
 * toggles the empty placeholder. The fields page, result and circleFormWebBean are shared between
 * the request callback and the handler, so the handler reads whatever the latest response stored.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.LearningMoreAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.CircleFormWebBean;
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

public class LearningAbilityMoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout back,courseno;
    private TextView title;
    private SmartRefreshLayout refresh;
    private ImageView learning_iv;
    /**
     * 1-based page number sent as startNum; refresh resets it to 1, load-more increments it, and a
     * failed load-more rolls it back in MyHandler case 0.
     */
    private int page = 1;
    private JsonResult result;
    private LearningMoreAdapter adapter;
    private CircleFormWebBean circleFormWebBean;
    /**
     * Holds the page just received before it is merged into List; it is assigned the parsed
     * response's own list, not a copy.
     */
    private List<CircleFormWebBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * All rows shown so far; the adapter is built on this same list instance, so changes here
     * appear after notifyDataSetChanged.
     */
    private List<CircleFormWebBean.ResultBean.ListBean> List = new ArrayList<>();
    private ListView lv_learningmore;
    /**
     * Created during field initialization on the main thread, so its no-argument Handler
     * constructor binds it to the main Looper and messages from the network callback run there.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置底部导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_learningabilitymore);
        // initView must run before the request and initRefresh, since the callbacks and the
        // handler touch refresh, courseno and lv_learningmore.
        initView();
        initValue();
        getLearningOkGo();
        initRefresh();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        lv_learningmore = findViewById(R.id.lv_learningmore);
        courseno = findViewById(R.id.courseno);
        refresh = findViewById(R.id.refresh);
        title.setText("家庭教育");
    }

    private void initValue() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * 设置下拉刷新，上拉加载更多
     *
     */
    //刷新
    private void initRefresh() {
        refresh.setEnableLoadmoreWhenContentNotFull(true);//设置是否可以没满一屏自动加载更多,控制列表上拉加载
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts at page 1, so the handler's page == 1 branch
                // clears List instead of appending.
                page=1;
                getLearningOkGo();

            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // adapter is only created after a successful first page, so until then a load-more
                // asks for page 1 again instead of advancing.
                if (adapter != null) page++;
                getLearningOkGo();
            }
        });
    }
    /*
 * 得到网络数据
 * */
    private void getLearningOkGo() {
        // Missing preferences fall back to empty strings, which are still sent in the body.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("pageSize", Urls.PAGESIZE);

          params.put("isCarousel", "2");

        params.put("token", token);
        // startNum carries the page number itself, not a row offset.
        params.put("startNum",String.valueOf(page));
        // The map is serialized to a JSON object and posted as the request body through upJson.
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/commonService/getCarouselList")

                .tag(this)
                .cacheKey("course")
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
                        // The body is parsed twice: first into JsonResult for the state code and
                        // message, then, on success, into the full CircleFormWebBean.
                        result = Json.json_message(response.body().toString());
                        Share.d("试听视频" + response.body().toString());
                        // The state is compared with string resources: network_ok leads to message
                        // 1, tokenerr to message 2, and anything else shows the server message and
                        // sends 0.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            circleFormWebBean = gson.fromJson(response.body().toString(), new TypeToken<CircleFormWebBean>() {
                            }.getType());
                            // A success whose list is null sends no message, so the rows and page
                            // stay unchanged; onComplete still stops the indicators.
                            if (circleFormWebBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtil.shortToast(LearningAbilityMoreActivity.this, result.getMessage());
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // onComplete does not follow an error, so the loading and refresh states
                        // end here; sending 0 lets a failed load-more roll page back.
                        e.printStackTrace();
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                        showToast(getResources().getString(R.string.getokgofail));
                        handler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onComplete() {
                        // Ends the loading dialog and both refresh animations after a normal
                        // finish, whether or not a message was sent.
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each independent check compares linkType with a code: 1 opens the PDF, 2 the video, 3
        // course detail by linkId, 4 the video course section by linkId, and 5 the article web
        // view. Any other value opens nothing.
        if (List.get(position).getLinkType().equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("pdf_url",List.get(position).getCarouselUrl());
            openActivity(PdfAvtivity.class, bundle);
        }
        if (List.get(position).getLinkType().equals("2")) {
            Bundle bundle = new Bundle();
            bundle.putString("videourl", List.get(position).getCarouselUrl());
            bundle.putString("imageurl", List.get(position).getImageUrl());
            openActivity(VideoActivity.class, bundle);
        }
        if (List.get(position).getLinkType().equals("3")) {
            Bundle bundle = new Bundle();
            bundle.putString("classid", List.get(position).getLinkId());
            openActivity(CoursesDetailActivity.class, bundle);
        }
        if (List.get(position).getLinkType().equals("4")) {

            Bundle bundle = new Bundle();
            bundle.putString("sectionid", List.get(position).getLinkId());
            bundle.putString("imageurl", List.get(position).getImageUrl());
            openActivity(VideoCourseDetailActivity.class, bundle);
        }
        if (List.get(position).getLinkType().equals("5")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", List.get(position).getCarouselUrl());
            bundle.putString("lunbo", "lunbo");

            openActivity(ArticleWebViewActivity.class, bundle);
        }
    }

    /**
     * Called after each successful page: with rows present it attaches the item click listener and
     * hides the courseno placeholder; otherwise it shows the placeholder.
     */
    private void initEnent() {
        if (List.size() > 0) {
            lv_learningmore.setOnItemClickListener(this);
            courseno.setVisibility(View.GONE);
        } else {
            courseno.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs the main-thread half of each request: 0 is failure, 1 a received page, 2 a token error.
     * It ignores messages once the weakly held activity is gone, but reads and writes the outer
     * activity's fields directly.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        // A failed load-more undoes the page++ so the next pull retries the same
                        // page. For example, if page 3 fails, page drops to 2 and the next
                        // load-more requests 3 again. Only a failed first page shows the
                        // placeholder.
                        if (page > 1) {
                            page--;
                            break;
                        }
                        courseno.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        //获取到的列表数据
                        if(circleFormWebBean.getResult().getList().size()>0)
                        {
                            // tempList now points at the response's own list, so the clear() calls
                            // below also empty circleFormWebBean's list once its rows are copied
                            // into List.
                            tempList = circleFormWebBean.getResult().getList();
                        }
                        else
                        {
                            tempList=new ArrayList<>();
                        }
                        // Page 1 replaces everything and builds a fresh adapter; later pages
                        // append to List and notify the existing adapter.
                        if (page == 1) {
                            List.clear();
                            List.addAll(tempList);
                            adapter = new LearningMoreAdapter(LearningAbilityMoreActivity.this, List);
                            lv_learningmore.setAdapter(adapter);

                            initEnent();
                            tempList.clear();
                            // Load-more is re-enabled on every first page, then turned off again
                            // if the server reports the last page.
                            refresh.setLoadmoreFinished(false);
                            if (circleFormWebBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                        } else {
                            if (circleFormWebBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            // setList receives the same List instance the adapter already holds
                            // before it is notified.
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();

                            initEnent();
                            tempList.clear();

                        }
                        break;
                    case 2:
                            // For a rejected token, shows the server message and starts
                            // LoginActivity without finishing this screen.
                            ToastUtils.showToast(LearningAbilityMoreActivity.this, result.getMessage().toString());
                            Intent intent = new Intent(LearningAbilityMoreActivity.this, LoginActivity.class);
                            startActivity(intent);
                        break;
                }
            }
        }
    }
}

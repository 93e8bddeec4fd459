/*
 * Shows a paged list of recorded lessons fetched with a JSON POST, and opens a lesson's detail
 * screen when a row is tapped. onCreate builds the views and requests page 1. After that,
 * pull-to-refresh resets the shared page counter to 1 and load-more advances it. Each successful
 * response posts a message to the handler, which replaces the list for page 1 or appends to it for
 * later pages. Failed responses roll the counter back, and a token error opens LoginActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.RecordedLessonAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.RecordedLessonBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RecordedLessonActivitys extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private RecordedLessonAdapter adapter;
    private RelativeLayout rightBtn_click;
    private LinearLayout back, courseno;
    private TextView title;
    private SmartRefreshLayout refresh;
    private ImageView rightBtn;
    private View view;
    private ListView lv_allcourse;
    private JsonResult result;
    private RecordedLessonBean recordedLessonBean;
    /**
     * One-based page number sent as startNum; refresh, load-more and the failure paths all read
     * and change it.
     */
    private int page = 1;
    /**
     * Every row shown so far; the adapter is built on this same instance, so onItemClick positions
     * index straight into it.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Rows of the most recent response only, copied into List by the handler and then cleared.
     */
    private List<RecordedLessonBean.ResultBean.ListBean> tempList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both colour calls need API 21, so older devices keep the default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //需要添加的FLAG，才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));

        }

        // The layout must be set before initView looks up views; initRefresh runs after the first
        // request, so its listeners only serve later gestures.
        setContentView(R.layout.activity_recordedlessons);
        initView();
        initValue();
        getRecordedLessonOkGo();
        initRefresh();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        courseno = (LinearLayout) findViewById(R.id.courseno);
        lv_allcourse = (ListView) findViewById(R.id.lv_allcourse);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        rightBtn_click = (RelativeLayout) findViewById(R.id.rightBtn_click);
        title.setText("录播课");


    }

    private void initValue() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initRefresh() {
        // Lets load-more fire even when a short first page does not fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getRecordedLessonOkGo();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances only once an adapter exists, that is after page 1 has loaded;
                // before that, load-more requests page 1 again.
                if (adapter != null) page++;
                getRecordedLessonOkGo();
            }
        });


    }

    private void getRecordedLessonOkGo() {
        // Both values default to an empty string when nothing is stored, and are sent unchanged.
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("sectionType", "1");
        params.put("userId", userid);
        // Carries the page number rather than a row offset, so the third page sends "3".
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);

        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post("http://api.example:8010/apiService/sectionService/getSectionList")
                .tag(this)
                .cacheKey("timetable")

                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        //解析 -嵌套获取对应的key
                        result = Json.json_message(response.body().toString());
                        Share.d("录播课" + response.body().toString());
                        // The body is parsed into the bean only when its state matches network_ok;
                        // if the list is null, no message is sent and the screen stays as it was.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();

                            recordedLessonBean = gson.fromJson(response.body().toString(), new TypeToken<RecordedLessonBean>() {
                            }.getType());
                            if (recordedLessonBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }

                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);

                        } else {
                            // Steps back to the page that last succeeded: if page 3 fails, page
                            // becomes 2, so the next load-more asks for 3 again. It never drops
                            // below 1.
                            if (page > 1) page--;
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures get the same rollback but show a generic toast
                        // instead of the server message.
                        if (page > 1) page--;
                        ToastUtils.showToast(RecordedLessonActivitys.this, getString(R.string.getokgofail));

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so whichever indicator the gesture
                        // started is always stopped.
                        refresh.finishLoadmore();
                        refresh.finishRefresh();

                    }

                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    ToastUtil.shortToast(RecordedLessonActivitys.this, result.getMessage().toString());
                    break;

                case 1://成功

                    // An empty page gives a fresh empty list, so the merge below always has a list
                    // to add.
                    if (recordedLessonBean.getResult().getList().size() > 0) {
                        tempList = recordedLessonBean.getResult().getList();
                    } else {
                        tempList = new ArrayList<>();
                    }

                    // Page 1 clears the list and builds a new adapter. Load-more is re-enabled
                    // here so a list that was exhausted before a refresh can page again, and it is
                    // then closed if the server reports the last page.
                    if (page == 1) {
                        List.clear();
                        List.addAll(tempList);
                        adapter = new RecordedLessonAdapter(RecordedLessonActivitys.this, List);
                        lv_allcourse.setAdapter(adapter);
                        initEnent();
                        // The rows are already copied into List, so clearing tempList does not
                        // remove anything shown.
                        tempList.clear();
                        refresh.setLoadmoreFinished(false);
                        if (recordedLessonBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        // Later pages append to the existing rows and redraw the same adapter
                        // instead of rebuilding it.
                        if (recordedLessonBean.getResult().isIsLastPage()) {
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
                    // Token error: show the server message and open the login screen; this
                    // activity stays open underneath.
                    ToastUtils.showToast(RecordedLessonActivitys.this, result.getMessage().toString());
                    Intent intent = new Intent(RecordedLessonActivitys.this, LoginActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;

            }
        }


    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, VideoCourseDetailActivity.class);
        // The position maps directly onto List because the adapter was built on that list.
        intent.putExtra("sectionid", List.get(position).getSectionId());
        intent.putExtra("imageurl", List.get(position).getImageUrl());
        intent.putExtra("paytype", List.get(position).getPayType());

        startActivity(intent);


    }

    private void initEnent() {
        // The click listener is attached only when there are rows; an empty result shows the
        // courseno placeholder instead.
        if (List.size() > 0) {

            lv_allcourse.setOnItemClickListener(this);
        } else {
            courseno.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so its callbacks do not run against
        // destroyed views.
        OkGo.getInstance().cancelTag(this);  //移除请求
    }
}

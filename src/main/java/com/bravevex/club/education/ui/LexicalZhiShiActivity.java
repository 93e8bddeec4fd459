/*
 * Shows a paged, searchable list of lesson videos fetched from a remote service, with inline
 * playback in the list rows. onCreate builds the views and fires the first request through
 * getLexicalOkGo. The network callback parses the reply, stores it in fields and posts a code to
 * handler. On the main thread, handler then fills List, builds or updates the adapter and switches
 * between the data, "no result" and "no course" panels. Pull-to-refresh resets page to 1,
 * load-more raises it, and a failed load steps it back, so page always names the page last asked
 * for.
 */
package com.bravevex.club.education.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.bravevex.club.education.adapter.ListVideoAdapter;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.VideoListModelBean;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LexicalZhiShiActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout back;
    private SmartRefreshLayout refresh;
    /**
     * One-based page number sent as startNum. It is reset to 1 by refresh and search, incremented
     * by load-more, and decremented (never below 1) when a request fails, so the next load-more
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * Status parsed from the last successful reply. Handler cases 0 and 2 read its message, so
     * those codes are only sent after onSuccess has assigned it.
     */
    private JsonResult result;
    private ListView videoList;
    private LinearLayout activityListVideo;
    private VideoListModelBean videoListModelBean;
    /**
     * Every item loaded so far; initVideo hands this same list object to the adapter. Page 1
     * replaces its contents and later pages append to it.
     */
    private List<VideoListModelBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Holds only the newest page between parsing and copying into List; it is cleared right after
     * the copy.
     */
    private List<VideoListModelBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private boolean isPause;
    private GSYVideoHelper smallVideoHelper;
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;
    ListVideoAdapter listVideoAdapter;
    /**
     * Written by the scroll listener and read by onQuitSmallWidget to tell whether the playing row
     * is on screen.
     */
    int firstVisibleItem, lastVisibleItem;
    private TextView search;
    private EditText search_video;
    private String keyword = "";
    private LinearLayout searchno, courseno;
    private RelativeLayout search_rl;
    /**
     * Only ever set to true, in onClick. It picks which empty panel to show: the search-miss panel
     * with the search bar, or the no-course panel without it.
     */
    private boolean click_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, which is why all window
        // setup comes first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(this.getResources().getColor(R.color.backaround_main));

        }
        setContentView(R.layout.activity_lexicalzhishi);
        // initView must run before the others: initValue binds listeners to its views, and
        // getLexicalOkGo reads search_video.
        initView();
        initValue();
        getLexicalOkGo();
        initRefresh();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("词法时态-知识篇");
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        videoList = (ListView) findViewById(R.id.lv_lexical);
        activityListVideo = (LinearLayout) findViewById(R.id.activity_list_video);
        search = (TextView) findViewById(R.id.search);
        search_video = (EditText) findViewById(R.id.search_video);
        searchno = (LinearLayout) findViewById(R.id.searchno);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        courseno = (LinearLayout) findViewById(R.id.nodata);
    }

    private void initValue() {
        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    /**
     * 初始化重刷新控件
     */
    private void initRefresh() {
        // Lets load-more fire even when a short first page doesn't fill the screen.
        refresh.setEnableLoadmoreWhenContentNotFull(true);

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;

                getLexicalOkGo();
                // Pauses whatever video is playing, since the rows under it are about to be
                // replaced.
                GSYVideoManager.onPause();
            }
        });


        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page only advances once the adapter exists, i.e. after a first page has been
                // shown. With page 1 and no adapter yet, load-more simply asks for page 1 again.
                if (listVideoAdapter != null) page++;

                getLexicalOkGo();
                GSYVideoManager.onPause();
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
                    ToastUtil.shortToast(LexicalZhiShiActivity.this, result.getMessage().toString());
                    // After a search, shows the search-miss panel and keeps the search bar.
                    // Otherwise shows the no-course panel and hides the bar.
                    if (click_search) {

                        searchno.setVisibility(View.VISIBLE);
                        courseno.setVisibility(View.GONE);
                        search_rl.setVisibility(View.VISIBLE);
                    } else {

                        searchno.setVisibility(View.GONE);
                        courseno.setVisibility(View.VISIBLE);
                        search_rl.setVisibility(View.GONE);

                    }
                    // getLexicalOkGo reads the keyword from the text field again, so clearing it
                    // here doesn't change the next request.
                    keyword = "";
                    break;
                case 1:

                    // An empty page posts code 0 for the message and panels. tempList then holds
                    // nothing, since it was cleared after its last use, so nothing is added below.
                    if (videoListModelBean.getResult().getList().size() > 0) {
                        tempList = videoListModelBean.getResult().getList();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    // Page 1 rebuilds the player helper and adapter through initVideo. Later pages
                    // only append and notify the existing adapter.
                    if (page == 1) {
                        List.clear();

                        List.addAll(tempList);
                        initVideo();
                        initEnent();
                        // tempList shares its list with the parsed bean, so clearing it empties
                        // that list. The items survive only as the copies in List.
                        tempList.clear();
                        // Re-enables load-more first, so a refresh undoes an end-of-list state
                        // left by an earlier last page.
                        refresh.setLoadmoreFinished(false);
                        if (videoListModelBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        if (videoListModelBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                        List.addAll(tempList);
                        listVideoAdapter.setList(List);
                        listVideoAdapter.notifyDataSetChanged();
                        initEnent();
                        tempList.clear();
                    }
                    Share.d("Listsize" + List.size());
                    Share.d("page" + page);

                    break;
                case 2:
                    // On a token error, shows the message and opens LoginActivity; this activity
                    // stays underneath.
                    ToastUtils.showToast(LexicalZhiShiActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(LexicalZhiShiActivity.this, LoginActivity.class);
                    LexicalZhiShiActivity.this.startActivity(intent);


            }
        }
    };

    /**
     * 适配器
     */
    private void initVideo() {
        // A single player instance is shared by all rows. The adapter gets the helper and builder
        // so a row can start playback into it. This runs on every page-1 load, so each refresh or
        // search makes a new helper and adapter.
        smallVideoHelper = new GSYVideoHelper(LexicalZhiShiActivity.this, new NormalGSYVideoPlayer(LexicalZhiShiActivity.this));
        gsySmallVideoHelperBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();
        gsySmallVideoHelperBuilder
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        Debuger.printfLog("Duration " + smallVideoHelper.getGsyVideoPlayer().getDuration() + " CurrentPosition " + smallVideoHelper.getGsyVideoPlayer().getCurrentPositionWhenPlaying());
                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        //大于0说明有播放
                        if (smallVideoHelper.getPlayPosition() >= 0 && smallVideoHelper.getPlayTAG().equals("TT2")) {
                            //当前播放的位置
                            int position = smallVideoHelper.getPlayPosition();
                            //不可视的时候
                            if (position < firstVisibleItem || position > lastVisibleItem) {
                                //释放掉视频
                                smallVideoHelper.releaseVideoPlayer();
                                listVideoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        smallVideoHelper.setGsyVideoOptionBuilder(gsySmallVideoHelperBuilder);
        listVideoAdapter = new ListVideoAdapter(LexicalZhiShiActivity.this, smallVideoHelper, gsySmallVideoHelperBuilder, List);
        listVideoAdapter.setRootView(activityListVideo);


        videoList.setAdapter(listVideoAdapter);

        listVideoAdapter.notifyDataSetChanged();
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                firstVisibleItem = first;
                // One past the last visible index: first 3 with 4 visible rows gives 7, while rows
                // 3 to 6 are on screen.
                lastVisibleItem = firstVisibleItem + visibleCount;
                //大于0说明有播放
                if (smallVideoHelper.getPlayPosition() >= 0 && smallVideoHelper.getPlayTAG().equals("TT2")) {
                    //当前播放的位置
                    int position = smallVideoHelper.getPlayPosition();
                    //播放的位置可见时恢复正常大小
                    if (position >= first && position <= lastVisibleItem) {
                        if (smallVideoHelper.isSmall()) {
                            smallVideoHelper.smallVideoToNormal();
                        }

                    } else {
                        //滑出可见范围则切换为小窗
                        if (!smallVideoHelper.isSmall()) {
                            // A square of 150 dp, converted to pixels, is the size of the floating
                            // player used when its row scrolls away.
                            int size = CommonUtil.dip2px(LexicalZhiShiActivity.this, 150);
                            smallVideoHelper.showSmallVideo(new Point(size, size), false, true);
                        }
                    }

                }
            }

        });

    }

    private void getLexicalOkGo() {
        // Missing entries fall back to an empty string, so the request is still sent without a
        // stored login.
        String userid = (String) SPUtils.get(LexicalZhiShiActivity.this, "userid", "");
        String token = (String) SPUtils.get(LexicalZhiShiActivity.this, "token", "");
        keyword = search_video.getText().toString();

        //==2是知识篇
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lexicalTensesType", "2");
        params.put("userId", userid);
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("token", token);
        params.put("keyword", keyword);
        // The map is sent as a JSON body through upJson.
        JSONObject jsonObject = new JSONObject(params);

        // Tagged with this activity so onDestroy can cancel it by tag.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/knowledgeService/getLexicalTenseList").tag(LexicalZhiShiActivity.this).cacheKey("zhishi")
                .upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                result = Json.json_message(response.body().toString());
                Share.d("视频类表" + response.body().toString());
                // The state is compared with string resources. On success the whole body is parsed
                // again into the typed bean. A null list posts nothing, so the screen stays as it
                // was apart from the spinner stopping.
                if (result.getState().equals(getString(R.string.network_ok))) {
                    Gson gson = new Gson();
                    videoListModelBean = gson.fromJson(response.body().toString(), new TypeToken<VideoListModelBean>() {
                    }.getType());
                    if (videoListModelBean.getResult().getList() != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else if (result.getState().equals(getString(R.string.tokenerr))) {
                    handler.sendEmptyMessage(2);
                } else {
                    // Steps back the page that load-more had advanced, so a retry requests it
                    // again.
                    if (page > 1) page--;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refresh.finishRefresh();
                refresh.finishLoadmore();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (page > 1) page--;
                ToastUtils.showToast(LexicalZhiShiActivity.this, getString(R.string.getokgofail));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // autoRefresh(400) starts the refresh animation after a 400 ms delay and calls the
                // refresh listener, which resets page and issues the request with the field's
                // current text.
                keyword = search_video.getText().toString();
                page = 1;
                refresh.autoRefresh(400);
                click_search = true;
                break;
        }
    }

    /**
     * With items loaded, hides the search-miss panel and shows the search bar. With none, it uses
     * the same click_search choice as handler case 0.
     */
    private void initEnent() {
        if (List.size() > 0) {
            searchno.setVisibility(View.GONE);

            search_rl.setVisibility(View.VISIBLE);
        } else {
            searchno.setVisibility(View.VISIBLE);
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
    public void onBackPressed() {
        // backFromFull returns true when it has used the press to leave fullscreen, so the
        // activity stays open.
        if (smallVideoHelper != null && smallVideoHelper.backFromFull()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smallVideoHelper != null) {
            // Releases this screen's player and then all players held by the video manager.
            smallVideoHelper.releaseVideoPlayer();
        }
        GSYVideoManager.releaseAllVideos();

        // Cancels pending requests made with this activity's tag.
        OkGo.getInstance().cancelTag(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the shared video manager along with the activity lifecycle.
        GSYVideoManager.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        isPause = false;
    }
}

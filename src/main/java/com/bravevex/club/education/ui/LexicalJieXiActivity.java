/*
 * Shows the paged, searchable list of lexical-tense analysis videos, with inline playback that
 * shrinks to a floating small window when the playing row scrolls off screen. Each request posts
 * the page number and the search box text with the saved user id and token as JSON. The response
 * callback sets the shared result fields, then sends a Handler message that updates the list,
 * shows an empty state or opens login. Pull-to-refresh resets to page 1 and rebuilds the player
 * and adapter, while load-more appends the next page. The page number is rolled back when a
 * request fails.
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

/**
 * Holds the list state, the page counter and the video helper that the request callback, the
 * Handler and the scroll listener all read and write.
 */
public class LexicalJieXiActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private SmartRefreshLayout refresh;
    private ListView videoList;
    /**
     * Backing list shared with ListVideoAdapter; page 1 replaces its contents and later pages
     * append to it.
     */
    private List<VideoListModelBean.ResultBean.ListBean> List = new ArrayList<>();
    /**
     * Index one past the last visible row, kept by the scroll listener and read by the
     * small-window quit callback.
     */
    int lastVisibleItem;
    ListVideoAdapter listVideoAdapter;
    private GSYVideoHelper smallVideoHelper;
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;
    private LinearLayout activityListVideo;
    private boolean isPause;
    /**
     * One-based page sent as startNum; it is raised by load-more, reset by refresh and search, and
     * lowered again on failure so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Rows from the latest response, staged here before being copied into List and then cleared.
     */
    private List<VideoListModelBean.ResultBean.ListBean> tempList = new ArrayList<>();
    private VideoListModelBean videoListModelBean;
    private JsonResult result;
    private TextView search;
    private EditText search_video;
    private String keyword = "";
    int firstVisibleItem;
    private RelativeLayout search_rl;
    private LinearLayout searchno, courseno;
    /**
     * True once the search button has been pressed; it picks the "no search results" view over the
     * "no courses" view when nothing comes back.
     */
    private boolean click_search;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Error state other than a token error: shows the server message and the empty
                // view that matches whether a search was made.
                case 0:
                    ToastUtil.shortToast(LexicalJieXiActivity.this, result.getMessage().toString());
                    if (click_search) {
                        searchno.setVisibility(View.VISIBLE);
                        courseno.setVisibility(View.GONE);
                        search_rl.setVisibility(View.VISIBLE);
                    } else {
                        searchno.setVisibility(View.GONE);
                        courseno.setVisibility(View.VISIBLE);
                        search_rl.setVisibility(View.GONE);
                    }
                    keyword = "";
                    break;
                // A non-empty response list replaces tempList; an empty one leaves tempList as it
                // was before it is copied in.
                case 1:
                    if (videoListModelBean.getResult().getList().size() > 0) {
                        tempList = videoListModelBean.getResult().getList();
                    }
                    // First page: replace the rows and rebuild the player helper and adapter from
                    // scratch, then reopen load-more unless the server says this is the last page.
                    if (page == 1) {
                        List.clear();
                        List.addAll(tempList);
                        initVideo();
                        initEnent();
                        tempList.clear();
                        refresh.setLoadmoreFinished(false);
                        if (videoListModelBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                        }
                    } else {
                        // Later page: append and refresh the existing adapter. Reaching the last
                        // page also stops load-more and sets page back to 1.
                        if (videoListModelBean.getResult().isIsLastPage()) {
                            refresh.setLoadmoreFinished(true);
                            page = 1;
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
                // Token error: show the message and open the login screen.
                case 2:
                    ToastUtils.showToast(LexicalJieXiActivity.this, result.getMessage().toString());
                    Intent intent = new Intent(LexicalJieXiActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content-transition feature has to be requested before setContentView, otherwise the
        // window throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置底部导航栏颜色
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        // Views must be bound before the first request, because getLexicalOkGo reads the search
        // box text.
        setContentView(R.layout.activity_lexicaljiexi);
        initView();
        initValue();
        getLexicalOkGo();
        initRefresh();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("词法时态-解析篇");
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        videoList = (ListView) findViewById(R.id.lv_lexical);
        activityListVideo = (LinearLayout) findViewById(R.id.activity_list_video);
        search = (TextView) findViewById(R.id.search);
        search_video = (EditText) findViewById(R.id.search_video);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        searchno = (LinearLayout) findViewById(R.id.searchno);
        courseno = (LinearLayout) findViewById(R.id.nodata);
    }

    private void initValue() {
        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    /**
     * Allows load-more even when a short first page does not fill the screen, so the user can
     * still page on.
     */
    private void initRefresh() {
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1 and pauses any playing video, since
                // the list and player are about to be rebuilt.
                page = 1;
                getLexicalOkGo();
                GSYVideoManager.onPause();
            }

        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page only advances once an adapter exists, meaning a first page has loaded;
                // before that, load-more simply fetches page 1 again.
                if (listVideoAdapter != null) page++;
                getLexicalOkGo();
                GSYVideoManager.onPause();
            }
        });
    }

    /**
     * Builds a fresh helper and adapter on every page-1 load. Full screen is landscape-locked with
     * a hidden status bar and playback is cached.
     */
    private void initVideo() {
        smallVideoHelper = new GSYVideoHelper(this, new NormalGSYVideoPlayer(this));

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

                    // When the small window is closed and the playing row is off screen, the
                    // player is released and the rows are redrawn so that the row no longer shows
                    // as playing.
                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {
                        super.onQuitSmallWidget(url, objects);
                        //大于0说明有播放,//对应的播放列表TAG

                        if (smallVideoHelper.getPlayPosition() >= 0 && smallVideoHelper.getPlayTAG().equals("TT2")) {
                            //当前播放的位置
                            int position = smallVideoHelper.getPlayPosition();
                            //不可视的时候
                            if (position < firstVisibleItem || position > lastVisibleItem) {
                                //释放掉视频
                                smallVideoHelper.releaseVideoPlayer();
                                // Redraws the rows so the released position returns to its idle
                                // state.
                                listVideoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        smallVideoHelper.setGsyVideoOptionBuilder(gsySmallVideoHelperBuilder);


        listVideoAdapter = new ListVideoAdapter(this, smallVideoHelper, gsySmallVideoHelperBuilder, List);


        listVideoAdapter.setRootView(activityListVideo);

        videoList.setAdapter(listVideoAdapter);

        // Keeps the visible range current and moves the playing video between inline and
        // small-window modes as its row leaves or returns to view.
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LexicalJieXiActivity.this.firstVisibleItem = firstVisibleItem;
                // Example: a first index of 3 with 4 rows visible gives 7, so positions 3 to 7
                // count as visible below.
                lastVisibleItem = firstVisibleItem + visibleItemCount;

                //大于0说明有播放,//对应的播放列表TAG
                if (smallVideoHelper.getPlayPosition() >= 0 && smallVideoHelper.getPlayTAG().equals("TT2")) {
                    //当前播放的位置
                    int position = smallVideoHelper.getPlayPosition();
                    //如果不可视的时候小窗口的逻辑
                    if (!(position >= firstVisibleItem && position <= lastVisibleItem)) {
                        // Only shrinks to the small window if it is not small already, so repeated
                        // scroll events do not rebuild the window.
                        if (!smallVideoHelper.isSmall()) {
                            //小窗口的宽度
                            int size = CommonUtil.dip2px(LexicalJieXiActivity.this, 150);
                            //大窗口化小窗口
                            smallVideoHelper.showSmallVideo(new Point(size, size), false, true);
                        }
                    } else {
                        //恢复正常
                        if (smallVideoHelper.isSmall()) {
                            // The playing row is back in view, so the small window goes back
                            // inline.
                            smallVideoHelper.smallVideoToNormal();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one page for the current page number and the search box text. The response is parsed
     * on success and handed to the Handler, and the refresh indicators always stop in onFinish.
     */
    private void getLexicalOkGo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        keyword = search_video.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("lexicalTensesType", "1");
        map.put("userId", userid);
        // The server takes the one-based page number as startNum. Example: after two load-mores
        // page is 3, so "3" is sent.
        map.put("startNum", String.valueOf(page));
        map.put("pageSize", Urls.PAGESIZE);
        map.put("token", token);
        map.put("keyword", keyword);
        // The request is tagged with this activity so that onDestroy can cancel it.
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post("http://www.school.example:8010/xdjyAPIService/knowledgeService/getLexicalTenseList")
                .tag(this)
                .cacheKey("zhishi")
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response is parsed once into a generic result to read its state;
                        // only an OK state is parsed a second time into the full list model.
                        result = Json.json_message(response.body().toString());
                        Share.d("视频类表" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            videoListModelBean = gson.fromJson(response.body().toString(), new TypeToken<VideoListModelBean>() {
                            }.getType());
                            // A null list sends no message, so the view stays as it was and only
                            // the indicators stop.
                            if (videoListModelBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            // Undo the load-more increment so that the next pull asks for the same
                            // page; the guard keeps page at 1 or above.
                            if (page > 1) page--;
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same rollback as for a server error. Example: load-more moved page from
                        // 2 to 3, this fails, and page goes back to 2.
                        if (page > 1) page--;
                        ToastUtils.showToast(LexicalJieXiActivity.this, getString(R.string.getokgofail));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both are stopped whatever the outcome, because either gesture could have
                        // started this request.
                        refresh.finishLoadmore();
                        refresh.finishRefresh();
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
                // Starts a new search from page 1. The delayed auto refresh fires onRefresh, which
                // sends the request with the search box text.
                keyword = search_video.getText().toString();
                page = 1;
                refresh.autoRefresh(400);
                // Set before the delayed refresh runs, so the Handler already sees a search when
                // the results come back.
                click_search = true;
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the empty-state views from the current list size; when there are rows, the search
     * bar is shown and the no-search-results view is hidden.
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
        // The helper is null until a first page loads. backFromFull returns true when it left full
        // screen, and that consumes the back press.
        if (smallVideoHelper == null || !smallVideoHelper.backFromFull()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release this activity's player, stop all videos, then cancel any pending request tagged
        // with this activity so no callback touches the destroyed views.
        if (smallVideoHelper != null) {
            smallVideoHelper.releaseVideoPlayer();
        }
        GSYVideoManager.releaseAllVideos();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the shared manager stops playback while the activity is hidden; onResume resumes
        // it.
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

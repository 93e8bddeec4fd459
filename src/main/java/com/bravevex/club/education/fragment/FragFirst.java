/*
 * Builds the home screen and keeps it filled. Two OkGo POSTs send the stored user id and token:
 * one fetches the carousel, and the other fetches three lists (recommended courses, free videos
 * and articles). Each callback parses the JSON with Gson into a shared field, then posts a message
 * code to the main-thread handler, which binds the banner, adapters and click handlers.
 * Pull-to-refresh clears the lists and runs both requests again. A token error sends the user to
 * the login screen and logs out of JMessage IM. The fragment also logs into IM, registers the
 * JPush registration id with the server, and shows QR scan results in a dialog.
 */
package com.bravevex.club.education.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.Course_RecyclerViewAdapter;
import com.bravevex.club.education.adapter.HomeGridViewAdapter;
import com.bravevex.club.education.adapter.RecommendArticaleAdapter;
import com.bravevex.club.education.bean.CircleFormWebBean;
import com.bravevex.club.education.bean.FirstFragmentDataBean;
import com.bravevex.club.education.bean.LoginBean;
import com.bravevex.club.education.bean.RecommendedCourseBean;
import com.bravevex.club.education.bean.RecommendenArtivaleBean;
import com.bravevex.club.education.bean.ThirdLoginBean;
import com.bravevex.club.education.bean.VideoAuditionBean;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.chat.database.UserEntry;
import com.bravevex.club.education.chat.utils.SharePreferenceManager;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.interfaces.Item_Choose;
import com.bravevex.club.education.jpush.JpushMessageActivity;
import com.bravevex.club.education.ui.ArticleWebViewActivity;
import com.bravevex.club.education.ui.ClassAddressActivity;
import com.bravevex.club.education.ui.ClassicalCourseActivity;
import com.bravevex.club.education.ui.CourseMoreActivity;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.EntranceTestActivity;
import com.bravevex.club.education.ui.FaceToTeachActivity;
import com.bravevex.club.education.ui.LearningAbilityMoreActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.PdfAvtivity;
import com.bravevex.club.education.ui.RecordedLessonActivity;
import com.bravevex.club.education.ui.VideoActivity;
import com.bravevex.club.education.ui.VideoCourseDetailActivity;
import com.bravevex.club.education.ui.VideoMoreActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.StatusBarUtil;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
import com.bravevex.club.education.widget.IndictorView;
import com.bravevex.club.education.widget.MyAdvertisementView;
import com.bravevex.club.education.widget.NetworkImageHolderView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */


public class FragFirst extends Fragment implements View.OnClickListener, Item_Choose {
    /**
     * Root view inflated in onCreateView. initView looks up every child widget from it, so it must
     * be set before initView runs.
     */
    private View view;
    private ImageView home_tel, home_scan,home_message;
    private RecyclerView home_rv_course;
    private GridView home_gv_audition;
    private ConvenientBanner home_convenientBanner;
    private ListView home_lv_recommended;
    private IndictorView home_indicator;
    private TextView home_rv_course_more, home_grid_view_more;
    private LinearLayout   home_test, home_learning, home_face_to_teach, home_recorded_lesson, home_classical_course;
    /**
     * Banner image URLs. Case 3 of the handler appends to this list and never resets it, so only
     * the refresh path's clear keeps the URLs from being duplicated. onPageSelected also uses its
     * size to wrap the indicator index.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Carousel entries. Case 3 replaces this with the server list, and banner clicks index into it
     * by page position to read linkType, linkId and the URLs.
     */
    private List<CircleFormWebBean.ResultBean.ListBean> dataList = new ArrayList<>();
    /**
     * The section lists below are swapped for the server lists in case 9 and cleared on refresh.
     * articaleList is also the list that article clicks and myItemClickChoose index by position.
     */
    private List<FirstFragmentDataBean.ResultBean.ClassRecommonedListBean> recommendedcourselist = new ArrayList<>();
    private List<FirstFragmentDataBean.ResultBean.VideoFreeListBean> videoauditionlist = new ArrayList<>();
    private List<FirstFragmentDataBean.ResultBean.ArticleListBean> articaleList = new ArrayList<>();
    private Course_RecyclerViewAdapter course_recyclerViewAdapter;
    private CircleFormWebBean circleFormWebBean;
    /**
     * Cached copies of stored login values. getCircleFromWeb and getOtherDataOkGo re-read userid
     * and token from SPUtils on every call. ImPush and the article request use whatever these
     * fields hold when they run.
     */
    private String tel, password, token, userid;
    private Intent intent;
    private RecommendArticaleAdapter articaleAdapter;
    private RecommendedCourseBean recommendedCourse;
    private LoginBean loginBean;
    private ThirdLoginBean thirdLoginBean;
    /**
     * Shared by every network callback, so it holds the parsed state of whichever response arrived
     * last. Case 7 shows result's message in its toast.
     */
    private JsonResult result;
    private VideoAuditionBean videoAuditionBean;
    private HomeGridViewAdapter video_gridViewAdapter;
    private RecommendenArtivaleBean recommendenArtivaleBean;
    private FirstFragmentDataBean firstFragmentDataBean;
    /**
     * Set by myItemClickChoose just before getDelecteArticaleOkGo reads it from its worker thread.
     */
    private String article_id;
    private String thirdId;
    private String thirdType;
    private String number;
    /**
     * Becomes true when a non-empty carousel list arrives and false only when the list is null.
     * Case 8 refreshes the banner only while it is true.
     */
    private boolean banner;

    /**
     * Inflates the home layout with attachToRoot false, because the fragment manager attaches the
     * returned view itself. It also makes the host activity's status bar transparent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first, container, false);
        //状态栏透明化
        StatusBarUtil.transparencyBar(getActivity());
        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep
        // their default navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        return view;
    }

    /**
     * Runs once the host activity exists. The order matters: initView must find the widgets before
     * initValue attaches listeners to them. initRefresh looks the refresh layout up on the
     * activity, not on this fragment's view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initValue();
        initRefresh();
        // Each value defaults to an empty string when the key was never stored, which is the case
        // before any login. The cast relies on these keys having been saved as strings.
        tel = (String) SPUtils.get(getActivity(), "tel", "");
        password = (String) SPUtils.get(getActivity(), "password", "");
        token = (String) SPUtils.get(getActivity(), "token", "");
        userid = (String) SPUtils.get(getActivity(), "userid", "");
        thirdId = (String) SPUtils.get(getActivity(), "thirdId", "");
        thirdType = (String) SPUtils.get(getActivity(), "thirdType", "");
        Share.i("tel" + tel);
        Share.i("userid" + userid);
        Share.i("thirdId" + thirdId);
        Share.i("thirdType" + thirdType);
       // These four calls run asynchronously: both loads and ImPush go through OkGo, and ImLogin
       // goes through JMessage. Their results arrive later through callbacks and the handler, in
       // no fixed order.
       getOtherDataOkGo();
       getCircleFromWeb();
       ImPush();
       ImLogin();
        // Three columns. Each item gets 5 px on every side, so two neighbouring cards end up 10 px
        // apart and the outer cards sit 5 px from the edge.
        home_rv_course.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        home_rv_course.addItemDecoration(new SpacesItemDecoration(5));
        // When the stored flag is exactly "1", the advertisement dialog opens 500 ms later through
        // message 11. An empty or missing flag, or any other value, shows nothing.
        String isEngTrainingBuy = (String) SPUtils.get(getActivity(), "isEngTrainingBuy", "");
        if (!ClassPathResource.isEmptyOrNull(isEngTrainingBuy)) {
            if (isEngTrainingBuy.equals("1")) {
                handler.sendEmptyMessageDelayed(11, 500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Pull-to-refresh. The listener waits 1000 ms, then empties the data, repaints and starts both
     * home requests again.
     */
    private void initRefresh() {
        RefreshLayout refreshLayout = (RefreshLayout) getActivity().findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {


            @Override

            public void onRefresh(RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {


                    @Override

                    public void run() {
                        // Clearing stringList matters because case 3 appends to it. Without this,
                        // each refresh would add the carousel URLs a second time.
                        videoauditionlist.clear();
                        recommendedcourselist.clear();
                        articaleList.clear();
                        dataList.clear();
                        stringList.clear();
                        // Message 8 notifies every existing adapter and the banner, so they redraw
                        // from the cleared lists before the new responses arrive.
                        handler.sendEmptyMessage(8);
                        getCircleFromWeb();
                        getOtherDataOkGo();
                        // The spinner is dismissed as soon as the requests are started, not when
                        // their responses come back.
                        refreshLayout.finishRefresh();

                    }

                }, 1000);

            }

        });
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * fragment, normally the main thread. The network callbacks post codes to it: 1 password
     * login, 2 third-party login, 3 carousel, 7 token error, 8 repaint, 9 home lists, 10 login
     * screen, 11 advertisement. Any other code, such as 0, falls through to default and does
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Runs only when the login result has every IM and account field filled. It then
                // replaces the stored session, reloads the home data and re-registers for push.
                case 1:
                    if (!ClassPathResource.isEmptyOrNull(loginBean.getResult().getImUser()) && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getImPasswd())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile()) && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getUserId())
                            && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getToken()) && !ClassPathResource.isEmptyOrNull(loginBean.getResult().getMobile())) {
                        // These two calls run before the new values are written below. ImLogin
                        // therefore reads the previously stored IM credentials, and ImPush uses
                        // the userid and token fields as they stand at this point.
                        ImLogin();
                        ImPush();
                        // Each key is removed and then put again with the value from the login
                        // result.
                        SPUtils.remove(getActivity(), "tel");
                        SPUtils.remove(getActivity(), "password");
                        SPUtils.remove(getActivity(), "userid");
                        SPUtils.remove(getActivity(), "token");
                        SPUtils.remove(getActivity(), "imuser");
                        SPUtils.remove(getActivity(), "impassword");
                        SPUtils.remove(getActivity(), "isbuy");
                        SPUtils.put(getActivity(), "tel", loginBean.getResult().getMobile());
                        SPUtils.put(getActivity(), "password", loginBean.getResult().getPasswd());
                        SPUtils.put(getActivity(), "userid", loginBean.getResult().getUserId());
                        SPUtils.put(getActivity(), "token", loginBean.getResult().getToken());
                        SPUtils.put(getActivity(), "imuser", loginBean.getResult().getImUser());
                        SPUtils.put(getActivity(), "impassword", loginBean.getResult().getImPasswd());
                        SPUtils.put(getActivity(), "isbuy", loginBean.getResult().getIsBuyClasses());
                        // The fields are refreshed from storage so the reloads below send the new
                        // user id and token. Nothing is reloaded unless both are non-empty.
                        token = (String) SPUtils.get(getActivity(), "token", "");
                        userid = (String) SPUtils.get(getActivity(), "userid", "");
                        if (!ClassPathResource.isEmptyOrNull(userid) && !ClassPathResource.isEmptyOrNull(token)) {
                            getOtherDataOkGo();
                            getCircleFromWeb();
                            ImPush();
                        }
                    }
                    // String.valueOf turns the flag into text, which the emptiness check tests.
                    // The boolean is then stored under isLexicalTense with the same value the
                    // server sent.
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getLexicalTense()))){
                        if(loginBean.getResult().getLexicalTense()){
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(),"isLexicalTense",true);
                        }else{
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(),"isLexicalTense",false);
                        }
                    }
                    // The isCheckSelf flag is mirrored into storage the same way.
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getCheckSelf()))){
                        if(loginBean.getResult().getCheckSelf()){
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(),"isCheckSelf",true);
                        }else{
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(),"isCheckSelf",false);
                        }
                    }
                    // The isThreeTests flag is mirrored into storage the same way.
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(loginBean.getResult().getThreeTests()))){
                        if(loginBean.getResult().getThreeTests()){
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(),"isThreeTests",true);
                        }else{
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(),"isThreeTests",false);
                        }
                    }

                    break;
                // Same flow as case 1, for a third-party login. No password is stored here, and
                // the purchase flag "isbuy" is one of the fields that must be non-empty.
                case 2:
                    if (!ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getImUser()) && !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getImPasswd())
                            && !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getMobile()) && !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getUserId())
                            && !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getToken()) && !ClassPathResource.isEmptyOrNull(thirdLoginBean.getResult().getIsBuyClasses())) {
                        ImLogin();
                        ImPush();
                        SPUtils.remove(getActivity(), "tel");
                        SPUtils.remove(getActivity(), "password");
                        SPUtils.remove(getActivity(), "userid");
                        SPUtils.remove(getActivity(), "imuser");
                        SPUtils.remove(getActivity(), "token");
                        SPUtils.remove(getActivity(), "isbuy");

                        SPUtils.put(getActivity(), "tel", thirdLoginBean.getResult().getMobile());
                        SPUtils.put(getActivity(), "userid", thirdLoginBean.getResult().getUserId());
                        SPUtils.put(getActivity(), "imuser",thirdLoginBean.getResult().getImUser());
                        SPUtils.put(getActivity(), "impassword",thirdLoginBean.getResult().getImPasswd());
                        SPUtils.put(getActivity(), "token", thirdLoginBean.getResult().getToken());
                        SPUtils.put(getActivity(), "isbuy", thirdLoginBean.getResult().getIsBuyClasses());
                        token = (String) SPUtils.get(getActivity(), "token", "");
                        userid = (String) SPUtils.get(getActivity(), "userid", "");
                        if (!ClassPathResource.isEmptyOrNull(userid) && !ClassPathResource.isEmptyOrNull(token)) {
                            getOtherDataOkGo();
                            getCircleFromWeb();
                            ImPush();
                        }
                    }
                    // Stores the three server flags under the same keys that case 1 uses.
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getLexicalTense()))){
                        if(thirdLoginBean.getResult().getLexicalTense()){
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(),"isLexicalTense",true);
                        }else{
                            SPUtils.remove(getActivity(),"isLexicalTense");
                            SPUtils.put(getActivity(),"isLexicalTense",false);
                        }
                    }
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getCheckSelf()))){
                        if(thirdLoginBean.getResult().getCheckSelf()){
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(),"isCheckSelf",true);
                        }else{
                            SPUtils.remove(getActivity(),"isCheckSelf");
                            SPUtils.put(getActivity(),"isCheckSelf",false);
                        }
                    }
                    if(!ClassPathResource.isEmptyOrNull(String.valueOf(thirdLoginBean.getResult().getThreeTests()))){
                        if(thirdLoginBean.getResult().getThreeTests()){
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(),"isThreeTests",true);
                        }else{
                            SPUtils.remove(getActivity(),"isThreeTests");
                            SPUtils.put(getActivity(),"isThreeTests",false);
                        }
                    }

                    break;


                // Builds the carousel. It runs only after getCircleFromWeb has received a
                // non-empty list.
                case 3: {
                    dataList = circleFormWebBean.getResult().getList();
                    home_indicator.clearIndicators();
                    // The custom indicator gets one dot per carousel entry. For example, 4 entries
                    // give 4 dots.
                    home_indicator.setIndicatorsSize(dataList.size());
                    boolean isOnlyOne = false;
                    // With 0 or 1 entry the banner is stopped instead of auto-scrolling. With 2 or
                    // more it turns every 3000 ms.
                    if (dataList.size() < 2) {
                        isOnlyOne = true;
                    } else {
                        isOnlyOne = false;
                    }


                    for (int i = 0; i < dataList.size(); i++) {
                        stringList.add(dataList.get(i).getImageUrl());
                    }
                    Share.i("stringList" + stringList.toString());
                    // Each page is rendered by a new NetworkImageHolderView from the matching URL
                    // in stringList. The banner's own page dots are hidden further down, because
                    // home_indicator draws them instead.
                    home_convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, stringList).setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // linkType picks the target screen. "1" opens a PDF and "2" a video,
                            // both from carouselUrl. "3" opens a course detail and "4" a video
                            // course detail, both using linkId. "5" opens the web view with the
                            // "lunbo" marker. Any other type opens nothing.
                            if (dataList.get(position).getLinkType().equals("1")) {
                                Intent intent = new Intent(getActivity(), PdfAvtivity.class);
                                intent.putExtra("pdf_url", dataList.get(position).getCarouselUrl());
                                startActivity(intent);
                            }
                            if (dataList.get(position).getLinkType().equals("2")) {
                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                intent.putExtra("videourl", dataList.get(position).getCarouselUrl());
                                intent.putExtra("imageurl", dataList.get(position).getImageUrl());
                                startActivity(intent);
                            }
                            if (dataList.get(position).getLinkType().equals("3")) {
                                Intent intent = new Intent(getActivity(), CoursesDetailActivity.class);
                                intent.putExtra("classid", dataList.get(position).getLinkId());
                                startActivity(intent);
                            }
                            if (dataList.get(position).getLinkType().equals("4")) {
                                Intent intent = new Intent(getActivity(), VideoCourseDetailActivity.class);
                                intent.putExtra("sectionid", dataList.get(position).getLinkId());
                                startActivity(intent);
                            }
                            if (dataList.get(position).getLinkType().equals("5")) {
                                Intent intent = new Intent(getActivity(), ArticleWebViewActivity.class);
                                intent.putExtra("url", dataList.get(position).getCarouselUrl());
                                intent.putExtra("lunbo", "lunbo");
                                startActivity(intent);
                            }
                            String url = "http://media.example/" + circleFormWebBean.getResult().getList().get(position).getCarouselUrl();
                            if (!url.equals("") & !url.equals(null)) {
                            }
                        }
                    }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The modulo keeps the selected dot inside the dot range. For example,
                            // with 3 images, position 4 selects dot 1.
                            home_indicator.setSelectIndex(position % stringList.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    }).setPointViewVisible(false).notifyDataSetChanged();
                    // The turning state is changed only when the banner is not already turning, so
                    // a refresh does not restart the timer on a running banner.
                    if (!home_convenientBanner.isTurning()) {
                        if (isOnlyOne) {
                            home_convenientBanner.stopTurning();
                        } else {
                            home_convenientBanner.startTurning(3000);
                        }
                    }
                    // Logs into IM again, which now picks up any IM credentials stored by a login
                    // that finished meanwhile.
                    ImLogin();
                }
                break;
                // The server reported a bad token. The user sees the server message, the login
                // screen opens with the stored phone number prefilled, and Logout ends the IM
                // session.
                case 7:
                    ToastUtils.showToast(getActivity(), result.getMessage().toString());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tel", tel);
                    startActivity(intent);
                    Logout();
                    break;
                // Adapters are notified only if they exist, because each is created in case 9 only
                // when its section had data. The banner is repainted only after it has received
                // carousel data.
                case 8:
                    if (banner) {
                        if (home_convenientBanner != null) {
                            home_convenientBanner.notifyDataSetChanged();
                        }
                    }
                    if (course_recyclerViewAdapter != null) {
                        course_recyclerViewAdapter.notifyDataSetChanged();
                    }
                    if (video_gridViewAdapter != null) {
                        video_gridViewAdapter.notifyDataSetChanged();
                    }
                    if (articaleAdapter != null) {
                        articaleAdapter.notifyDataSetChanged();
                    }
                    break;
                // Each section gets a new adapter only when its server list is present and
                // non-empty. A section whose list is missing or empty keeps its current adapter.
                case 9:
                    //获取首页 精品课程 体验课程 热门文章
                    if (firstFragmentDataBean.getResult().getClassRecommonedList() != null && firstFragmentDataBean.getResult().getClassRecommonedList().size() > 0) {
                        recommendedcourselist = firstFragmentDataBean.getResult().getClassRecommonedList();
                        course_recyclerViewAdapter = new Course_RecyclerViewAdapter(getActivity(), recommendedcourselist);
                        // Registers this fragment as the Item_Choose callback, so the adapter's
                        // item actions reach myItemClickChoose with a position.
                        course_recyclerViewAdapter.doChoose(FragFirst.this);
                        home_rv_course.setAdapter(course_recyclerViewAdapter);
                    }

                    // The free-video grid has no item click handler set here.
                    if (firstFragmentDataBean.getResult().getVideoFreeList() != null && firstFragmentDataBean.getResult().getVideoFreeList().size() > 0) {
                        videoauditionlist = firstFragmentDataBean.getResult().getVideoFreeList();
                        video_gridViewAdapter = new HomeGridViewAdapter(getActivity(), videoauditionlist);
                        home_gv_audition.setAdapter(video_gridViewAdapter);
                    }

                    if (firstFragmentDataBean.getResult().getArticleList() != null && firstFragmentDataBean.getResult().getArticleList().size() > 0) {
                        articaleList = firstFragmentDataBean.getResult().getArticleList();
                        articaleAdapter = new RecommendArticaleAdapter(getActivity(), articaleList);
                        // The article adapter calls back into myItemClickChoose, which marks an
                        // article as not interesting.
                        articaleAdapter.doChoose(FragFirst.this);
                        home_lv_recommended.setAdapter(articaleAdapter);
                        // The article URL is the info URL with the article id appended as text.
                        // For example, "base/" and "42" give "base/42". The image, title and
                        // content go along as extras.
                        home_lv_recommended.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), ArticleWebViewActivity.class);
                                intent.putExtra("img", articaleList.get(position).getArticleUrl());
                                intent.putExtra("name", articaleList.get(position).getArticleTitle());
                                intent.putExtra("des", articaleList.get(position).getArticleContent());
                                intent.putExtra("url", articaleList.get(position).getArticleInfoUrl() + articaleList.get(position).getArticleId());
                                Share.i("url111=" + articaleList.get(position).getArticleInfoUrl() + articaleList.get(position).getArticleId());
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                // Opens the login screen with no phone number prefilled, unlike case 7.
                case 10:
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                    break;
                // Shows the advertisement dialog that onActivityCreated schedules for users whose
                // stored isEngTrainingBuy flag is "1".
                case 11:
                    MyAdvertisementView myAdvertisementView = new MyAdvertisementView(getActivity());
                    myAdvertisementView.showDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each cast must match the widget type declared in fragment_first. A mismatch throws
     * ClassCastException when the view is created.
     */
    private void initView() {
        home_convenientBanner = (ConvenientBanner) view.findViewById(R.id.home_convenientBanner);
        home_indicator = (IndictorView) view.findViewById(R.id.home_indicator);
        home_tel = (ImageView) view.findViewById(R.id.home_tel);
        home_rv_course = (RecyclerView) view.findViewById(R.id.home_rv_course);
        home_gv_audition = (GridView) view.findViewById(R.id.grid_view);
        home_lv_recommended = (ListView) view.findViewById(R.id.home_lv_recommended);
        home_rv_course_more = (TextView) view.findViewById(R.id.home_rv_course_more);
        home_grid_view_more = (TextView) view.findViewById(R.id.home_grid_view_more);
        home_test = (LinearLayout) view.findViewById(R.id.home_test);
        home_learning = (LinearLayout) view.findViewById(R.id.home_learning);
        home_face_to_teach = (LinearLayout) view.findViewById(R.id.home_face_to_teach);
        home_recorded_lesson = (LinearLayout) view.findViewById(R.id.home_recorded_lesson);
        home_classical_course = (LinearLayout) view.findViewById(R.id.home_classical_course);
        home_scan = (ImageView) view.findViewById(R.id.home_scan);
        home_message=(ImageView)view.findViewById(R.id.home_message);
    }

    /**
     * Routes every shortcut button and "more" link to onClick below.
     */
    private void initValue() {
        home_tel.setOnClickListener(this);
        home_rv_course_more.setOnClickListener(this);
        home_grid_view_more.setOnClickListener(this);
        home_test.setOnClickListener(this);
        home_learning.setOnClickListener(this);
        home_face_to_teach.setOnClickListener(this);
        home_recorded_lesson.setOnClickListener(this);
        home_classical_course.setOnClickListener(this);
        home_scan.setOnClickListener(this);
        home_message.setOnClickListener(this);
    }


    /**
     * Dispatches by view id. Every branch except scan opens its screen with a plain startActivity
     * and reuses the intent field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_message:
                intent = new Intent(getActivity(), JpushMessageActivity.class);
                startActivity(intent);
                break;
            // The scanner is started for a result under SCANNIN_GREQUEST_CODE with ScanMode 512.
            // onActivityResult reads the scanned text and result code back and shows them in a
            // dialog.
            case R.id.home_scan:
                intent = new Intent(getActivity(), CommonScanActivity.class);
                intent.putExtra("ScanMode", 512);
                intent.setClass(getActivity(), CommonScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.home_tel:
                intent = new Intent(getActivity(), ClassAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.home_test:
                intent = new Intent(getActivity(), EntranceTestActivity.class);
                startActivity(intent);
                break;
            case R.id.home_recorded_lesson:
                intent = new Intent(getActivity(), RecordedLessonActivity.class);
                startActivity(intent);
                break;
            case R.id.home_face_to_teach:
                intent = new Intent(getActivity(), FaceToTeachActivity.class);
                startActivity(intent);
                break;
            case R.id.home_classical_course:
                intent = new Intent(getActivity(), ClassicalCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.home_learning:
                intent = new Intent(getActivity(), LearningAbilityMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.home_rv_course_more:
                intent = new Intent(getActivity(), CourseMoreActivity.class);

                startActivity(intent);
                break;
            case R.id.home_grid_view_more:
                intent = new Intent(getActivity(), VideoMoreActivity.class);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Password login. It posts the stored phone and password as JSON. On the network_ok state,
     * with mobile, password and user id all present, it hands off to handler case 1. On no_user or
     * user_err it shows the message and opens the login screen through case 10. Any other state is
     * silently ignored.
     */
    private void getAutoLoginOkGo() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", tel);
        params.put("passwd", password);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/userLoginMobile")
                .tag(this)
                .cacheKey("autologin")

                .upJson(jsonObject)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.i("result" + response.body().toString());
                        result = Json.json_message(response.body().toString());
                        Share.i("result" + result.getState());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            // Deserializes the whole response into LoginBean. The state was
                            // already checked through the lightweight JsonResult parse above.
                            loginBean = gson.fromJson(response.body().toString(), new TypeToken<LoginBean>() {
                            }.getType());
                            if (loginBean != null && loginBean.getResult().getMobile() != null && loginBean.getResult().getPasswd() != null
                                    && loginBean.getResult().getUserId() != null) {
                                handler.sendEmptyMessage(1);
                            }

                        } else if (result.getState().equals(getString(R.string.no_user))) {
                            ToastUtils.showToast(getActivity(), result.getMessage().toString());
                            handler.sendEmptyMessage(10);

                        } else if (result.getState().equals(getString(R.string.user_err))) {
                            ToastUtils.showToast(getActivity(), result.getMessage().toString());
                            handler.sendEmptyMessage(10);
                        }

                    }

                    // The request itself failed. Only a toast is shown, and the stored session is
                    // left as it was.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(getActivity(), "登录失败请重新登录");
                    }
                });

    }

    /**
     * Third-party login with the stored type and id. Only a network_ok state with a non-null
     * result whose text form is non-empty reaches handler case 2. Every other state produces no
     * message.
     */
    private void getAutoThridLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/loginThrid")
                .tag(this)
                .cacheKey("thridlogin")

                .upJson(jsonObject)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            thirdLoginBean = gson.fromJson(response.body().toString(), new TypeToken<ThirdLoginBean>() {
                            }.getType());
                            if (thirdLoginBean.getResult() != null && thirdLoginBean.getResult().toString().length() > 0) {
                                handler.sendEmptyMessage(2);
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(getActivity(), "登录失败请重新登录");
                    }
                });

    }

    /**
     * Requests the carousel, always from page start 1 with Urls.PAGESIZE entries. It re-reads
     * userid and token first, so a call made after a login uses the newly stored session.
     */
    private void getCircleFromWeb() {
        userid = (String) SPUtils.get(getActivity(), "userid", "");
        token = (String) SPUtils.get(getActivity(), "token", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("pageSize", Urls.PAGESIZE);
        params.put("isCarousel", "1");
        params.put("startNum", "1");
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/commonService/getCarouselList")
                .tag(this)
                .cacheKey("CircleFromWeb")

                .upJson(jsonObject)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Share.d("轮播图" + response.body());
                        result = Json.json_message(response.body());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            circleFormWebBean = gson.fromJson(response.body(), new TypeToken<CircleFormWebBean>() {
                            }.getType());
                            // A non-empty list sets banner and triggers case 3. A null list clears
                            // banner. A present but empty list changes nothing and builds no
                            // banner.
                            if (circleFormWebBean.getResult().getList() != null) {
                                if (circleFormWebBean.getResult().getList().size() > 0) {
                                    banner = true;
                                    handler.sendEmptyMessage(3);
                                }
                            } else {
                                banner = false;
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(7);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(getActivity(), getString(R.string.getokgofail));
                    }
                });
    }

    /**
     * Requests the three home sections in one call. A network_ok response with a non-null result
     * goes to case 9. Other states post 0, and request errors are only passed to the superclass,
     * so nothing is shown to the user.
     */
    private void getOtherDataOkGo() {
        userid = (String) SPUtils.get(getActivity(), "userid", "");
        token = (String) SPUtils.get(getActivity(), "token", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/commonService/getFirstPageLIsts")
                .tag(this)
                .cacheKey("frglist")

                .upJson(jsonObject)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        result = Json.json_message(response.body());
                        Share.d("全部数据" + response.body());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            firstFragmentDataBean = gson.fromJson(response.body(), new TypeToken<FirstFragmentDataBean>() {
                            }.getType());
                            if (firstFragmentDataBean.getResult() != null && firstFragmentDataBean.getResult().toString().length() > 0) {
                                handler.sendEmptyMessage(9);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 极光IM登录
     */
    private void ImLogin() {
        // IM login is skipped entirely until both the IM user and IM password have been stored by
        // a login.
        String impassword = (String) SPUtils.get(getActivity(), "impassword", "");
        String imuser = (String) SPUtils.get(getActivity(), "imuser", "");
        if(!ClassPathResource.isEmptyOrNull(impassword)&&!ClassPathResource.isEmptyOrNull(imuser)) {
            // JMessageClient reports back asynchronously. A responseCode of 0 means success, and
            // any other code only gets logged.
            JMessageClient.login(imuser, impassword, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    Share.d("登录信息" + responseMessage.toString());
                    if (responseCode == 0) {
                        // Caches the account password held in the password field, not the IM
                        // password used for this login.
                        SharePreferenceManager.setCachedPsw(password);
                        UserInfo myInfo = JMessageClient.getMyInfo();
                        // The cached avatar path follows the IM profile. It is set to the avatar
                        // file's path when one exists and cleared to null otherwise.
                        File avatarFile = myInfo.getAvatarFile();
                        if (avatarFile != null) {
                            SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                        } else {
                            SharePreferenceManager.setCachedAvatarPath(null);
                        }
                        String username = myInfo.getUserName();
                        String appKey = myInfo.getAppKey();
                        // The local user record is keyed by user name and app key. It is saved
                        // only when none exists yet, so repeated logins do not create duplicates.
                        UserEntry fromCursor = UserEntry.getUser(username, appKey);
                        if (fromCursor == null) {   // 此时数据库没有该用户信息
                            //缓存下该用户信息
                            new UserEntry(username, appKey).save();
                        }

                    }
                }
            });
        }
    }
    /**
     * 退出登录 清除用户信息
     */
    public void Logout(){
        Intent intent=new Intent();
        // When there is no current IM user, nothing is cached and logout is skipped. Otherwise the
        // user name and avatar path are cached first, so they stay available after the IM session
        // ends.
        final UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            if (myInfo.getAvatarFile() != null) {
                SharePreferenceManager.setCachedAvatarPath(myInfo.getAvatarFile().getAbsolutePath());
            }
            JMessageClient.logout();
        }

    }
    /**
     * Item_Choose callback from the course and article adapters. position is always read against
     * articaleList, and the chosen article id is stored for the request that follows.
     */
    @Override

    public void myItemClickChoose(int position) {
        article_id = articaleList.get(position).getArticleId();
        getDelecteArticaleOkGo();

    }

    /**
     * Posts the "not interested" request from a new thread. It sends the cached userid and token
     * fields, and does not change articaleList on screen. A failed state posts 0, which the
     * handler ignores.
     */
    private void getDelecteArticaleOkGo() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("articleId", article_id);
                params.put("token", token);
                JSONObject jsonObject = new JSONObject(params);
                OkGo.<String>post("http://api.example:8010/xdjyAPIService/articleService/articleNotInterested")
                        .tag(FragFirst.this)
                        .cacheKey("articledelete")

                        .upJson(jsonObject)

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                result = Json.json_message(response.body().toString());
                                Share.d("不喜欢文章" + response.body().toString());
                                if (!result.getState().equals(getString(R.string.network_ok))) {
                                    handler.sendEmptyMessage(0);
                                }

                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
            }
        }).start();
    }

    /**
     * Sends this device's JPush registration id to the server, together with the cached userid and
     * token. The reply is only logged.
     */
    private void ImPush() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String registrationId = JPushInterface.getRegistrationID(getActivity());
                Share.i("registrationId" + registrationId.toString());
                Map<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("jpushType", "Android");
                params.put("registrationId", registrationId);
                params.put("token", token);
                JSONObject jsonObject = new JSONObject(params);
                OkGo.<String>post("http://api.example:8010/xdjyAPIService/userService/saveJpushRegisterId")
                        .tag(this)
                        .cacheKey("articledelete")

                        .upJson(jsonObject)

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                result = Json.json_message(response.body().toString());
                                Share.i("极光" + result.getMessage());
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
            }
        }).start();
    }

    /**
     * Cancels every OkGo request tagged with the fragment. It then drops any pending or delayed
     * handler messages, such as the 500 ms advertisement, so none are handled after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Request code that marks results coming back from the scanner.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan result is handled. Its extras carry the message text under
        // "result" and a category under "resultcode".
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    String resultcode = bundle.getString("resultcode");
                    showDeleteAlert(result,resultcode);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The layout is set after show(), because AlertDialog installs its own content on first show,
     * which would replace a view set earlier. Result codes "1" and "3" show the text as is. Codes
     * "2" and "4" add a line pointing to the Mine section. Any other code keeps the layout's
     * default text.
     */
    private void showDeleteAlert(String result,String resultcode) {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.scan_alert);
        RelativeLayout ok = (RelativeLayout) window.findViewById(R.id.tv_ok);
        TextView tv_alert =(TextView)window.findViewById(R.id.tv_alert);
        if(resultcode.equals("1")||resultcode.equals("3")) {
            tv_alert.setText(result);
        }else if(resultcode.equals("2")||resultcode.equals("4")){
            tv_alert.setText(result+"\n\n请在【我的】模块查看详情！");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 设置RecyclerView中的数据的item间的距离
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels applied to every side of each item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Every item gets the same offset on all four sides, so neighbours end up two offsets
         * apart. With space 5, adjacent cells are 10 px apart and outer cells 5 px from the edge.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}

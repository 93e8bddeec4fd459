/*
 * Shows a share card for a finished test paper and lets the user post it as an image to WeChat
 * chats or Moments. onCreate picks one of ten background and picture pairs at random, then posts
 * the stored user id and token to a share-count endpoint. The response reaches MyHandler on the
 * main thread as message 1 or 2. Message 1 fills three text fields and renders share_ll into the
 * bitmap that the share button needs. A successful share reports the test paper id with a second
 * request; then, like the close button and the back key, it opens ThreeTestResultsActivity with
 * the same id and finishes.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.EnglishShareBean;
import com.bravevex.club.education.bean.EnglishShareDataBean;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.StatusBarUtil;
import com.bravevex.club.education.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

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
import java.util.Random;

import org.json.JSONObject;

public class EnglishCampShareActivity extends BaseActivity implements View.OnClickListener {
    private Button share_bt;
    private TextView share_tv1, share_tv2, share_tv3;
    /**
     * Holds the last parsed response from either request. Handler message 2 reads its message for
     * the toast, so it reflects whichever response arrived most recently.
     */
    private JsonResult result;
    private String shareurl;
    private String sharename;
    private String sharedes;
    private String sharesrc;
    private RelativeLayout rightBtn_click, share_bg;
    private ImageView share_img;
    /**
     * Created during field initialisation with no Looper argument, so its messages are handled on
     * the thread that constructs the activity, the main thread.
     */
    private final MyHandler handler = new MyHandler(this);
    private ShareAction mShareAction;
    /**
     * Stays null until handler message 1 renders share_ll. While it is null, the share button does
     * nothing, and every share posts this image.
     */
    private Bitmap bitmap;
    private EnglishShareDataBean shareDataBean;
    private UMWeb web;
    private List<EnglishShareBean> list;
    /**
     * Index into list, chosen once per activity instance, so the card keeps its look until the
     * activity is recreated.
     */
    private int randomIndex;
    private LinearLayout share_ll;
    /**
     * Test paper id from the launching intent's "id" extra. It is forwarded unchanged to
     * ThreeTestResultsActivity on every exit path and sent with the share report. It is null if
     * the extra is absent.
     */
    private String userTestPaperId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        StatusBarUtil.transparencyBar(this);
        userTestPaperId = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_englishcampshare);
        // initData must run before initView, because initView reads list and randomIndex to set
        // the background and picture.
        initData();
        initView();
        // The request finishes asynchronously and its callbacks are delivered on the main thread
        // after onCreate returns, so mShareAction from initShare exists before any share can
        // start.
        getShareData();
        initShare();
    }

    private void initData() {
        list = new ArrayList<>();
        list.add(new EnglishShareBean(R.drawable.share_bg_1, R.drawable.share_img_1));
        list.add(new EnglishShareBean(R.drawable.share_bg_2, R.drawable.share_img_2));
        list.add(new EnglishShareBean(R.drawable.share_bg_3, R.drawable.share_img_3));
        list.add(new EnglishShareBean(R.drawable.share_bg_4, R.drawable.share_img_4));
        list.add(new EnglishShareBean(R.drawable.share_bg_5, R.drawable.share_img_5));
        list.add(new EnglishShareBean(R.drawable.share_bg_6, R.drawable.share_img_6));
        list.add(new EnglishShareBean(R.drawable.share_bg_7, R.drawable.share_img_7));
        list.add(new EnglishShareBean(R.drawable.share_bg_8, R.drawable.share_img_8));
        list.add(new EnglishShareBean(R.drawable.share_bg_9, R.drawable.share_img_9));
        list.add(new EnglishShareBean(R.drawable.share_bg_10, R.drawable.share_img_10));
        // nextInt(10) yields 0 to 9, exactly the indices of the ten entries above. For example, a
        // draw of 3 selects share_bg_4 and share_img_4. Adding or removing an entry requires
        // changing this bound to match.
        randomIndex = new Random().nextInt(10);
    }

    private void initView() {
        share_bt = (Button) findViewById(R.id.share_bt);
        share_tv1 = (TextView) findViewById(R.id.share_tv1);
        share_tv2 = (TextView) findViewById(R.id.share_tv2);
        share_tv3 = (TextView) findViewById(R.id.share_tv3);
        share_bg = (RelativeLayout) findViewById(R.id.share_bg);
        share_img = (ImageView) findViewById(R.id.share_img);

        // Background and picture come from the same entry, so they always appear as a matched
        // pair.
        share_bg.setBackgroundResource(list.get(randomIndex).getBg());
        share_img.setImageResource(list.get(randomIndex).getImg());
        share_bt.setOnClickListener(this);
        share_ll = (LinearLayout) findViewById(R.id.share_ll);
        rightBtn_click = (RelativeLayout) findViewById(R.id.rightBtn_click);
        rightBtn_click.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn_click:
                Intent intent = new Intent(EnglishCampShareActivity.this, ThreeTestResultsActivity.class);
                intent.putExtra("id", userTestPaperId);
                Share.i("id" + userTestPaperId);
                startActivity(intent);
                // finish() removes this screen, so going back from the results screen does not
                // return to the share card.
                finish();
                break;

            case R.id.share_bt:
                // The image is only ready after a successful share-count response, so taps before
                // that, or after a failed load, are ignored.
                if (bitmap == null) {
                    break;
                }
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardBackgroundColor(Color.WHITE);
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setIndicatorVisibility(false);
                config.setCancelButtonText("取消");
                config.setTitleText("分享");
                // The board lists only the platforms passed to setDisplayList in initShare.
                // Picking one calls the ShareBoardlistener set there.
                mShareAction.open(config);
                break;
        }
    }

    private void getShareData() {
        // Credentials are read under the keys "userid" and "token" with "" as the fallback, so a
        // missing login sends empty strings rather than failing here.
        String userId = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        JSONObject jsonObject = new JSONObject(params);
        // upJson sends the map as a JSON body, StringConvert delivers the body as a String, and
        // ObservableResponse wraps the call as an Observable that emits one Response.
        Observable<com.lzy.okgo.model.Response<String>> observable = OkGo.<String>post("http://server.example:8010/apiService/testpaperService/getTestpaperShareNum")
                .tag(this)
                .cacheKey("sharedata")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // The network call runs on the io scheduler and results are observed on the main thread.
        // doOnSubscribe comes after subscribeOn, so showLoading runs on the thread that calls
        // subscribe, here the main thread inside onCreate.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is handed to addDisposable, and onDestroy calls
                        // dispose().
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull com.lzy.okgo.model.Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.d("分享数据" + response.body().toString());
                        // The state string is compared with string resources. Success goes to
                        // message 1, the tokenerr state goes to message 2, and any other state
                        // sends 0, which handleMessage has no case for.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            shareDataBean = gson.fromJson(response.body().toString(), new TypeToken<EnglishShareDataBean>() {
                            }.getType());
                            // If the result object is missing, no message is sent, bitmap stays
                            // null and the share button stays inert.
                            if (shareDataBean.getResult() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else if (result.getState().equals(getString(R.string.tokenerr))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        // onError and onComplete both dismiss the loading indicator, because a
                        // single emission ends with exactly one of them.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can learn the outcome when the
        // platform's app returns control.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initShare() {
        // Only WEIXIN and WEIXIN_CIRCLE are put on the board, so the listener is called with one
        // of those two.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case WEIXIN:
                        web = new UMWeb(shareurl);
                        web.setTitle(sharename);
                        web.setDescription(sharedes);
                        // Each share sends the bitmap captured by handler message 1 as a UMImage
                        // and reports through umShareListener.
                        UMImage weixinImage = new UMImage(EnglishCampShareActivity.this, bitmap);
                        new ShareAction(EnglishCampShareActivity.this)
                                .withMedia(weixinImage)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .share();
                        break;

                    case WEIXIN_CIRCLE:
                        web = new UMWeb(shareurl);
                        web.setTitle(sharename);
                        web.setDescription(sharedes);
                        UMImage circleImage = new UMImage(EnglishCampShareActivity.this, bitmap);
                        new ShareAction(EnglishCampShareActivity.this)
                                .withMedia(circleImage)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .share();
                        break;

                    case QQ:
                        web = new UMWeb(shareurl);
                        web.setTitle(sharename);
                        web.setDescription(sharedes);
                        UMImage qqImage = new UMImage(EnglishCampShareActivity.this, bitmap);
                        new ShareAction(EnglishCampShareActivity.this)
                                .withMedia(qqImage)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .share();

                        break;

                    case QZONE:
                        web = new UMWeb(shareurl);
                        web.setTitle(sharename);
                        web.setDescription(sharedes);

                        UMImage qzoneImage = new UMImage(EnglishCampShareActivity.this, bitmap);
                        new ShareAction(EnglishCampShareActivity.this)
                                .withMedia(qzoneImage)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .share();

                        break;
                }
            }
        });
    }

    /**
     * Receives share outcomes. Only a successful result leaves the screen; errors and cancels just
     * toast and keep the card open for another try.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The share report starts before finish(), so it is sent even though this screen
            // closes right after.
            getSubmitData();
            Toast.makeText(EnglishCampShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(EnglishCampShareActivity.this, ThreeTestResultsActivity.class);
            intent.putExtra("id", userTestPaperId);
            Share.i("id" + userTestPaperId);
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(EnglishCampShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(EnglishCampShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Turns response outcomes into UI updates. Message 1 fills the counters and captures the
     * image, and message 2 sends the user to log in.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the referenced activity has been collected.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 1:
                        if (!ClassPathResource.isEmpty(shareDataBean.getResult().getUserShareAmount())) {
                            // The displayed count is the server value plus one. For example, a
                            // userShareAmount of "4" shows "5". A non-numeric value makes
                            // Integer.valueOf throw NumberFormatException.
                            share_tv1.setText(String.valueOf((Integer.valueOf(shareDataBean.getResult().getUserShareAmount())) + 1));
                        }
                        if (!ClassPathResource.isEmpty(shareDataBean.getResult().getTotalAmount())) {
                            share_tv2.setText(String.valueOf((Integer.valueOf(shareDataBean.getResult().getTotalAmount())) + 1));
                        }
                        // Time and weekday are shown only when both are present, joined by a
                        // single space.
                        if (!ClassPathResource.isEmpty(shareDataBean.getResult().getShareTime()) && !ClassPathResource.isEmpty(shareDataBean.getResult().getShareWeekDay())) {
                            share_tv3.setText(shareDataBean.getResult().getShareTime() + " " + shareDataBean.getResult().getShareWeekDay());
                        }
                        share_ll.setDrawingCacheEnabled(true);
                        // 测量View的宽高
                        share_ll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // 更新View的布局
                        share_ll.layout(0, 0, share_ll.getMeasuredWidth(), share_ll.getMeasuredHeight());

                        // The result is taken from the drawing cache before the cache is turned
                        // off on the next line.
                        bitmap = Bitmap.createBitmap(share_ll.getDrawingCache());

                        share_ll.setDrawingCacheEnabled(false);
                        break;


                    case 2:
                        // Shows the server's message, then opens LoginActivity. This activity is
                        // not finished, so it stays in the back stack.
                        ToastUtils.showToast(EnglishCampShareActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(EnglishCampShareActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;

                }

            }
        }
    }

    /**
     * Reports a completed share for userTestPaperId with the same credentials as getShareData. It
     * is called from umShareListener's success callback only, and its success branch takes no
     * further action.
     */
    private void getSubmitData() {
        String userId = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        // Unlike the share-count request, this body also carries the test paper id.
        params.put("userTestPaperId", userTestPaperId);
        JSONObject jsonObject = new JSONObject(params);
        Observable<com.lzy.okgo.model.Response<String>> observable = OkGo.<String>post("http://server.example:8010/apiService/testpaperService/shareTestPaperResult")
                .tag(this)
                .cacheKey("sharedatasubmit")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull com.lzy.okgo.model.Response<String> response) {
                        result = Json.json_message(response.body().toString());
                        Share.d("提交分享数据" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.getokgofail));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The results screen opens here just as it does from the close button and after a
        // successful share, so every way out leads to the same screen.
        super.onBackPressed();
        Intent intent = new Intent(EnglishCampShareActivity.this, ThreeTestResultsActivity.class);
        intent.putExtra("id", userTestPaperId);
        Share.i("id" + userTestPaperId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions registered through addDisposable by both requests.
        dispose();
    }

}

/*
 * Shows the signed-in user's pushed messages in a paged, pull-to-refresh list. The user can mark
 * one message read and open its course, or clear all messages. Three OkGo/RxJava POST requests
 * (list, mark-read, delete-all) run on the io scheduler and parse their reply on the main thread.
 * Each then posts an int code to MyHandler, which updates the shared List, adapter, page counter
 * and empty view. The page field drives paging: refresh and every successful mark-read or delete
 * reset it to 1 and replace the list, load-more increments it and appends, and a failed load rolls
 * it back.
 */
package com.bravevex.club.education.jpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.JpushListAdapter;
import com.bravevex.club.education.base.ActivityStackManager;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.JpushListBean;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.VideoCourseDetailActivity;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;
import com.bravevex.club.education.utils.Urls;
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

public class JpushMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SmartRefreshLayout refresh;
    private LinearLayout back, jupshno;
    private RelativeLayout right_tv_click;
    private ListView lv_jpush;
    /**
     * One-based page counter sent as startNum. Refresh, mark-read and delete set it to 1,
     * load-more increments it, and a failed load decrements it again.
     */
    private int page = 1;
    /**
     * Holds one fetched page while it is merged into List. It refers to the parsed bean's own
     * list, so clearing it empties that list too.
     */
    private List<JpushListBean.ResultBean.ListBean> tempList = new ArrayList<>();
    /**
     * Every message shown so far, in page order. The adapter is given this list, and item clicks
     * index it by position.
     */
    private List<JpushListBean.ResultBean.ListBean> List = new ArrayList<>();
    private JpushListAdapter adapter;
    /**
     * Status and message of the most recent reply, whichever request it came from. Handler cases 2
     * and 4 read it when they run, not when they were sent.
     */
    private JsonResult result;
    /**
     * Last parsed list reply. It is written in getJpushMessage's onNext just before message 1 is
     * sent and read when that message is handled.
     */
    private JpushListBean jpushListBean;
    /**
     * Created with the activity on the main thread, so messages sent from the Rx callbacks are
     * handled on the main thread too.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Applies request outcomes to the UI by code: 0 shows the empty view, 1 merges a fetched page,
     * 2 reports a token error and opens login, 3 reloads after mark-read, and 4 reloads after
     * delete.
     */
    public class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the weakly held activity has been collected.
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        // Sent after any failed or rejected request. Case 1 hides the view again
                        // through initEnent when List has rows.
                        jupshno.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        if (jpushListBean.getResult().getList().size() > 0) {
                            tempList = jpushListBean.getResult().getList();

                        } else {
                            tempList = new ArrayList<>();
                        }
                        // The first page replaces everything and gets a fresh adapter; later pages
                        // are appended to List and the existing adapter is notified. Example: page
                        // 1 with 10 items, then page 2 with 4, leaves 14 rows.
                        if (page == 1) {
                            List.clear();
                            List.addAll(tempList);
                            adapter = new JpushListAdapter(JpushMessageActivity.this, List);
                            lv_jpush.setAdapter(adapter);
                            initEnent();
                            // List already holds the item references copied by addAll, so clearing
                            // the page buffer removes no rows.
                            tempList.clear();
                            // Re-enables load-more after an earlier last page, then disables it
                            // again if this page is the last.
                            refresh.setLoadmoreFinished(false);
                            if (jpushListBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }

                        } else {
                            if (jpushListBean.getResult().isIsLastPage()) {
                                refresh.setLoadmoreFinished(true);
                            }
                            List.addAll(tempList);
                            adapter.setList(List);
                            adapter.notifyDataSetChanged();
                            initEnent();
                            tempList.clear();
                        }
                        break;
                    case 2:
                        ToastUtils.showToast(JpushMessageActivity.this, result.getMessage().toString());
                        Intent intent = new Intent(JpushMessageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        // Starts an asynchronous reload of page 1. List is cleared immediately and
                        // refilled only when message 1 arrives, which is always after this case
                        // returns.
                        page = 1;
                        getJpushMessage();
                        List.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        ToastUtil.shortToast(JpushMessageActivity.this, result.getMessage());
                        // Unlike case 3, this keeps List until the reload's page 1 replaces it.
                        page = 1;
                        getJpushMessage();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Let the window draw the system bar backgrounds
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backaround_main));
        }
        setContentView(R.layout.activity_jpushmessage);
        initView();
        initValue();
        initRefresh();
        getJpushMessage();
        // Closes any MainActivity in the stack. Leaving through the back button or the back key
        // reopens it with openActivity.
        ActivityStackManager.getManager().finishActivity(MainActivity.class);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                bundle.getString("cn.jpush.android.ALERT");

            }
        }


    }

    private void initView() {
        jupshno = findViewById(R.id.jupshno);
        back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        lv_jpush = findViewById(R.id.lv_jpush);
        refresh = findViewById(R.id.refresh);
        right_tv_click = findViewById(R.id.right_tv_click);
        TextView right_tv = findViewById(R.id.right_tv);
        right_tv_click.setVisibility(View.VISIBLE);
        title.setText("消息");
        right_tv.setText("清空");


    }

    private void initValue() {
        back.setOnClickListener(this);
        right_tv_click.setOnClickListener(this);

    }

    private void initRefresh() {
        // Allows load-more even when the rows do not fill the screen, so a short first page can
        // still be followed by the next one.
        refresh.setEnableLoadmoreWhenContentNotFull(true);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, which replaces List when message 1 arrives.
                page = 1;
                getJpushMessage();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so getJpushMessage sends the new number; the
                // failure paths decrement it again.
                page += 1;
                getJpushMessage();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv_click:
                // The clear-all confirmation appears only when there is something to clear.
                if (List.size() > 0) {
                    showDeleteAlert();
                }
                break;
            case R.id.back:
                openActivity(MainActivity.class);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the back button: it reopens MainActivity, finishes this
        // activity and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(MainActivity.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDeleteAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.delete_program);
        // 为确认按钮添加事件,清空全部消息
        LinearLayout ok = (LinearLayout) window.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                // The dialog closes before the request starts; the request then shows its own
                // loading indicator.
                getJpushDelete();
            }
        });
        LinearLayout cancel = (LinearLayout) window.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }

        });

    }

    private void getJpushDelete() {
        String userid = (String) SPUtils.get(JpushMessageActivity.this, "userid", "");
        String token = (String) SPUtils.get(JpushMessageActivity.this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        // tag(this) lets onDestroy cancel this request by tag. The params map is sent as a JSON
        // body, and the reply is converted to a raw string.
        Observable<Response<String>> observable = OkGo.<String>post("http://www.edu-app.example:8010/xdjyAPIService/msgService/deleteMessage").tag(this).cacheKey("jpushdelete").upJson(jsonObject).converter(new StringConvert()).adapt(new ObservableResponse<String>());
        // The network call runs on io. doOnSubscribe sits below subscribeOn, so showLoading runs
        // on the subscribing main thread, and observeOn brings the callbacks back to main for UI
        // work.
        observable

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
                        result = Json.json_message(response.body().toString());
                        Share.d("极光删除" + response.body().toString());
                        // States are compared with string resources. Success sends 4. A token
                        // error sends 2 and any other failure toasts the server message; both
                        // failure kinds then send 0 to show the empty view.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            handler.sendEmptyMessage(4);
                        } else {
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtil.shortToast(JpushMessageActivity.this, result.getMessage().toString());
                            }
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // onComplete does not follow onError, so the loading indicator must be
                        // dismissed here as well.
                        dismissLoading();
                        showToast("请求失败");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void getJpushMessage() {
        String userid = (String) SPUtils.get(JpushMessageActivity.this, "userid", "");
        String token = (String) SPUtils.get(JpushMessageActivity.this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        // startNum is the page counter itself; page 3 sends "3".
        params.put("startNum", String.valueOf(page));
        params.put("pageSize", Urls.PAGESIZE);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.edu-app.example:8010/xdjyAPIService/msgService/getMessageList").tag(this).cacheKey("jpushlist").upJson(jsonObject).converter(new StringConvert()).adapt(new ObservableResponse<String>());
        observable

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
                        result = Json.json_message(response.body().toString());
                        Share.d("极光列表" + response.body().toString());
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            Gson gson = new Gson();
                            jpushListBean = gson.fromJson(response.body().toString(), new TypeToken<JpushListBean>() {
                            }.getType());
                            // Message 1 is sent only when the list is non-null. Otherwise the rows
                            // stay as they were, and only onComplete stops the spinners.
                            if (jpushListBean.getResult().getList() != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // Rolls back the load-more increment so the next attempt asks for the
                            // same page. A failed load of page 3 leaves page at 2, and the next
                            // load-more asks for 3 again; page 1 is never decremented.
                            if (page > 1) page--;
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtil.shortToast(JpushMessageActivity.this, result.getMessage());

                            }
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if (page > 1) page--;
                        dismissLoading();
                        showToast("请求失败");
                        handler.sendEmptyMessage(0);
                        // onComplete does not follow onError, so the refresh and load-more
                        // animations must be stopped here too.
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after every onNext, whatever state the reply carried, so the pull
                        // and load-more animations always stop.
                        dismissLoading();
                        refresh.finishRefresh();
                        refresh.finishLoadmore();
                    }
                });
    }

    private String msgId;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored in the field because getJpushRead reads msgId instead of taking an argument, so
        // it must be set before that call.
        msgId = List.get(position).getMsgId();
        // The mark-read request is asynchronous. Its success sends message 3, which reloads page 1
        // while the next screen is already opening.
        getJpushRead();
        // Navigation depends on payType. The outline resource opens CoursesDetailActivity with dno
        // as classid, the online resource opens VideoCourseDetailActivity with dno as sectionid,
        // and an empty or other value only marks the message read.
        if (!ClassPathResource.isEmptyOrNull(List.get(position).getPayType())) {
            if (List.get(position).getPayType().equals(getString(R.string.outline))) {
                Bundle bundle = new Bundle();
                bundle.putString("classid", List.get(position).getDno());
                openActivity(CoursesDetailActivity.class, bundle);
            } else if (List.get(position).getPayType().equals(getString(R.string.online))) {
                Bundle bundle = new Bundle();
                bundle.putString("sectionid", List.get(position).getDno());
                openActivity(VideoCourseDetailActivity.class, bundle);
            }
        }

    }

    private void getJpushRead() {
        String userid = (String) SPUtils.get(JpushMessageActivity.this, "userid", "");
        String token = (String) SPUtils.get(JpushMessageActivity.this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("msgId", msgId);
        params.put("userId", userid);
        params.put("token", token);
        JSONObject jsonObject = new JSONObject(params);
        Observable<Response<String>> observable = OkGo.<String>post("http://www.edu-app.example:8010/xdjyAPIService/msgService/changMessageIsRead").tag(this).cacheKey("jpushread").upJson(jsonObject).converter(new StringConvert()).adapt(new ObservableResponse<String>());
        observable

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
                        result = Json.json_message(response.body().toString());
                        Share.d("极光已读" + response.body().toString());
                        // A successful mark-read sends 3 so the list is fetched again from page 1.
                        // Failures follow the same 2-or-toast-then-0 path as the other requests.
                        if (result.getState().equals(getString(R.string.network_ok))) {
                            handler.sendEmptyMessage(3);
                        } else {
                            if (result.getState().equals(getString(R.string.tokenerr))) {
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtil.shortToast(JpushMessageActivity.this, result.getMessage());

                            }
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast("请求失败");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Called after every merge. Item clicks are attached only once List has rows; with no rows the
     * empty view is shown instead.
     */
    private void initEnent() {
        if (List.size() > 0) {
            lv_jpush.setOnItemClickListener(this);
            jupshno.setVisibility(View.GONE);
        } else {
            jupshno.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests still tagged with this activity, matching the tag(this) set on
        // all three requests.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Collects a free-text comment on a course video and posts it to the server. onCreate tints the
 * system bars, binds the views, reads the section and video ids from the launching Intent and
 * wires the back and submit buttons to onClick. When the text is non-empty, getEvaluationOkGo
 * sends a JSON request on an IO thread and handles the reply on the main thread. The parsed reply
 * is kept in result, and its outcome goes to MyHandler as message 0, 1 or 2. The handler reads
 * result back to show the server's message, close the screen or open the login screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.chat.utils.ToastUtil;
import com.bravevex.club.education.contants.JsonResult;
import com.bravevex.club.education.utils.ClassPathResource;
import com.bravevex.club.education.utils.Json;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Share;
import com.bravevex.club.education.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoEvaluationActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout back;
    private TextView     title;
    /**
     * Taken from the "sectionid" extra in initView; it is null when the launching Intent lacks
     * that extra, and it is sent as is.
     */
    private String       sectionid;
    private String       videoid;
    /**
     * Holds the text captured when submit is tapped; getEvaluationOkGo reads this field, not the
     * EditText.
     */
    private String       evalution;
    private EditText     evalution_et;
    private Button       evalution_bt;
    /**
     * Written in onNext before message 1 or 2 is sent, and read by MyHandler for those two cases,
     * so the handler always sees the reply that triggered it.
     */
    private JsonResult   result;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both blocks require API 21, where the navigation and status bar color setters first
        // exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(Color.parseColor("#000408"));//底部导航的背景色
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // This flag must be set for the status bar color set on the next line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.backaround_main));
        }
        // The layout must be inflated before initView looks up views, and initValue must follow
        // initView because it uses evalution_bt.
        setContentView(R.layout.activity_videoevaluation);
        initView();
        initValue();
    }
    
    private void initView()
    {
        this.back=(LinearLayout)findViewById(R.id.back);
        this.title=(TextView)findViewById(R.id.title);
        this.back.setOnClickListener(this);
        this.title.setText("课程评价");
        Intent intent=getIntent();
        this.sectionid=intent.getStringExtra("sectionid");
        this.videoid=intent.getStringExtra("videoid");
        this.evalution_et=(EditText)findViewById(R.id.evalution_et);
        this.evalution_bt=(Button)findViewById(R.id.evalution_bt1);
    }
    
    private void initValue()
    {
        this.evalution_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.evalution_bt1:
                this.evalution=evalution_et.getText().toString();
                // An empty comment shows a prompt toast, and break leaves the switch before any
                // request is made.
                if(ClassPathResource.isEmptyOrNull(evalution))
                {
                    ToastUtil.shortToast(VideoEvaluationActivity.this,"请留下您的小足迹");
                    break;
                }
                getEvaluationOkGo();
                break;
        }
    }
    private void getEvaluationOkGo()
    {
        // Missing preferences fall back to the empty-string default passed here.
        String userid=(String) SPUtils.get(this,"userid","");
        String token=(String) SPUtils.get(this,"token","");
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("sectionId",sectionid);
        params.put("videoId",videoid);
        params.put("commentDesc",evalution);
        params.put("userId",userid);
        params.put("token",token);
        JSONObject jsonObject=new JSONObject(params);
        // tag(this) ties the request to this activity for cancellation by tag. subscribeOn moves
        // the network call to an IO thread, and observeOn brings the Observer callbacks back to
        // the main thread so they can touch views.
        OkGo.<String>post("http://api.example:8010/xdjyAPIService/sectionService/sectionComment")
                .tag(this)
                .cacheKey("course")
                .upJson(jsonObject)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception
                    {
                        // This doOnSubscribe sits below subscribeOn, so its callback runs on the
                        // thread that calls subscribe, here the main thread.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>()
                {
                    @Override
                    public void onSubscribe(@NonNull Disposable d)
                    {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response)
                    {
                        result= Json.json_message(response.body().toString());
                        Share.d("试听视频"+response.body().toString());
                        // There are three outcomes. A success state sends message 1 and a
                        // token-error state sends message 2. Any other state toasts the server
                        // message directly and leaves the screen open.
                        if(result.getState().equals(getString(R.string.network_ok)))
                        {
                            handler.sendEmptyMessage(1);
                        }else if(result.getState().equals(getString(R.string.tokenerr))){
                            handler.sendEmptyMessage(2);
                        }else{
                            ToastUtil.shortToast(VideoEvaluationActivity.this,result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e)
                    {
                        // After an error onComplete is not called, so the loading indicator is
                        // dismissed here; message 0 then shows the generic failure toast.
                        e.printStackTrace();
                        dismissLoading();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                    }
                });

    }
    /**
     * Field initializers run when the activity is constructed, before onCreate, so the handler
     * already exists when any callback posts to it.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * A non-static inner class. It checks its weak reference before acting, and the case bodies
     * call methods of the enclosing activity directly.
     */
    public class MyHandler extends Handler
    {
        private WeakReference<Activity> reference;
        
        public MyHandler(Activity activity)
        {
            reference = new WeakReference<Activity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            if (reference.get() != null)
            {
                switch (msg.what)
                {
                    case 0:
                        showToast(getResources().getString(R.string.getokgofail));
                        break;
                    // On success the server message is toasted and the screen closes.
                    case 1:
                        ToastUtil.shortToast(VideoEvaluationActivity.this,result.getMessage());
                        finish();
                        break;
                    // On a token error the message is shown and LoginActivity is started; this
                    // activity is not finished and stays underneath.
                    case 2:
                        ToastUtils.showToast(VideoEvaluationActivity.this,result.getMessage().toString());
                        Intent intent = new Intent(VideoEvaluationActivity.this,LoginActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
        
    }
}

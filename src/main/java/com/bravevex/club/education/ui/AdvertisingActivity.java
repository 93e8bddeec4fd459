/*
 * Full-screen splash advert. It loads the image whose address was saved under "splashurl", shows a
 * skip countdown that updates every second, and opens MainActivity after five seconds or when the
 * advert area is tapped. A Timer drives the countdown text, while a main-thread Handler holds the
 * delayed jump. Tapping the advert or destroying the screen removes the pending jump and cancels
 * the timer, so neither fires afterwards.
 */
package com.bravevex.club.education.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.bean.AdvertisingBean;
import com.bravevex.club.education.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 带倒计时的广告页
 * </pre>
 */
public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView advertising_bg;
    private RelativeLayout advertising_rl;
    private TextView tv;
    /**
     * Number shown on the skip label. Each tick decrements first, so ticks at 1 to 5 seconds show
     * 4, 3, 2, 1, 0, and the label is hidden once the value drops below zero.
     */
    private int recLen = 5;
    Timer timer = new Timer();
    private Handler handler;
    private Runnable runnable;

    private final MyHandler handlers = new MyHandler(this);

    private String splashurl;
    private AdvertisingBean advertisingBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar and goes full screen before the layout is set.
        this.hideBottomUIMenu();
        setContentView(R.layout.activity_advertising);
        // Read before initView, which passes it to Glide; it is an empty string if nothing was
        // saved.
        splashurl = (String) SPUtils.get(AdvertisingActivity.this, "splashurl", "");
        initView();

        //每秒更新跳过倒计时
        timer.schedule(task, 1000, 1000);


        //跳转到MainActivity
        handler = new Handler();
        // The Runnable is kept in a field so the click handler and onDestroy can remove it.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                openActivity(MainActivity.class);
                finish();
            }
        }, 5000);
    }

    protected void initView() {
        tv = (TextView) findViewById(R.id.advertising_tv);
        advertising_bg = (ImageView) findViewById(R.id.advertising_bg);
        advertising_rl = (RelativeLayout) findViewById(R.id.advertising_rl);
        Glide.with(this).load(splashurl).into(advertising_bg);
        advertising_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MainActivity.class);
                finish();
                // Removing the pending jump stops a second MainActivity from opening when the
                // five-second delay ends.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        });

    }

    // 隐藏虚拟按键，并且全屏
    protected void hideBottomUIMenu() {
        // On API 12 to 18 View.GONE is passed as the visibility flags. From API 19 the navigation
        // and status bars are hidden in sticky immersive mode, so bars swiped into view hide
        // again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            // The TimerTask runs off the main thread, so the label change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    tv.setText("跳过 " + recLen);
                    if (recLen < 0) {
                        timer.cancel();
                        tv.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Stops the delayed jump and the countdown so neither runs against this finished screen.
        handler.removeCallbacks(runnable);
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Acts only while its weak Activity reference is still set. For message 0 it reloads the
     * advert image from advertisingBean's result, using the outer activity's fields.
     */
    public class MyHandler extends Handler {
        //弱引用持有Activity
        private WeakReference<Activity> reference;

        public MyHandler(Activity context) {
            reference = new WeakReference<Activity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            //判断弱引用不为空
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        if (advertisingBean.getResult().toString().length() > 0) {
                            Glide.with(AdvertisingActivity.this).load(advertisingBean.getResult().getImgUrl()).into(advertising_bg);
                        }
                        break;
                }
            }
        }
    }

}

package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.utils.Urls;
import com.lzy.okgo.OkGo;

/**
 * 入学诊断
 */
public class TestWebViewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testwebview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        webview = findViewById(R.id.webview);
        back.setOnClickListener(this);
        title.setText("入学诊断");
        String questionsId = getIntent().getStringExtra("questionsId");
        String userid = (String) SPUtils.get(this, "userid", "");
        String token = (String) SPUtils.get(this, "token", "");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(Urls.WEBVIEW + "statics/html/test/entranceTest.html?questionsId=" + questionsId + "&userId=" + userid + "&token=" + token);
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
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}

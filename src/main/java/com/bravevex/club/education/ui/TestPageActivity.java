/*
 * Base class for the test web pages. onCreate builds the title bar from pageTitle and loads
 * pageUrl into a WebView with JavaScript enabled, so subclasses only supply those two strings.
 * Both methods are called from onCreate, so they can read the launching Intent.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.SPUtils;

/**
 * 测试的网页（入学诊断、训练营、题目解析、错题解析）：标题栏加一个开启脚本的网页
 */
abstract class TestPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testwebview);
        ((TextView) findViewById(R.id.title)).setText(pageTitle());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(pageUrl());
    }

    protected abstract String pageTitle();

    protected abstract String pageUrl();

    //当前学员的身份参数
    protected String userParams() {
        // The result starts with & so it must follow a URL that already opens its query with ?;
        // userid and token come from SPUtils with empty defaults.
        return "&userId=" + SPUtils.get(this, "userid", "") + "&token=" + SPUtils.get(this, "token", "");
    }
}

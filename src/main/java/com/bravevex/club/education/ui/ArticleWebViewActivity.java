/*
 * Shows one article in a WebView, titled from the name extra and loaded from the url extra, with
 * JavaScript on; the back bar closes it.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

/**
 * @descrip《文章详情》 extras: url; name (the article's title, from the home list); lunbo marks a banner link
 */
public class ArticleWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView article_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articlewebview);
        // With no name extra, the title falls back to the fixed 详情 label.
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.title)).setText(name != null ? name : "详情");
        findViewById(R.id.back).setOnClickListener(this);
        article_webview = (WebView) findViewById(R.id.article_webview);
        article_webview.getSettings().setJavaScriptEnabled(true);
        // A bare WebViewClient keeps tapped links loading inside this WebView instead of passing
        // them to an outside browser.
        article_webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // The page comes only from the url extra, so callers must put it in the intent.
        article_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

/*
 * Shows the membership agreement in a WebView. The title comes from a string resource, the back
 * button finishes the activity, and the "url" extra is loaded only when it is not blank.
 */
package com.bravevex.club.education.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;
import com.bravevex.club.education.utils.ClassPathResource;

/**
 * @descrip《会员协议》
 */
public class WebViewRulesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewrules);
        ((TextView) findViewById(R.id.title)).setText(R.string.rules_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // This uses isEmpty, not isEmptyOrNull, so a URL extra of "null" is still handed to
        // loadUrl; a missing or blank one leaves the WebView empty.
        if (!ClassPathResource.isEmpty(url)) {
            ((WebView) findViewById(R.id.webview)).loadUrl(url);
        }
    }
}

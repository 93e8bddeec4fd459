/*
 * Gives its TestPageActivity parent a fixed page title and a threeTest.html URL carrying the
 * intent's testPaperId followed by userParams().
 */
package com.bravevex.club.education.ui;

import com.bravevex.club.education.utils.Urls;

/**
 * 英语综合素养训练营
 */
public class ThreeTestWebViewActivity extends TestPageActivity {

    @Override
    protected String pageTitle() {
        return "英语综合素养训练营";
    }

    @Override
    protected String pageUrl() {
        return Urls.WEBVIEW + "statics/html/test/threeTest.html?testPaperId=" + getIntent().getStringExtra("testPaperId") + userParams();
    }
}

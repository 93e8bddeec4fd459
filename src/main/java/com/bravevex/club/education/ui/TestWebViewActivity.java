/*
 * Entrance-diagnosis page: supplies its title and a URL carrying the questionsId extra, followed
 * by the user's id and token.
 */
package com.bravevex.club.education.ui;

import com.bravevex.club.education.utils.Urls;

/**
 * 入学诊断
 */
public class TestWebViewActivity extends TestPageActivity {

    @Override
    protected String pageTitle() {
        return "入学诊断";
    }

    @Override
    protected String pageUrl() {
        return Urls.WEBVIEW + "statics/html/test/entranceTest.html?questionsId=" + getIntent().getStringExtra("questionsId") + userParams();
    }
}

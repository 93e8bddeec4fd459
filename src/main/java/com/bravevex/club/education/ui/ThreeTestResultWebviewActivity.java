/*
 * Question-analysis page: supplies its title and a URL that passes the id extra as detailsId,
 * without appending the user parameters.
 */
package com.bravevex.club.education.ui;

import com.bravevex.club.education.utils.Urls;

/**
 * 题目解析
 */
public class ThreeTestResultWebviewActivity extends TestPageActivity {

    @Override
    protected String pageTitle() {
        return "题目解析";
    }

    @Override
    protected String pageUrl() {
        return Urls.WEBVIEW + "statics/html/test/topicDetail.html?detailsId=" + getIntent().getStringExtra("id");
    }
}

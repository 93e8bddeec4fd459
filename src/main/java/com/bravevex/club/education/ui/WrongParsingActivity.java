/*
 * Supplies TestPageActivity with the 错题解析 title and the page address to load for one uqId.
 */
package com.bravevex.club.education.ui;

import com.bravevex.club.education.utils.Urls;

/**
 * 错题解析
 */
public class WrongParsingActivity extends TestPageActivity {

    @Override
    protected String pageTitle() {
        return "错题解析";
    }

    @Override
    protected String pageUrl() {
        // The uqId is appended as is; when the extra is missing, string concatenation puts the
        // text "null" into the URL.
        return Urls.WEBVIEW + "statics/html/test/wrongParsing.html?uqId=" + getIntent().getStringExtra("uqId");
    }
}

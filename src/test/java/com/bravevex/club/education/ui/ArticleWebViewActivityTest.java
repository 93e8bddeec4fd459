/*
 * Opens the article screen with an intent carrying a page URL, then checks that the screen titles
 * itself 详情, loads exactly that URL into its web view and turns JavaScript on.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleWebViewActivityTest extends AppTest {

    @Test
    public void theLinkedPageLoadsInTheView() {
        String url = "http://media.example:8010/xdjyAPIService/files/article.html";
        // Both extras are set the way a caller sets them, but only url is checked. It is compared
        // with the URL the web view was last told to load, which Robolectric's shadow records, not
        // with any rendered content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebViewActivity.class)
                .putExtra("url", url).putExtra("lunbo", "lunbo");
        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class, intent).setup().get();
        assertEquals("详情", text(article, R.id.title));
        WebView web = article.findViewById(R.id.article_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}

/*
 * Drives the knowledge-video list screen against the Backend server. The first test checks the
 * title and that two video rows appear. The second builds the screen while the backend is stopped,
 * then checks that a load-more afterwards still fills the list.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class LexicalZhiShiActivityTest extends AppTest {

    @Test
    public void listsTheKnowledgeVideos() {
        signIn("u1", "t-u1");
        LexicalZhiShiActivity zhishi = Robolectric.buildActivity(LexicalZhiShiActivity.class).setup().get();
        assertEquals("词法时态-知识篇", text(zhishi, R.id.title));
        ListView lv = list(zhishi, R.id.lv_lexical);
        awaitRows(lv, 2);
        assertEquals("现在进行时", rowText(lv, 1, R.id.video_des));
    }

    @Test
    public void afterAFailedFirstPageLoadingMoreShowsTheList() {
        signIn("u1", "t-u1");
        // Stopping the backend before the activity is built makes its very first page request
        // fail. The finally block restarts it even if the toast never comes, so later tests still
        // have a server.
        Backend.stop();
        LexicalZhiShiActivity zhishi;
        try {
            zhishi = Robolectric.buildActivity(LexicalZhiShiActivity.class).setup().get();
            awaitToast("网络请求失败，请稍后重试");
            settle();
        } finally {
            Backend.start();
        }
        // autoLoadmore returns true only when a load-more actually starts, so the failed first
        // page must not have disabled loading.
        assertTrue(((SmartRefreshLayout) zhishi.findViewById(R.id.refresh)).autoLoadmore());
        ListView lv = list(zhishi, R.id.lv_lexical);
        awaitRows(lv, 2);
        assertEquals("一般现在时", rowText(lv, 0, R.id.video_des));
    }
}

/*
 * Tests of the family-education list. Each row kind opens a different screen and passes its target
 * in an extra: a PDF, a video, a class detail, a video course or an article. A failed load more
 * keeps the rows and the page number, so the retry adds page two's single row.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LearningAbilityMoreActivityTest extends AppTest {

    @Test
    public void eachPictureOpensWhatItLinksTo() {
        signIn("u1", "t-u1");
        LearningAbilityMoreActivity learning = Robolectric.buildActivity(LearningAbilityMoreActivity.class).setup().get();
        assertEquals("家庭教育", text(learning, R.id.title));
        ListView lv = list(learning, R.id.lv_learningmore);
        awaitRows(lv, 10);
        // Rows 0 to 4 are each a different kind. The extra key differs by target: pdf_url,
        // videourl, classid, sectionid and url.
        tapRow(lv, 0);
        assertEquals("http://media.example:8010/xdjyAPIService/files/sample.pdf",
                awaitStarted(learning, PdfAvtivity.class).getStringExtra("pdf_url"));
        tapRow(lv, 1);
        assertEquals("http://media.example/video/home2.mp4", awaitStarted(learning, VideoActivity.class).getStringExtra("videourl"));
        tapRow(lv, 2);
        assertEquals("c1", awaitStarted(learning, CoursesDetailActivity.class).getStringExtra("classid"));
        tapRow(lv, 3);
        assertEquals("s1", awaitStarted(learning, VideoCourseDetailActivity.class).getStringExtra("sectionid"));
        tapRow(lv, 4);
        assertEquals("http://media.example:8010/xdjyAPIService/files/article.html",
                awaitStarted(learning, ArticleWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndItsPage() {
        signIn("u1", "t-u1");
        LearningAbilityMoreActivity learning = Robolectric.buildActivity(LearningAbilityMoreActivity.class).setup().get();
        ListView lv = list(learning, R.id.lv_learningmore);
        awaitRows(lv, 10);
        SmartRefreshLayout refresh = learning.findViewById(R.id.refresh);
        loadMoreFails(refresh, "网络请求失败，请稍后重试");
        // Ten rows are already shown, so a failed load more must not show the courseno
        // placeholder.
        assertFalse(learning.findViewById(R.id.courseno).isShown());
        // autoLoadmore still returns true, so loading stays enabled after the failure. The retry
        // takes the list from 10 to 11.
        assertTrue(refresh.autoLoadmore());
        awaitRows(lv, 11);
    }
}

package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}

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

public class FaceToTeachActivityTest extends AppTest {

    @Test
    public void listsTheFaceToFaceClasses() {
        signIn("u1", "t-u1");
        FaceToTeachActivity face = Robolectric.buildActivity(FaceToTeachActivity.class).setup().get();
        assertEquals("面授课", text(face, R.id.title));
        ListView lv = list(face, R.id.lv_classical_course);
        awaitRows(lv, 1);
        assertEquals("面授班", rowText(lv, 0, R.id.coursemore_tv1));
        assertEquals("初一数学秋季班", rowText(lv, 0, R.id.coursemore_tv2));
    }
}

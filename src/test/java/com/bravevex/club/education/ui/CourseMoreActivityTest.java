package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseMoreActivityTest extends AppTest {

    @Test
    public void recommendedClassesShowTheirPriceAndOpen() {
        signIn("u1", "t-u1");
        CourseMoreActivity more = Robolectric.buildActivity(CourseMoreActivity.class).setup().get();
        assertEquals("推荐课程", text(more, R.id.title));
        ListView lv = list(more, R.id.lv_coursemore);
        awaitRows(lv, 5);
        assertEquals("初二英语双师班", rowText(lv, 1, R.id.coursemore_tv2));
        assertEquals("双师班", rowText(lv, 1, R.id.coursemore_tv1));
        assertEquals("￥980.00", rowText(lv, 1, R.id.course_price));
        tapRow(lv, 1);
        assertEquals("c2", awaitStarted(more, CoursesDetailActivity.class).getStringExtra("classid"));
    }
}

/*
 * Checks that an empty comment is not sent. The button shows a toast asking for text; after settle
 * the screen is still open and the latest toast is still that one, which means no success answer
 * came.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideoEvaluationActivityTest extends AppTest {

    @Test
    public void anEmptyCommentIsNotSent() {
        signIn("u1", "t-u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEvaluationActivity.class)
                .putExtra("sectionid", "s1").putExtra("videoid", "v1-1");
        VideoEvaluationActivity evaluation = Robolectric.buildActivity(VideoEvaluationActivity.class, intent).setup().get();
        assertEquals("课程评价", text(evaluation, R.id.title));
        click(evaluation, R.id.evalution_bt1);
        assertEquals("请留下您的小足迹", toast());
        // settle gives any request time to be answered; a sent comment would finish the screen and
        // replace the toast.
        settle();
        assertFalse(evaluation.isFinishing());
        assertEquals("no answer came, so nothing was sent", "请留下您的小足迹", toast());
    }
}

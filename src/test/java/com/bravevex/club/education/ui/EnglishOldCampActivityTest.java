/*
 * Robolectric tests of the returning-student camp sign-up screen. A phone number is stored under
 * "tel" and the user is signed in before the screen is built. The screen then loads the user's
 * name and a two-teacher grid. Submitting needs a ticked teacher before it hands a type and the
 * server's sign-up bean to the rules screen and closes. A recycled teacher row must show the check
 * state of the teacher it now holds.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.NewCampSingUpBean;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EnglishOldCampActivityTest extends AppTest {

    @Test
    public void oldStudentPicksATeacherAndReadsTheRules() {
        signIn("u2", "t-u2");
        // The preference is written before buildActivity, because setup() creates the screen
        // straight after and the screen reads the stored number then.
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", "13800000002");
        EnglishOldCampActivity camp = Robolectric.buildActivity(EnglishOldCampActivity.class).setup().get();
        until(() -> "王小明".equals(text(camp, R.id.user_name)));
        assertEquals(View.VISIBLE, camp.findViewById(R.id.teacher_title).getVisibility());
        GridView teachers = camp.findViewById(R.id.teacher);
        until(() -> teachers.getChildCount() == 2);
        CheckBox first = teachers.getChildAt(0).findViewById(R.id.check_teacher);
        assertEquals("李老师", first.getText().toString());

        type(camp, R.id.user_school, "第二中学");
        click(camp, R.id.english_bt);
        // The first submit has no teacher ticked, so it only toasts. The second submit, after the
        // first row's box is clicked, is the one that starts the rules screen.
        assertEquals("请选择推荐老师", toast());
        first.performClick();
        click(camp, R.id.english_bt);
        Intent rules = awaitStarted(camp, EnglishBuyRulesActivity.class);
        assertEquals("老生", rules.getStringExtra("type"));
        // The sign-up data travels as a Serializable extra under "singup", so the rules screen
        // gets the server's values, such as the minimum usable points, without another request.
        NewCampSingUpBean bean = (NewCampSingUpBean) rules.getSerializableExtra("singup");
        assertEquals("100", bean.getResult().getMinUseablePoints());
        assertTrue(camp.isFinishing());
    }

    @Test
    public void reusedTeacherRowShowsItsOwnTeachersCheck() {
        signIn("u2", "t-u2");
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", "13800000002");
        EnglishOldCampActivity camp = Robolectric.buildActivity(EnglishOldCampActivity.class).setup().get();
        GridView teachers = camp.findViewById(R.id.teacher);
        until(() -> teachers.getChildCount() == 2);
        View first = teachers.getChildAt(0);
        // This ticks the first teacher using its own row view. That same view is then handed back
        // to the adapter as the convertView for position 1.
        first.findViewById(R.id.check_teacher).performClick();
        // the first teacher's row view is reused for the second teacher
        CheckBox reused = teachers.getAdapter().getView(1, first, teachers).findViewById(R.id.check_teacher);
        // The second teacher was never ticked, so the check must come from that teacher's data and
        // not from the state left on the recycled view.
        assertFalse(reused.isChecked());
    }
}

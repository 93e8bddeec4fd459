/*
 * Drives the grade picker screen under Robolectric and checks how it opens and what it hands back.
 * Both helpers build a row straight from the list adapter by position, and tap also fires the
 * list's item click with that row, so a test can read check marks and select rows without a layout
 * pass. tap is package-visible because StudentManageActivityTest reuses it to choose grades on its
 * forms. One test opens the picker with a grade extra, as an editor does, and the other opens it
 * with no extras, as the add form does.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelectGradeActivityTest extends AppTest {

    private static CheckedTextView item(Activity picker, int position) {
        ListView lv = picker.findViewById(R.id.select_grade_lv);
        // A fresh row is built on every call because convertView is null, so its checked state
        // reflects the adapter's current selection rather than an earlier view.
        return (CheckedTextView) lv.getAdapter().getView(position, null, lv);
    }

    static void tap(Activity picker, int position) {
        ListView lv = picker.findViewById(R.id.select_grade_lv);
        // The position is passed as both position and id; the "id" in the result is the position
        // as text, so tapping index 6 returns "6".
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void editorsGradeIsCheckedAndTheTappedOneIsReturned() {
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), SelectGradeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("grade", "三年级");
        SelectGradeActivity picker = Robolectric.buildActivity(SelectGradeActivity.class, fromEditor).setup().get();
        assertEquals("选择年级", text(picker, R.id.title));
        ListView lv = picker.findViewById(R.id.select_grade_lv);
        assertEquals(9, lv.getAdapter().getCount());
        assertEquals("一年级", item(picker, 0).getText().toString());
        assertEquals("九年级", item(picker, 8).getText().toString());
        // Index 2 is the third entry, the grade the editor passed in, so the grade text must be
        // matched to its position in the list.
        assertTrue(item(picker, 2).isChecked());

        tap(picker, 6);
        assertTrue(item(picker, 6).isChecked());
        // Selection is single: checking row 6 must clear the row that was preselected.
        assertFalse(item(picker, 2).isChecked());
        click(picker, R.id.right_tv_click);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("6", shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("七年级", shadowOf(picker).getResultIntent().getStringExtra("grade"));
        // Saving sets RESULT_OK and finishes the picker, so the caller receives the chosen grade
        // as its activity result.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fromTheAddFormNothingIsChecked() {
        SelectGradeActivity picker = Robolectric.buildActivity(SelectGradeActivity.class).setup().get();
        for (int i = 0; i < 9; i++) {
            assertFalse(item(picker, i).isChecked());
        }
    }
}

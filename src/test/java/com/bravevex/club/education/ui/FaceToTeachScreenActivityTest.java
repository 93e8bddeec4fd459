/*
 * Tests of the face-to-face filter screen, which has six grids of choices. Tapping a cell selects
 * it, and reset puts every grid back on position 0. OK finishes with RESULT_OK and extras holding
 * the chosen values. The helpers render fresh cells through the adapter, so selection and colour
 * reflect adapter state and not stale on-screen views.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FaceToTeachScreenActivityTest extends AppTest {

    private static GridView grid(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static TextView cell(GridView grid, int position) {
        // A null convertView makes each call inflate a new cell. isSelected and the text colour
        // then come from what the adapter holds for that position.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.teach_screen_item);
    }

    private static void tap(Activity screen, int id, int position) {
        GridView grid = grid(screen, id);
        // The freshly rendered cell is passed as the clicked view, and the position doubles as the
        // id.
        grid.performItemClick(cell(grid, position), position, position);
    }

    @Test
    public void picksGoBackAsFiltersAndResetPutsEveryGridOnAny() {
        signIn("u1", "t-u1");
        FaceToTeachScreenActivity screen = Robolectric.buildActivity(FaceToTeachScreenActivity.class).setup().get();
        assertEquals("面授课条件筛选", text(screen, R.id.title));
        // Waiting on the address grid's adapter comes first, because those cells arrive
        // asynchronously. The other grids are read after it.
        until(() -> grid(screen, R.id.teach_screen_classaddress).getAdapter() != null);
        assertEquals("面授班", cell(grid(screen, R.id.teach_screen_type), 1).getText().toString());
        assertEquals("周六", cell(grid(screen, R.id.teach_screen_classtime), 6).getText().toString());
        assertEquals("望京校区", cell(grid(screen, R.id.teach_screen_classaddress), 2).getText().toString());

        // These picks on type and grade are made only to be undone by reset.
        tap(screen, R.id.teach_screen_type, 3);
        tap(screen, R.id.teach_screen_grade, 1);
        assertTrue(cell(grid(screen, R.id.teach_screen_grade), 1).isSelected());
        click(screen, R.id.teach_screen_reset);
        assertTrue(cell(grid(screen, R.id.teach_screen_grade), 0).isSelected());
        assertFalse(cell(grid(screen, R.id.teach_screen_grade), 1).isSelected());
        // A selected cell shows white text and an unselected one grey. After reset only position 0
        // is white.
        assertEquals(screen.getResources().getColor(R.color.white), cell(grid(screen, R.id.teach_screen_grade), 0).getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.text_grey), cell(grid(screen, R.id.teach_screen_grade), 1).getCurrentTextColor());

        // Every grid except grade gets a new pick. Grade stays on position 0 from the reset, and
        // that gives an empty "grade" extra, so position 0 means no filter.
        tap(screen, R.id.teach_screen_type, 1);
        tap(screen, R.id.teach_screen_subject, 2);
        tap(screen, R.id.teach_screen_class, 2);
        tap(screen, R.id.teach_screen_classtime, 6);
        tap(screen, R.id.teach_screen_classaddress, 2);
        click(screen, R.id.teach_screen_ok);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The extras mix forms. Type and time carry the picked position as text ("1", "6"),
        // subject and address carry server ids ("sub2", "sch2"), and teach_class carries the
        // cell's label.
        assertEquals("1", result.getStringExtra("type"));
        assertEquals("sub2", result.getStringExtra("subject"));
        assertEquals("", result.getStringExtra("grade"));
        assertEquals("提高班", result.getStringExtra("teach_class"));
        assertEquals("6", result.getStringExtra("time"));
        assertEquals("sch2", result.getStringExtra("address"));
    }

    @Test
    public void addressHelpOpensTheSchoolList() {
        signIn("u1", "t-u1");
        FaceToTeachScreenActivity screen = Robolectric.buildActivity(FaceToTeachScreenActivity.class).setup().get();
        click(screen, R.id.address_help);
        // The help control beside the address grid opens the school list screen.
        awaitStarted(screen, ClassAddressActivity.class);
    }
}

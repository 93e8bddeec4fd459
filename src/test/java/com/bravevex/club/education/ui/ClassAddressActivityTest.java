/*
 * Checks the class address list: once loaded it holds one row per school, and each row shows the
 * school name, street address and phone, read here from the second row.
 */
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

public class ClassAddressActivityTest extends AppTest {

    @Test
    public void oneRowPerSchoolWithAddressAndPhone() {
        signIn("u1", "t-u1");
        ClassAddressActivity address = Robolectric.buildActivity(ClassAddressActivity.class).setup().get();
        assertEquals("上课地点", text(address, R.id.title));
        ListView lv = list(address, R.id.lv_class_address);
        // Three schools give three rows; the rows are awaited because they fill in only after the
        // server replies.
        awaitRows(lv, 3);
        assertEquals("望京校区", rowText(lv, 1, R.id.school_name));
        assertEquals("北京市朝阳区望京街2号", rowText(lv, 1, R.id.address_tv4));
        assertEquals("010-64000002", rowText(lv, 1, R.id.address_tv2));
    }
}

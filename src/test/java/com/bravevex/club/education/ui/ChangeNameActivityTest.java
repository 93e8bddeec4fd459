/*
 * Drives the nickname screen end to end. It opens prefilled from the name extra and rejects a
 * blank entry with a toast. A good save finishes with RESULT_OK, returns the new name under
 * change_name and leaves it stored in u1's profile. A rejected token instead starts the login
 * screen and leaves this one open.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeNameActivityTest extends AppTest {

    /**
     * Every test starts from the same prefilled name, so the edit box's initial text is known.
     */
    private static ChangeNameActivity open() {
        Intent intent = new Intent().putExtra("name", "小明");
        return Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
    }

    @Test
    public void savedNameGoesBackAndIsStored() throws Exception {
        signIn("u1", "t-u1");
        ChangeNameActivity change = open();
        assertEquals("修改昵称", text(change, R.id.title));
        assertEquals("小明", text(change, R.id.change_name_et));
        // Two spaces count as empty, and the toast is read at once without waiting, so the refusal
        // happens on the device before any reply.
        type(change, R.id.change_name_et, "  ");
        click(change, R.id.change_name_bt);
        assertEquals("请输入昵称", toast());
        type(change, R.id.change_name_et, "大明");
        click(change, R.id.change_name_bt);
        // The save is answered asynchronously, so the test waits for the activity to finish before
        // it reads the toast and the result.
        until(change::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("大明", shadowOf(change).getResultIntent().getStringExtra("change_name"));
        // Reads the stored profile through PersonalMessageActivityTest's helper, showing that the
        // new name reached the server and not just the result intent.
        assertEquals("大明", PersonalMessageActivityTest.profile("u1").get("nickName").getAsString());
    }

    @Test
    public void aStaleTokenSendsToSignIn() {
        // The token old does not match the one u1 is given elsewhere, so the save is refused as an
        // expired login.
        signIn("u1", "old");
        ChangeNameActivity change = open();
        click(change, R.id.change_name_bt);
        awaitStarted(change, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(!change.isFinishing());
    }
}

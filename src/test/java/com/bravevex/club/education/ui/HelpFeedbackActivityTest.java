/*
 * Tests of the help and feedback screen. open() stores a phone under "tel" before building the
 * screen, so the phone field comes pre-filled, and checks the title. The tests cover a sent
 * complaint, which toasts and closes the screen, and validation of empty content and of a short
 * phone. A stale token sends the user to LoginActivity and leaves the screen open.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpFeedbackActivityTest extends AppTest {

    private static HelpFeedbackActivity open() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", "13800000001");
        HelpFeedbackActivity help = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
        assertEquals("帮助与反馈", text(help, R.id.title));
        assertEquals("13800000001", text(help, R.id.help_et1));
        return help;
    }

    @Test
    public void complaintIsSentAndTheScreenCloses() {
        signIn("u1", "t-u1");
        HelpFeedbackActivity help = open();
        type(help, R.id.help_et, "老师讲得太快");
        click(help, R.id.help_bt1);
        until(help::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void emptyContentOrABadPhoneIsTold() {
        // No user is signed in. Both validation toasts come before any request is made.
        HelpFeedbackActivity help = open();
        click(help, R.id.help_bt1);
        assertEquals("请输入投诉内容", toast());
        type(help, R.id.help_et, "老师讲得太快");
        // The content is filled first, so a seven-digit phone is the only rule left to fail.
        type(help, R.id.help_et1, "1380000");
        click(help, R.id.help_bt1);
        assertEquals("请输入正确的手机号", toast());
        assertFalse(help.isFinishing());
    }

    @Test
    public void aStaleTokenSendsToSignIn() {
        signIn("u1", "old");
        HelpFeedbackActivity help = open();
        type(help, R.id.help_et, "老师讲得太快");
        click(help, R.id.help_bt1);
        awaitStarted(help, LoginActivity.class);
        // Going to sign in does not close the feedback screen. This differs from the success path,
        // where it finishes.
        assertTrue(!help.isFinishing());
    }
}

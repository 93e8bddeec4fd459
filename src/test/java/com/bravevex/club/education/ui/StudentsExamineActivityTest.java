/*
 * Covers the student self-check search and its rules screen. searchFor opens the screen, types a
 * keyword, taps search and then advances the main looper by one second of fake time, so delayed
 * work posted by the search has run before the test waits. The server's answer is watched through
 * the Share log tag rather than the list, because a successful search leaves the list with no
 * adapter.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class StudentsExamineActivityTest extends AppTest {

    private static boolean answered(String text) {
        return ShadowLog.getLogsForTag("com.bravevex.club.education.utils.Share").stream()
                .anyMatch(l -> l.msg.startsWith("学生自查") && l.msg.contains(text));
    }

    private static StudentsExamineActivity searchFor(String keyword) {
        StudentsExamineActivity examine = Robolectric.buildActivity(StudentsExamineActivity.class).setup().get();
        assertEquals("学生自查", text(examine, R.id.title));
        type(examine, R.id.search_video, keyword);
        click(examine, R.id.search);
        // Tapping search clears the field straight away, before any answer arrives.
        assertEquals("", text(examine, R.id.search_video));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return examine;
    }

    @Test
    public void searchSendsTheKeywordAndShowsNothing() {
        signIn("u1", "t-u1");
        StudentsExamineActivity examine = searchFor("名词");
        until(() -> answered("名词的复数"));
        settle();
        // A successful answer must show no toast.
        assertNull(toast());
        assertNull(((ListView) examine.findViewById(R.id.lv_examine)).getAdapter());
    }

    @Test
    public void staleTokenShowsTheMessageAndSignIn() {
        signIn("u1", "old");
        // An empty keyword still sends a request, and the stale token turns its answer into the
        // login redirect.
        StudentsExamineActivity examine = searchFor("");
        awaitStarted(examine, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void tappedRowOpensTheRules() {
        StudentsExamineActivity examine = Robolectric.buildActivity(StudentsExamineActivity.class).setup().get();
        ((ListView) examine.findViewById(R.id.lv_examine)).performItemClick(null, 0, 0);
        awaitStarted(examine, StudentsExamineRulesActivity.class);
    }

    @Test
    public void rulesScreenShowsItsTitleAndBackClosesIt() {
        StudentsExamineRulesActivity rules = Robolectric.buildActivity(StudentsExamineRulesActivity.class).setup().get();
        assertEquals("自查规则", text(rules, R.id.title));
        click(rules, R.id.back);
        // Back only finishes the rules screen, without starting another activity.
        assertTrue(rules.isFinishing());
    }
}

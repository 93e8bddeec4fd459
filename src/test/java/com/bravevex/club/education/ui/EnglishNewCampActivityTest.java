/*
 * Checks the English camp sign-up screen. The user's phone comes from the stored tel preference. A
 * referrer number is looked up as it is typed, and its owner's name is shown in name_ll, or a
 * not-found marker appears instead. Name and school are required in that order. A complete sign-up
 * passes the new-student type and the returned plan list to the rules screen and finishes.
 * Clearing the referrer sends blank referrer fields, and a stale token sends to login.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.bean.NewCampSingUpBean;
import com.bravevex.club.education.utils.SPUtils;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import backend.Backend;

public class EnglishNewCampActivityTest extends AppTest {

    /**
     * Stores the phone under the tel preference before building, since the screen reads it during
     * setup to fill user_tel.
     */
    private static EnglishNewCampActivity open(String userId, String token, String tel) {
        signIn(userId, token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", tel);
        return Robolectric.buildActivity(EnglishNewCampActivity.class).setup().get();
    }

    @Test
    public void newStudentWithReferrerSignsUpAndReadsTheRules() {
        EnglishNewCampActivity camp = open("u1", "t-u1", "13800000001");
        assertEquals("英语综合素养训练营报名", text(camp, R.id.title));
        assertEquals("13800000001", text(camp, R.id.user_tel));
        // Typing a full referrer number triggers a lookup; the name row appears only after the
        // reply, hence the wait.
        type(camp, R.id.user_recommendedtel, "13800000009");
        until(() -> camp.findViewById(R.id.name_ll).getVisibility() == View.VISIBLE);
        assertEquals("赵小红", text(camp, R.id.user_recommendedname));

        // Each missing field is reported at once, name before school, and the screen stays open,
        // so the same activity is filled in step by step.
        click(camp, R.id.english_bt);
        assertEquals("请输入您的姓名", toast());
        type(camp, R.id.user_name, "小张");
        click(camp, R.id.english_bt);
        assertEquals("请输入您所在中小学名称（全称）", toast());
        type(camp, R.id.user_school, "第一中学");
        click(camp, R.id.english_bt);
        Intent rules = awaitStarted(camp, EnglishBuyRulesActivity.class);
        assertEquals("新生", rules.getStringExtra("type"));
        // The sign-up reply travels as a serializable extra holding two plans, the first priced
        // 1980.00.
        NewCampSingUpBean bean = (NewCampSingUpBean) rules.getSerializableExtra("singup");
        assertEquals(2, bean.getResult().getList().size());
        assertEquals("1980.00", bean.getResult().getList().get(0).getTotalMoney());
        assertTrue(camp.isFinishing());
    }

    @Test
    public void clearedReferrerIsNotSentWithTheSignUp() throws ReflectiveOperationException {
        EnglishNewCampActivity camp = open("u1", "t-u1", "13800000001");
        type(camp, R.id.user_recommendedtel, "13800000009");
        until(() -> camp.findViewById(R.id.name_ll).getVisibility() == View.VISIBLE);
        // Emptying the referrer box hides the name row at once, without waiting for any reply.
        type(camp, R.id.user_recommendedtel, "");
        assertEquals(View.GONE, camp.findViewById(R.id.name_ll).getVisibility());
        type(camp, R.id.user_name, "小张");
        type(camp, R.id.user_school, "第一中学");
        click(camp, R.id.english_bt);
        awaitStarted(camp, EnglishBuyRulesActivity.class);
        // The stored sign-up carries empty strings for both referrer fields, not the number and
        // name looked up earlier.
        assertEquals("", lastSignUp("oldStuMobile"));
        assertEquals("", lastSignUp("oldStuName"));
    }

    /** A field of the latest camp sign-up the backend stand-in stored. */
    private static String lastSignUp(String key) throws ReflectiveOperationException {
        // list is a non-public static method of Backend, so it is reached by reflection and
        // invoked with a null receiver.
        Method list = Backend.class.getDeclaredMethod("list", String.class);
        list.setAccessible(true);
        JsonArray signUps = (JsonArray) list.invoke(null, "campSignUps");
        // Takes the last element of the stored campSignUps array, the sign-up just sent, and
        // returns the named field as a string.
        return signUps.get(signUps.size() - 1).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void unknownOrInvalidReferrerIsTold() {
        EnglishNewCampActivity camp = open("u1", "t-u1", "13800000001");
        // A number that fails the phone format check is refused at once with a toast, with no
        // lookup awaited.
        type(camp, R.id.user_recommendedtel, "12345678901");
        assertEquals("请输入正确的手机号", toast());
        // A well-formed number with no matching user shows user_recommendedno after the reply, and
        // the name row stays hidden.
        type(camp, R.id.user_recommendedtel, "13800000005");
        until(() -> camp.findViewById(R.id.user_recommendedno).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, camp.findViewById(R.id.name_ll).getVisibility());
    }

    @Test
    public void staleTokenSendsToSignIn() {
        // The token old is refused by the referrer lookup, which is enough to send the user to
        // login.
        EnglishNewCampActivity camp = open("u1", "old", "13800000001");
        type(camp, R.id.user_recommendedtel, "13800000009");
        awaitStarted(camp, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

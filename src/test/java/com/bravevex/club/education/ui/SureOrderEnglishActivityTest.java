/*
 * Tests the English camp order flow by the route a user takes. order signs in, stores a phone
 * number, fills in and submits the new-student form, accepts the purchase rules, and builds the
 * order screen from the intent the rules screen starts. u1 has no points and u2 has 600, so the
 * points line and the total change with both the user and the chosen plan. Payment goes to WeChat
 * unless pay_zhifubao is checked. PayTask.answer chooses the Alipay result, and the @After sets it
 * back to an unpaid code.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SureOrderEnglishActivityTest extends AppTest {

    @After
    public void unpaid() {
        PayTask.answer("6001");
    }

    /** Signs up on the new-student form, then 同意并购买 on the rules: the order screen as it opens. */
    private static SureOrderEnglishActivity order(String userId, String token, String tel) {
        signIn(userId, token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "tel", tel);
        EnglishNewCampActivity camp = Robolectric.buildActivity(EnglishNewCampActivity.class).setup().get();
        type(camp, R.id.user_name, "小张");
        type(camp, R.id.user_school, "第一中学");
        click(camp, R.id.english_bt);
        // Submitting the form with a name and a school must lead to the purchase rules, whose
        // intent carries the sign-up on to the order.
        Intent toRules = awaitStarted(camp, EnglishBuyRulesActivity.class);
        EnglishBuyRulesActivity rules = Robolectric.buildActivity(EnglishBuyRulesActivity.class, toRules).setup().get();
        assertEquals("购买须知", text(rules, R.id.title));
        click(rules, R.id.buy_bt);
        Intent toOrder = awaitStarted(rules, SureOrderEnglishActivity.class);
        // Accepting the rules starts the order screen but leaves the rules screen open.
        assertFalse(rules.isFinishing());
        return Robolectric.buildActivity(SureOrderEnglishActivity.class, toOrder).setup().get();
    }

    private static boolean checked(SureOrderEnglishActivity order, int id) {
        return ((CheckBox) order.findViewById(id)).isChecked();
    }

    @Test
    public void orderWithoutPointsGoesToWeChat() {
        ShadowLog.clear();
        SureOrderEnglishActivity order = order("u1", "t-u1", "13800000001");
        assertEquals("确认订单", text(order, R.id.title));
        assertEquals("新生", text(order, R.id.student_type));
        assertEquals("￥1980.00", text(order, R.id.older_three_money));
        assertEquals("￥3680.00", text(order, R.id.older_nine_money));
        // Two payment choices are listed.
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.pay_two)).getAdapter().getItemCount());
        // Zero points is under the 100-point minimum, so the points box cannot be clicked and the
        // three-month price is due in full.
        assertEquals("共0积分,满100可用", text(order, R.id.older_integral));
        assertFalse(order.findViewById(R.id.pay_rb_integral).isClickable());
        assertEquals("1980.00", text(order, R.id.pay_money));

        click(order, R.id.pay);
        until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());

        // Swapping in a stale token after the order is open makes the next pay request come back
        // expired: the message is shown, and no activity is started from the order.
        signIn("u1", "stale");
        click(order, R.id.pay);
        awaitToast("登录已失效，请重新登录");
        settle();
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void sixMonthPlanUsesItsOwnPointsAndUnpaidAlipayFails() {
        SureOrderEnglishActivity order = order("u2", "t-u2", "13800000002");
        assertEquals("共600积分,满100可用", text(order, R.id.older_integral));
        // On the three-month plan no points are deducted, even with 600 available.
        assertEquals("1980.00", text(order, R.id.pay_money));

        click(order, R.id.pay_rd_nine);
        assertFalse(checked(order, R.id.pay_rd_three));
        // Choosing the other plan offers 500 points worth 5.00 and checks the box at once, so
        // 3680.00 − 5.00 = 3675.00 is due.
        assertEquals("可用500积分抵用5.00元", text(order, R.id.older_integral));
        assertTrue(checked(order, R.id.pay_rb_integral));
        assertEquals("3675.00", text(order, R.id.pay_money));
        // Unchecking the box restores the full price, and checking it again applies the deduction
        // again.
        click(order, R.id.pay_rb_integral);
        assertEquals("3680.00", text(order, R.id.pay_money));
        click(order, R.id.pay_rb_integral);
        assertEquals("3675.00", text(order, R.id.pay_money));

        click(order, R.id.pay_zhifubao);
        click(order, R.id.pay);
        awaitStarted(order, OrderEnglishFailFinishedActivity.class);
        assertEquals("支付失败", toast());
        // A failed Alipay payment opens the English failure screen and keeps the order open for
        // another try.
        assertFalse(order.isFinishing());
        OrderEnglishFailFinishedActivity fail = Robolectric.buildActivity(OrderEnglishFailFinishedActivity.class).setup().get();
        assertEquals("支付失败", text(fail, R.id.title));
        assertEquals("支付失败，请返回重新支付", text(fail, R.id.fail_tv));
        click(fail, R.id.back);
        assertTrue(fail.isFinishing());
    }

    @Test
    public void paidAlipayShowsTheSchoolGroups() {
        PayTask.answer("9000");
        SureOrderEnglishActivity order = order("u1", "t-u1", "13800000001");
        click(order, R.id.pay_rd_nine);
        // u1 has no points to deduct, so the six-month plan costs its full price.
        assertEquals("3680.00", text(order, R.id.pay_money));
        click(order, R.id.pay_zhifubao);
        click(order, R.id.pay);
        awaitStarted(order, OrderEnglishSucessFinishedActivity.class);
        assertEquals("支付成功", toast());
        // Unlike a failure, a successful payment finishes the order screen.
        assertTrue(order.isFinishing());

        OrderEnglishSucessFinishedActivity done = Robolectric.buildActivity(OrderEnglishSucessFinishedActivity.class).setup().get();
        assertEquals("支付成功", text(done, R.id.title));
        RecyclerView schools = done.findViewById(R.id.rv_school);
        // The school cards come from loaded data and appear only after layout, so the test polls
        // until the first card exists.
        until(() -> schools.getChildCount() > 0);
        View card = schools.getChildAt(0);
        assertEquals("中关村校区", ((TextView) card.findViewById(R.id.school_name)).getText().toString());
        assertEquals("1/3", ((TextView) card.findViewById(R.id.school_number)).getText().toString());
        assertEquals("地址：北京市海淀区中关村大街1号", ((TextView) card.findViewById(R.id.school_address)).getText().toString());
    }
}

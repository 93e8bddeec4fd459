/*
 * Tests the course order screen, opened with the extras a course detail sends for class c1. The
 * tests cover showing the signed-in user's first student, choosing another student in a dialog,
 * and paying through Alipay or WeChat. PayTask.answer sets the result code that Alipay payment
 * returns: 9000 leads to the success screen, and the @After resets it to 6001 so no test inherits
 * a paid answer. withStudents waits until the first student's name is shown, because students load
 * asynchronously. dialog finds the student dialog by its fragment tag and returns null once the
 * dialog is dismissed.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Peek;

public class SureOrderActivityTest extends AppTest {

    /**
     * Opaque ARGB color in which the chosen student's name must be drawn, both after loading and
     * after a choice in the dialog.
     */
    private static final int BLUE = 0xFF1E88E5;

    @After
    public void unpaid() {
        PayTask.answer("6001");
    }

    /** Opened the way CoursesDetailActivity opens it for class c1. */
    private static SureOrderActivity open(String userId, String token) {
        signIn(userId, token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class);
        // The amount is passed as display text with its currency sign and shown unchanged in
        // pay_price.
        intent.putExtra("totalMoney", "￥1200.00");
        intent.putExtra("paytype", "C");
        intent.putExtra("dno", "c1");
        intent.putExtra("userid", userId);
        intent.putExtra("channel", "xdjy");
        // stuId is empty, so the screen must fill in the first student it loads for the user.
        intent.putExtra("stuId", "");
        intent.putExtra("type", "面授班");
        intent.putExtra("name", "初一数学秋季班");
        intent.putExtra("teacher", "王老师");
        return Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
    }

    private static SureOrderActivity withStudents() {
        SureOrderActivity order = open("u1", "t-u1");
        until(() -> text(order, R.id.username).equals("张小明"));
        return order;
    }

    private static DialogFragment dialog(SureOrderActivity order) {
        return (DialogFragment) order.getFragmentManager().findFragmentByTag("EditNameDialog");
    }

    @Test
    public void showsTheOrderWithTheFirstStudent() {
        SureOrderActivity order = withStudents();
        assertEquals("确认订单", text(order, R.id.title));
        assertEquals("面授班", text(order, R.id.order_tv1));
        assertEquals("初一数学秋季班", text(order, R.id.coursemore_tv2));
        assertEquals("王老师", text(order, R.id.order_tv4));
        assertEquals("￥1200.00", text(order, R.id.pay_price));
        assertEquals(BLUE, ((TextView) order.findViewById(R.id.username)).getCurrentTextColor());
    }

    @Test
    public void aStudentIsPickedFromTheDialog() {
        SureOrderActivity order = withStudents();
        click(order, R.id.order_name);
        // The dialog's view exists only after the fragment transaction runs, so both the dialog
        // and its view are polled.
        until(() -> dialog(order) != null && dialog(order).getView() != null);
        ListView users = dialog(order).getView().findViewById(R.id.user);
        until(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        // Clicking position 1 selects the second student and must dismiss the dialog.
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        until(() -> dialog(order) == null);
        assertEquals("李小红", text(order, R.id.username));
        assertEquals(BLUE, ((TextView) order.findViewById(R.id.username)).getCurrentTextColor());

        click(order, R.id.order_name);
        until(() -> dialog(order) != null && dialog(order).getView() != null);
        // Cancel closes the dialog without changing the selection.
        dialog(order).getView().findViewById(R.id.cancel).performClick();
        until(() -> dialog(order) == null);
    }

    @Test
    public void closingTheDialogBeforeItsStudentsArriveKeepsTheOrder() {
        SureOrderActivity order = withStudents();
        // While this lock is held, the dialog's students must not have arrived; the dialog is
        // closed inside it, and the late answer lands only at settle, after which the order must
        // keep its first student.
        synchronized (Peek.lock()) {
            click(order, R.id.order_name);
            until(() -> dialog(order) != null && dialog(order).getView() != null);
            dialog(order).getView().findViewById(R.id.cancel).performClick();
            until(() -> dialog(order) == null);
        }
        settle();
        assertEquals("张小明", text(order, R.id.username));
    }

    @Test
    public void withoutStudentsTheOrderIsIncompleteAndAStudentIsAdded() {
        SureOrderActivity order = open("u2", "t-u2");
        // u2 has no students; settling first makes sure loading has finished before pay is tried.
        settle();
        click(order, R.id.pay);
        assertEquals("订单信息不全，请您确认订单详细信息", toast());
        click(order, R.id.order_name);
        awaitStarted(order, AddStudentManageDetailActivity.class);
        assertEquals("您还没有添加学生信息，请您添加", toast());
    }

    @Test
    public void unpaidAlipayEndsOnTheFailureScreen() {
        SureOrderActivity order = withStudents();
        // pay_zhi selects Alipay; without it pay goes to WeChat, as in the last test.
        click(order, R.id.pay_zhi);
        click(order, R.id.pay);
        awaitStarted(order, OrderFailFinishedActivity.class);
        assertEquals("支付失败", toast());
        // After a failed payment the order screen stays open so the user can pay again.
        assertFalse(order.isFinishing());

        OrderFailFinishedActivity fail = Robolectric.buildActivity(OrderFailFinishedActivity.class).setup().get();
        assertEquals("支付失败", text(fail, R.id.title));
        click(fail, R.id.back);
        assertTrue(fail.isFinishing());
    }

    @Test
    public void paidAlipayLeadsToThePurchasedClasses() {
        PayTask.answer("9000");
        SureOrderActivity order = withStudents();
        click(order, R.id.pay_zhi);
        click(order, R.id.pay);
        awaitStarted(order, OrderSucessFinishedActivity.class);
        assertEquals("支付成功", toast());

        OrderSucessFinishedActivity done = Robolectric.buildActivity(OrderSucessFinishedActivity.class).setup().get();
        assertEquals("支付成功", text(done, R.id.title));
        click(done, R.id.order_see_course);
        Intent lessons = awaitStarted(done, AlreadyLessonActivity.class);
        // The success screen passes "order" as the origin and the pay type C from the original
        // extras on to the purchased classes.
        assertEquals("order", lessons.getStringExtra("form"));
        assertEquals("C", lessons.getStringExtra("paytype"));
        assertTrue(done.isFinishing());

        AlreadyLessonActivity bought = Robolectric.buildActivity(AlreadyLessonActivity.class, lessons).setup().get();
        // Back on a purchased-classes screen opened from an order must open the main screen.
        bought.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitStarted(bought, MainActivity.class);
    }

    @Test
    public void weChatPaymentIsHandedToWeChatWhichIsNotInstalled() {
        ShadowLog.clear();
        SureOrderActivity order = withStudents();
        click(order, R.id.pay);
        // WeChat is not installed under Robolectric, so its SDK logs a failed send, and the order
        // neither starts an activity nor finishes.
        until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
    }
}

/*
 * Tests the student list and its detail, editor and add screens end to end against the test
 * backend, signed in as u1 (two students) or u2 (none). Loading is asynchronous, so openList and
 * awaitRows poll until the adapter exists and holds the expected count before any row is read.
 * Rows are built fresh from the adapter rather than taken from the laid-out ListView. pickGrade
 * goes through the grade picker with SelectGradeActivityTest.tap and hands the picker's result to
 * the form through receiveResult. Edits and additions are checked on the list after its controller
 * is paused and resumed, so the tests rely on the list reloading when it resumes.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class StudentManageActivityTest extends AppTest {

    /** The list screen as the Mine tab opens it (no extras), with its rows loaded. */
    private static ActivityController<StudentManageActivity> openList(int rows) {
        // setup takes the activity through create, start and resume before the rows are awaited.
        ActivityController<StudentManageActivity> c = Robolectric.buildActivity(StudentManageActivity.class).setup();
        awaitRows(c.get(), rows);
        return c;
    }

    private static void awaitRows(StudentManageActivity list, int rows) {
        ListView lv = list.findViewById(R.id.studentmange_lv);
        // Right after setup the adapter may still be null, so both the adapter and its count are
        // polled.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
    }

    private static View row(Activity list, int position) {
        ListView lv = list.findViewById(R.id.studentmange_lv);
        // A null convertView makes the adapter inflate a new row, which is enough to read its text
        // or click its buttons.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String rowText(Activity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** Opens the grade picker from a form's grade row, taps a grade and saves, handing the result back. */
    static void pickGrade(Activity form, int gradeRow, int position) {
        click(form, gradeRow);
        // The intent the form started is reused to build the picker, so the picker sees the same
        // extras, including any current grade.
        Intent started = awaitStarted(form, SelectGradeActivity.class);
        SelectGradeActivity picker = Robolectric.buildActivity(SelectGradeActivity.class, started).setup().get();
        SelectGradeActivityTest.tap(picker, position);
        click(picker, R.id.right_tv_click);
        // Passing the started intent as the request lets Robolectric match the request code the
        // form used, so the form's result handling receives the chosen grade.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void listShowsTheSignedInUsersStudents() {
        signIn("u1", "t-u1");
        StudentManageActivity list = openList(2).get();
        assertEquals("学生管理", text(list, R.id.title));
        // A row shows the name and the grade separated by six spaces.
        assertEquals("张小明      三年级", rowText(list, 0));
        assertEquals("李小红      五年级", rowText(list, 1));
        // The empty placeholder stays hidden while there are rows.
        assertEquals(View.GONE, list.findViewById(R.id.student_no).getVisibility());
    }

    @Test
    public void userWithoutStudentsSeesNoStudents() {
        signIn("u2", "t-u2");
        StudentManageActivity list = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        until(() -> list.findViewById(R.id.student_no).getVisibility() == View.VISIBLE);
        // The placeholder's first child holds its message text.
        assertEquals("暂无学生", ((TextView) ((android.view.ViewGroup) list.findViewById(R.id.student_no)).getChildAt(0)).getText().toString());
    }

    @Test
    public void deleteRemovesTheStudentOnTheServer() {
        signIn("u1", "t-u1");
        StudentManageActivity list = openList(2).get();
        row(list, 0).findViewById(R.id.swipe_delete).performClick();
        awaitToast("删除成功");
        // A new list instance is opened, so it shows the row was deleted on the server and not
        // only dropped from the adapter.
        StudentManageActivity again = openList(1).get();
        assertEquals("李小红      五年级", rowText(again, 0));
    }

    @Test
    public void deletedStudentStaysOffTheListWhatEverAnswersFirst() {
        signIn("u1", "t-u1");
        StudentManageActivity list = openList(2).get();
        // every request the screen has sent answers at once, the newest first
        List<Runnable> calls = new ArrayList<>();
        // Each io-scheduled task is only added to calls, so no request reaches the backend until
        // the loop below runs it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(calls::add));
        try {
            row(list, 0).findViewById(R.id.swipe_delete).performClick();
            while (!calls.isEmpty()) {
                // Taking from the end runs the latest request first; idling the main looper after
                // each one makes its answer land before the next request runs.
                calls.remove(calls.size() - 1).run();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Reset in finally, so the capturing scheduler cannot leak into later tests if the
            // click or a request throws.
            RxJavaPlugins.reset();
        }
        awaitToast("删除成功");
        // Whichever answer is handled last, the list must end with the one remaining student.
        awaitRows(list, 1);
        assertEquals("李小红      五年级", rowText(list, 0));
    }

    @Test
    public void reusedRowOpensItsOwnStudent() {
        signIn("u1", "t-u1");
        StudentManageActivity list = openList(2).get();
        ListView lv = list.findViewById(R.id.studentmange_lv);
        // Row 0 is passed as convertView for position 1, so the adapter reuses it; the click must
        // then open 1002 and not the student the view was first built for.
        View reused = lv.getAdapter().getView(1, row(list, 0), lv);
        reused.findViewById(R.id.swip_rl).performClick();
        assertEquals("1002", awaitStarted(list, StudentManageDetailActivity.class).getStringExtra("stuNum"));
    }

    @Test
    public void rowOpensTheDetailWhichRefreshesFromTheServer() {
        signIn("u1", "t-u1");
        StudentManageActivity list = openList(2).get();
        row(list, 1).findViewById(R.id.swip_rl).performClick();
        Intent tapped = awaitStarted(list, StudentManageDetailActivity.class);
        assertEquals("五年级", tapped.getStringExtra("grade"));
        // the swipe's "详情" sends the same extras (the grade under "grade" too)
        row(list, 1).findViewById(R.id.swipe_open).performClick();
        Intent swiped = awaitStarted(list, StudentManageDetailActivity.class);
        StudentManageDetailActivity detail = Robolectric.buildActivity(StudentManageDetailActivity.class, swiped).setup().get();
        assertEquals("学生详情", text(detail, R.id.title));
        assertEquals("1002", text(detail, R.id.manage_detail_tv8));
        assertEquals("李小红", text(detail, R.id.manage_detail_et1));
        assertEquals("五年级", text(detail, R.id.manage_detail_et2));
        assertEquals("育才小学", text(detail, R.id.manage_detail_et3));
        assertEquals("外国语学校", text(detail, R.id.manage_detail_et4));
        // Waits for the detail request's success entry in the Share log, then settles, so the
        // checks below run after the server's answer has been applied to the fields.
        until(() -> ShadowLog.getLogsForTag("com.bravevex.club.education.utils.Share").stream()
                .anyMatch(l -> l.msg.startsWith("studentdetail") && l.msg.contains("获取成功")));
        settle();
        assertEquals("五年级", text(detail, R.id.manage_detail_et2));
        assertEquals("外国语学校", text(detail, R.id.manage_detail_et4));
    }

    @Test
    public void editChangesTheStudentAndTheListShowsIt() {
        signIn("u1", "t-u1");
        ActivityController<StudentManageActivity> c = openList(2);
        row(c.get(), 0).findViewById(R.id.swip_rl).performClick();
        StudentManageDetailActivity detail = Robolectric.buildActivity(StudentManageDetailActivity.class,
                awaitStarted(c.get(), StudentManageDetailActivity.class)).setup().get();
        click(detail, R.id.right_tv_click);
        Intent toEditor = awaitStarted(detail, EditorStudentManageDetailActivity.class);
        // Starting the editor finishes the detail screen, so the list is what remains underneath.
        assertTrue(detail.isFinishing());
        EditorStudentManageDetailActivity editor = Robolectric.buildActivity(EditorStudentManageDetailActivity.class, toEditor).setup().get();
        assertEquals("1001", text(editor, R.id.manage_detail_tv8));
        assertEquals("张小明", text(editor, R.id.manage_detail_et1));
        assertEquals("三年级", text(editor, R.id.manage_detail_et2));

        // An empty name blocks the save with a toast, and the editor stays open.
        type(editor, R.id.manage_detail_et1, "");
        click(editor, R.id.right_tv_click);
        assertEquals("请填写姓名", toast());
        assertFalse(editor.isFinishing());

        type(editor, R.id.manage_detail_et1, "张明");
        // Position 3 is the fourth grade, which the editor must show once the result arrives.
        pickGrade(editor, R.id.manage_detail_rl3, 3);
        until(() -> text(editor, R.id.manage_detail_et2).equals("四年级"));
        type(editor, R.id.manage_detail_et3, "二小");
        click(editor, R.id.right_tv_click);
        awaitToast("修改成功");
        assertTrue(editor.isFinishing());

        // Pausing and resuming the list makes it load again, so the edited row appears without a
        // new instance.
        c.pause().resume();
        until(() -> rowText(c.get(), 0).equals("张明      四年级"));
    }

    @Test
    public void addCreatesAStudentAndTheListShowsIt() {
        signIn("u1", "t-u1");
        ActivityController<StudentManageActivity> c = openList(2);
        assertEquals("添加", text(c.get(), R.id.right_tv));
        click(c.get(), R.id.right_tv_click);
        AddStudentManageDetailActivity add = Robolectric.buildActivity(AddStudentManageDetailActivity.class,
                awaitStarted(c.get(), AddStudentManageDetailActivity.class)).setup().get();
        // This row stays hidden on the add form.
        assertEquals(View.GONE, add.findViewById(R.id.add_student_rl1).getVisibility());
        type(add, R.id.add_student_et1, "王小刚");
        // Position 0 is the first grade.
        pickGrade(add, R.id.add_student_rl3, 0);
        until(() -> text(add, R.id.add_student_et2).equals("一年级"));
        type(add, R.id.add_student_et3, "三小");
        type(add, R.id.add_student_et4, "二中");
        click(add, R.id.right_tv_click);
        awaitToast("添加成功");
        assertTrue(add.isFinishing());

        c.pause().resume();
        awaitRows(c.get(), 3);
        // The new student is appended as the third row, after the two existing ones.
        assertEquals("王小刚      一年级", rowText(c.get(), 2));
    }

    @Test
    public void addFormNamesTheFirstEmptyFieldAndSendsNothing() {
        signIn("u1", "t-u1");
        AddStudentManageDetailActivity add = Robolectric.buildActivity(AddStudentManageDetailActivity.class).setup().get();
        click(add, R.id.right_tv_click);
        assertEquals("请填写姓名", toast());
        type(add, R.id.add_student_et1, "王小刚");
        click(add, R.id.right_tv_click);
        assertEquals("请填写班级", toast());
        type(add, R.id.add_student_et2, "一年级");
        click(add, R.id.right_tv_click);
        assertEquals("请填写学校", toast());
        type(add, R.id.add_student_et3, "三小");
        click(add, R.id.right_tv_click);
        assertEquals("请填写目标学校", toast());
        // settle lets any pending work finish, so the checks below would catch a request sent
        // despite the toasts.
        settle();
        assertFalse(add.isFinishing());
        // u1 must still have exactly two students, so none of the incomplete submissions created
        // one.
        openList(2);
    }

    @Test
    public void staleTokenShowsTheMessageAndSignIn() {
        // A token other than the one the backend issued for u1 is answered as expired, which shows
        // the message and opens the login screen.
        signIn("u1", "old");
        StudentManageActivity list = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        awaitStarted(list, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void networkFailureShowsTheFailureAndNoStudents() {
        signIn("u1", "t-u1");
        // The backend is stopped after signing in, so only the list's request fails: the failure
        // toast appears and the empty placeholder is shown.
        Backend.stop();
        StudentManageActivity list = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        awaitToast("网络请求失败，请稍后重试");
        until(() -> list.findViewById(R.id.student_no).getVisibility() == View.VISIBLE);
    }
}

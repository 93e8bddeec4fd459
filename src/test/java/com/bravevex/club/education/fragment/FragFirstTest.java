/*
 * Exercises the home tab FragFirst inside MainActivity against the backend. start stores the
 * session and chat account in SP and builds the activity; open also waits until the banner has
 * five pages and the article list has an adapter. The tests cover the content shown, the timed
 * banner turn, taps that start screens, hiding an article, scanning with the result handed back,
 * the English-camp advert, quiet teardown and an outdated session. The chat sign-in done by the
 * home tab is undone after each test.
 */
package com.bravevex.club.education.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.MainActivity;
import com.bravevex.club.education.R;
import com.bravevex.club.education.chat.activity.CommonScanActivity;
import com.bravevex.club.education.chat.activity.ScanResultTest;
import com.bravevex.club.education.jpush.JpushMessageActivity;
import com.bravevex.club.education.ui.ArticleWebViewActivity;
import com.bravevex.club.education.ui.ClassAddressActivity;
import com.bravevex.club.education.ui.ClassicalCourseActivity;
import com.bravevex.club.education.ui.CourseMoreActivity;
import com.bravevex.club.education.ui.CoursesDetailActivity;
import com.bravevex.club.education.ui.EnglishNewCampActivity;
import com.bravevex.club.education.ui.EnglishOldCampActivity;
import com.bravevex.club.education.ui.EntranceTestActivity;
import com.bravevex.club.education.ui.FaceToTeachActivity;
import com.bravevex.club.education.ui.LearningAbilityMoreActivity;
import com.bravevex.club.education.ui.LoginActivity;
import com.bravevex.club.education.ui.PdfAvtivity;
import com.bravevex.club.education.ui.RecordedLessonActivity;
import com.bravevex.club.education.ui.VideoActivity;
import com.bravevex.club.education.ui.VideoCourseDetailActivity;
import com.bravevex.club.education.ui.VideoMoreActivity;
import com.bravevex.club.education.utils.SPUtils;
import com.bravevex.club.education.widget.IndictorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Peek;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

public class FragFirstTest extends AppTest {
    /**
     * Prefix expected at the start of the PDF and article URLs that the banner and list pass on.
     */
    private static final String FILES = "http://media.example:8010/xdjyAPIService/files/";
    /**
     * Set by start. pager, articles and the tap helpers read it, so they only work after start or
     * open.
     */
    private MainActivity main;

    @After
    public void leaveChat() {
        // Logging out after each test means the next test's chat sign-in and its getMyInfo checks
        // start from no user.
        JMessageClient.logout();
    }

    /** The main screen as sign-in leaves it (session and chat account in SP); its home tab is FragFirst. */
    private MainActivity start(String userId, String token) {
        signIn(userId, token);
        // The chat account is derived from the user id, so u1 becomes im-u1 with password imp-u1,
        // which theHomeTabSignsInToChat checks.
        SPUtils.put(RuntimeEnvironment.getApplication(), "imuser", "im-" + userId);
        SPUtils.put(RuntimeEnvironment.getApplication(), "impassword", "imp-" + userId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** The same, waiting for the banner and the lists. */
    private MainActivity open(String userId) {
        start(userId, "t-" + userId);
        // The banner and the article list are filled by separate answers, so the wait needs both
        // before any assertion.
        until(() -> articles().getAdapter() != null && pager().getAdapter().getCount() == 5);
        return main;
    }

    private ViewPager pager() {
        // The banner view's first child is its ViewPager; that pager's adapter count is the number
        // of banner pages.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.home_convenientBanner)).getChildAt(0);
    }

    private ListView articles() {
        return main.findViewById(R.id.home_lv_recommended);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void wait(int millis) {
        // idleFor advances the main looper's clock and runs the delayed posts that fall due, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeShowsTheTurningBannerClassesVideosAndArticles() {
        open("u1");
        IndictorView dots = main.findViewById(R.id.home_indicator);
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // Three seconds of looper time turn the banner once, from page 0 to 1, and the selected
        // indicator dot moves with it.
        wait(3000);
        assertEquals(1, pager().getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // getLatestDialog being null means no dialog at all was shown during this test.
        assertNull("no English-camp advert for this user", ShadowDialog.getLatestDialog());

        RecyclerView courses = main.findViewById(R.id.home_rv_course);
        assertEquals(5, courses.getAdapter().getItemCount());
        assertEquals("初一数学秋季班", text(tile(courses, 0), R.id.home_course_tv));
        GridView videos = main.findViewById(R.id.grid_view);
        assertEquals(4, videos.getAdapter().getCount());
        View cell = videos.getAdapter().getView(0, null, videos);
        assertEquals("免费试听第1课", text(cell, R.id.home_audition_tv_des));
        assertEquals("51:23", text(cell, R.id.home_audition_tv_time));
        assertEquals("1200人观看", text(cell, R.id.home_audition_tv_people));
        assertEquals(4, articles().getAdapter().getCount());
        View row = articles().getAdapter().getView(0, null, articles());
        assertEquals("如何培养孩子的阅读习惯", text(row, R.id.articale_title));
        assertEquals("每天二十分钟，从亲子共读开始", text(row, R.id.articale_form));
    }

    /**
     * Creates one holder of view type 0 and binds the item at position to it, giving a standalone
     * tile whose click runs the adapter's listener.
     */
    private static View tile(RecyclerView courses, int position) {
        RecyclerView.Adapter adapter = courses.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(courses, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theHomeTabSignsInToChatAndSendsThePushId() {
        open("u1");
        assertEquals("im-u1", JMessageClient.getMyInfo().getUserName());
        // The push id is sent after sign-in, so the test waits until the stored registrationId
        // equals JPush's id for this context before reading jpushType.
        until(() -> Peek.user("u1", "registrationId").equals(JPushInterface.getRegistrationID(main)));
        assertEquals("Android", Peek.user("u1", "jpushType"));
    }

    @Test
    public void anArticleMarkedNotInterestedStaysGoneAfterARefresh() {
        open("u1");
        View row = articles().getAdapter().getView(0, null, articles());
        // The first tap hides articale_de and offers articale_delete; the second removes the row,
        // taking the count from 4 to 3.
        row.findViewById(R.id.articale_de).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.articale_de).getVisibility());
        row.findViewById(R.id.articale_delete).performClick();
        assertEquals(3, articles().getAdapter().getCount());
        // Peek.size counts the stored not-interested records, so one entry means the server
        // recorded the hidden article.
        until(() -> Peek.size("articleNotInterested") == 1);

        // Keeping the old adapter lets the wait tell the reloaded list apart from the current one.
        Adapter before = articles().getAdapter();
        ((SmartRefreshLayout) main.findViewById(R.id.refresh)).autoRefresh(0);
        // the home tab reloads a second after the pull starts, and the start can wait for a frame
        wait(1100);
        until(() -> articles().getAdapter() != before && pager().getAdapter().getCount() == 5);
        // After the reload there are still 3 rows, and the first is a2's title, so the hidden
        // first article stays hidden.
        assertEquals(3, articles().getAdapter().getCount());
        assertEquals("初中数学学习方法", text(articles().getAdapter().getView(0, null, articles()), R.id.articale_title));
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.home_indicator)).getChildCount());
    }

    /**
     * instantiateItem builds the page view for the given position directly, so its click runs
     * without the pager being scrolled there.
     */
    private Intent tapPage(int position, Class<?> screen) {
        ((View) pager().getAdapter().instantiateItem(pager(), position)).performClick();
        return awaitStarted(main, screen);
    }

    @Test
    public void bannerPagesOpenWhatTheyLinkTo() {
        open("u1");
        assertEquals(FILES + "sample.pdf", tapPage(0, PdfAvtivity.class).getStringExtra("pdf_url"));
        Intent video = tapPage(1, VideoActivity.class);
        assertEquals("http://media.example/video/banner2.mp4", video.getStringExtra("videourl"));
        assertEquals("http://media.example/img/banner2.png", video.getStringExtra("imageurl"));
        assertEquals("c1", tapPage(2, CoursesDetailActivity.class).getStringExtra("classid"));
        assertEquals("s1", tapPage(3, VideoCourseDetailActivity.class).getStringExtra("sectionid"));
        Intent article = tapPage(4, ArticleWebViewActivity.class);
        assertEquals(FILES + "article.html", article.getStringExtra("url"));
        assertEquals("lunbo", article.getStringExtra("lunbo"));
    }

    @Test
    public void aClassAVideoAndAnArticleOpenTheirScreens() {
        open("u1");
        tile(main.findViewById(R.id.home_rv_course), 1).performClick();
        assertEquals("c2", awaitStarted(main, CoursesDetailActivity.class).getStringExtra("classid"));

        GridView videos = main.findViewById(R.id.grid_view);
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.home_audition).performClick();
        Intent video = awaitStarted(main, VideoActivity.class);
        assertEquals("http://media.example/video/free1.mp4", video.getStringExtra("videourl"));
        assertEquals("免费试听第1课", video.getStringExtra("videoname"));
        assertEquals("fv1", video.getStringExtra("videoid"));
        assertEquals("http://media.example/img/free1.png", video.getStringExtra("imageurl"));

        // Passing position 1 runs the list's item listener for the second article, whose id a2
        // ends up in the URL.
        articles().performItemClick(articles().getAdapter().getView(1, null, articles()), 1, 1);
        Intent article = awaitStarted(main, ArticleWebViewActivity.class);
        assertEquals(FILES + "article.html?articleId=a2", article.getStringExtra("url"));
        ArticleWebViewActivity page = Robolectric.buildActivity(ArticleWebViewActivity.class, article).setup().get();
        assertEquals("初中数学学习方法", text(page, R.id.title));
    }

    @Test
    public void quickEntriesAndMoreLinksOpenTheirScreens() {
        open("u1");
        // ids and screens are parallel: clicking ids[i] must start screens[i]. awaitStarted
        // consumes the intents it passes, so each step sees only starts from its own click.
        int[] ids = {R.id.home_test, R.id.home_recorded_lesson, R.id.home_face_to_teach, R.id.home_classical_course,
                R.id.home_learning, R.id.home_rv_course_more, R.id.home_grid_view_more, R.id.home_tel, R.id.home_message};
        Class<?>[] screens = {EntranceTestActivity.class, RecordedLessonActivity.class, FaceToTeachActivity.class,
                ClassicalCourseActivity.class, LearningAbilityMoreActivity.class, CourseMoreActivity.class,
                VideoMoreActivity.class, ClassAddressActivity.class, JpushMessageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            awaitStarted(main, screens[i]);
        }
    }

    /** Taps home_scan, shows the scanner the code, hands its result back and reads (then closes) the alert. */
    private String scan(String code) throws Exception {
        click(main, R.id.home_scan);
        Intent started = awaitStarted(main, CommonScanActivity.class);
        // The home screen must open the scanner with the same ScanMode that ScanResultTest.scan
        // uses, 512.
        assertEquals(512, started.getIntExtra("ScanMode", 0));
        CommonScanActivity scan = Robolectric.buildActivity(CommonScanActivity.class, started).setup().get();
        ScanResultTest.showCode(scan, code);
        until(scan::isFinishing);
        // receiveResult hands the scanner's result code and intent to main's onActivityResult, as
        // the system would after the scanner finishes.
        shadowOf(main).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String text = text(alert.getWindow().getDecorView(), R.id.tv_alert);
        // Tapping tv_ok must close the alert, so the next scan's getLatestAlertDialog finds the
        // new alert rather than this one.
        alert.findViewById(R.id.tv_ok).performClick();
        assertFalse(alert.isShowing());
        return text;
    }

    @Test
    public void aScannedCodeShowsTheServersAnswer() throws Exception {
        open("u1");
        // Only the first opening adds the blank line and the pointer to the 我的 tab; the repeat
        // answer and plain text appear as the scanner returned them.
        assertEquals("词法时态已开通\n\n请在【我的】模块查看详情！", scan(ScanResultTest.LEXICAL));
        assertEquals("您已开通，无需重复扫码", scan(ScanResultTest.LEXICAL));
        assertEquals("hello", scan("hello"));
    }

    private Dialog advert(String isOldStudent) {
        // isEngTrainingBuy "1" makes the advert show. isOldStudent "0" leads its image to
        // EnglishNewCampActivity and "1" to EnglishOldCampActivity.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isEngTrainingBuy", "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "isOldStudent", isOldStudent);
        open("u2");
        // Half a second of looper time lets the advert dialog appear after the home tab has
        // loaded.
        wait(500);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void anEnglishCampBuyerSeesTheAdvertOfTheSignUp() {
        Dialog ad = advert("0");
        ad.findViewById(R.id.advertisement_close).performClick();
        assertFalse(ad.isShowing());

        // advert calls open again, so this builds a fresh MainActivity and replaces main.
        ad = advert("0");
        ad.findViewById(R.id.advertisement_iv).performClick();
        assertFalse(ad.isShowing());
        awaitStarted(main, EnglishNewCampActivity.class);

        advert("1").findViewById(R.id.advertisement_iv).performClick();
        awaitStarted(main, EnglishOldCampActivity.class);
    }

    @Test
    public void leavingBeforeTheAnswersAndTheAdvertIsQuiet() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isEngTrainingBuy", "1");
        signIn("u2", "t-u2");
        // The activity is built and destroyed while Peek.lock() is held. The looper time and
        // settle that follow let late answers and any timed advert run, yet no dialog may appear.
        synchronized (Peek.lock()) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        wait(500);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStaleSessionSendsTheUserToSignInAndLeavesChat() {
        // Token "old" makes the home tab's requests end in the login-expired toast.
        start("u1", "old");
        awaitToast("登录已失效，请重新登录");
        awaitStarted(main, LoginActivity.class);
        // getMyInfo being null shows the chat account was signed out on the way to the login
        // screen.
        assertNull(JMessageClient.getMyInfo());
    }
}

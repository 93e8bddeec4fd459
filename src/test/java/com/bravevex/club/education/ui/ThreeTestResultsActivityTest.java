/*
 * Exercises the result screen for one finished paper. It checks the score, an answer sheet grouped
 * by topic type with wrong answers in red, each row's link to a topic-detail page, a photo strip
 * capped at four pictures, and a refusal when the paper belongs to another user. The sheet is
 * measured and laid out by hand, because findViewHolderForAdapterPosition only returns holders
 * that are laid out.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ThreeTestResultsActivityTest extends AppTest {

    private static ThreeTestResultsActivity open(String id) {
        return Robolectric.buildActivity(ThreeTestResultsActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    private static String cell(RecyclerView rv, int position, int id) {
        // This returns null for a position with no bound holder, so it must be used only after the
        // manual layout in the test.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoreAndTheAnswerSheetByTopicType() {
        signIn("u2", "t-u2");
        ThreeTestResultsActivity results = open("up1");
        assertEquals("测试结果", text(results, R.id.title));
        // The score and the sheet arrive in the same answer, so waiting for the score also waits
        // for the sheet data.
        until(() -> text(results, R.id.result_score).equals("85分"));
        RecyclerView rv = results.findViewById(R.id.rv_sheet);
        // A 1000 by 3000 pixel box gives all seven items room, so every position gets a bound
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        // Seven items hold the two topic-type headers plus the question rows: position 2 shows
        // question 2 and position 6 shows question 5, so each header shifts the numbering by one
        // item.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("一、单项选择", cell(rv, 0, R.id.tv_head));
        assertEquals("2", cell(rv, 2, R.id.tv_sheetRow1));
        assertEquals("C", cell(rv, 2, R.id.tv_sheetRow2));
        assertEquals("B", cell(rv, 2, R.id.tv_sheetRow3));
        TextView wrong = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_sheetRow3);
        TextView right = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sheetRow3);
        // Question 2's third column ("B") differs from its second ("C") and is painted opaque red
        // (ARGB 0xFFFF0000); row 1's third column is not.
        assertEquals(0xFFFF0000, wrong.getCurrentTextColor());
        assertNotEquals(0xFFFF0000, right.getCurrentTextColor());
        assertEquals("二、完形填空", cell(rv, 4, R.id.tv_head));
        assertEquals("5", cell(rv, 6, R.id.tv_sheetRow1));

        // The fourth column of a sheet row opens the topic-detail page for that row's detailsId.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_sheetRow4).performClick();
        Intent next = awaitStarted(results, ThreeTestResultWebviewActivity.class);
        ThreeTestResultWebviewActivity web = Robolectric.buildActivity(ThreeTestResultWebviewActivity.class, next).setup().get();
        assertEquals("题目解析", text(web, R.id.title));
        assertEquals("http://www.school-app.example:8020/xdjywebmanager/statics/html/test/topicDetail.html?detailsId=d2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aRowReusedForARightAnswerDropsTheRed() {
        signIn("u2", "t-u2");
        ThreeTestResultsActivity results = open("up1");
        until(() -> text(results, R.id.result_score).equals("85分"));
        RecyclerView rv = results.findViewById(R.id.rv_sheet);
        // Creates and binds a holder by hand to copy recycling: the same holder is bound first to
        // wrong row 2 and then to right row 1.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(2));
        rv.getAdapter().bindViewHolder(holder, 2);
        TextView answer = holder.itemView.findViewById(R.id.tv_sheetRow3);
        assertEquals(0xFFFF0000, answer.getCurrentTextColor());
        // On rebinding, the holder shows row 1's answer; if binding did not also reset the color,
        // the red from row 2 would remain.
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals("A", answer.getText().toString());
        assertNotEquals(0xFFFF0000, answer.getCurrentTextColor());
    }

    @Test
    public void picturesAreUploadedUpToFourAndALongPressDeletesOne() throws IOException {
        signIn("u2", "t-u2");
        ThreeTestResultsActivity results = open("up1");
        LinearLayout photos = results.findViewById(R.id.ll_photo);
        until(() -> photos.getChildCount() == 1);
        assertEquals(View.VISIBLE, results.findViewById(R.id.add_photo).getVisibility());

        click(results, R.id.add_photo);
        // add_photo starts a picker for a result, asking for any image type and allowing several
        // to be picked at once.
        ShadowActivity.IntentForResult gallery = shadowOf(results).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(188, gallery.requestCode);

        // RESULT_OK with an empty intent, which has no ClipData, must add nothing; the strip keeps
        // its single child.
        shadowOf(results).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(1, photos.getChildCount());

        // Four picture URIs: the raw URI that creates the ClipData, plus three more items.
        ClipData picked = ClipData.newRawUri("", picture());
        for (int i = 0; i < 3; i++) {
            picked.addItem(new ClipData.Item(picture()));
        }
        Intent data = new Intent();
        data.setClipData(picked);
        shadowOf(results).receiveResult(gallery.intent, Activity.RESULT_OK, data);
        // The strip ends with four children and add_photo is then hidden, so four is where adding
        // stops.
        until(() -> photos.getChildCount() == 4);
        assertEquals(View.GONE, results.findViewById(R.id.add_photo).getVisibility());

        // A long press removes one picture; below four, add_photo shows again.
        photos.getChildAt(0).performLongClick();
        until(() -> photos.getChildCount() == 3);
        assertEquals(View.VISIBLE, results.findViewById(R.id.add_photo).getVisibility());
    }

    private static Uri picture() throws IOException {
        // A temporary file stands in for a picked image; deleteOnExit removes it when the JVM
        // ends.
        File f = File.createTempFile("pick", ".jpg");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return Uri.fromFile(f);
    }

    @Test
    public void anotherUsersPaperIsRefused() {
        // u1 asks for "up1", u2's paper, and gets the not-found toast.
        signIn("u1", "t-u1");
        open("up1");
        awaitToast("试卷不存在");
    }

    @Test
    public void staleTokenGoesToLogin() {
        signIn("u2", "old");
        ThreeTestResultsActivity results = open("up1");
        awaitStarted(results, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
    }
}

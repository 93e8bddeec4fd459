/*
 * Checks that the school QR-code cards on the order-finished screen drop the old image when a
 * holder is rebound. The helper binds one card to the first school and waits for its bitmap. It
 * then rebinds the same holder to the last school, which has no code. The screen's own adapter and
 * a group adapter built from parsed JSON are both run through it, and their long-press listeners
 * must never fire.
 */
package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.bravevex.club.education.adapter.EnglishWeiXinAdapter;
import com.bravevex.club.education.adapter.WeChatGroupAdapter;
import com.bravevex.club.education.bean.SchoolDataBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class OrderEnglishSucessFinishedActivityTest extends AppTest {

    private static OrderEnglishSucessFinishedActivity open() {
        signIn("u1", "t-u1");
        OrderEnglishSucessFinishedActivity done = Robolectric.buildActivity(OrderEnglishSucessFinishedActivity.class).setup().get();
        RecyclerView schools = done.findViewById(R.id.rv_school);
        until(() -> schools.getChildCount() > 0);
        return done;
    }

    /** A card shows the first school's QR code, then is reused for the last school, which has none. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ImageView reusedForTheLastSchool(RecyclerView.Adapter adapter, RecyclerView parent) {
        // Creating and binding the holder by hand reproduces one card being reused for two
        // positions, without scrolling the list.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(card, 0);
        ImageView qr = card.itemView.findViewById(R.id.school_iv);
        // The image loads asynchronously, so the wait makes sure a bitmap is really set before the
        // rebind; otherwise the later check would pass without testing anything.
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        adapter.onBindViewHolder(card, adapter.getItemCount() - 1);
        return qr;
    }

    @Test
    public void reusedCardOfASchoolWithoutQrCodeShowsNoneAndTakesNoLongPress() {
        OrderEnglishSucessFinishedActivity done = open();
        RecyclerView schools = done.findViewById(R.id.rv_school);
        EnglishWeiXinAdapter adapter = (EnglishWeiXinAdapter) schools.getAdapter();
        // Both adapters report long presses into this one list, so the final size check covers
        // them both.
        List<Integer> pressed = new ArrayList<>();
        adapter.setOnItemLongClickListener(pressed::add);
        ImageView qr = reusedForTheLastSchool(adapter, schools);
        assertFalse(qr.getDrawable() instanceof BitmapDrawable);
        qr.performLongClick();
        assertTrue(pressed.isEmpty());

        // the school-group cards read the same school list
        SchoolDataBean data = new Gson().fromJson("{\"result\":{\"schoolList\":["
                + "{\"schoolName\":\"中关村校区\",\"qrcodeList\":[{\"qrcodeUrl\":\"http://media.example:8010/xdjyAPIService/files/qr1.png\"}]},"
                + "{\"schoolName\":\"亦庄校区\",\"qrcodeList\":[]}]}}", SchoolDataBean.class);
        // The parsed list has two schools: the first has one code and the last has an empty
        // qrcodeList, so index getItemCount() - 1 is the school without a code.
        WeChatGroupAdapter groups = new WeChatGroupAdapter(done, data.getResult().getSchoolList());
        groups.setOnItemLongClickListener(pressed::add);
        ImageView groupQr = reusedForTheLastSchool(groups, schools);
        assertFalse(groupQr.getDrawable() instanceof BitmapDrawable);
        groupQr.performLongClick();
        assertEquals(0, pressed.size());
    }
}

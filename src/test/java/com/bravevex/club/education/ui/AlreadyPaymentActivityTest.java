package com.bravevex.club.education.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlreadyPaymentActivityTest extends AppTest {

    @Test
    public void listsTheSectionsByName() {
        signIn("u1", "t-u1");
        AlreadyPaymentActivity paid = Robolectric.buildActivity(AlreadyPaymentActivity.class).setup().get();
        ListView list = paid.findViewById(R.id.lv_alreadypay);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("已付款", text(paid, R.id.title));
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("语文微课 第10节", ((TextView) row.findViewById(R.id.pay_tv2)).getText().toString());
    }
}

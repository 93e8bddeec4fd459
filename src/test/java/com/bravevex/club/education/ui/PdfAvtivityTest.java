/*
 * Opens the PDF screen with a pdf_url extra under ShadowPdfProcessor. A served file must fill one
 * list row per page, and a file that is not there must reveal the failure view.
 */
package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = ShadowPdfProcessor.class)
public class PdfAvtivityTest extends AppTest {

    private static PdfAvtivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfAvtivity.class).putExtra("pdf_url", url);
        return Robolectric.buildActivity(PdfAvtivity.class, intent).setup().get();
    }

    @Test
    public void theServedPdfShowsOneRowPerPage() {
        PdfAvtivity pdf = open("http://media.example:8010/xdjyAPIService/files/sample.pdf");
        assertEquals("详情", text(pdf, R.id.title));
        // The served sample yields two rows, one per page, and the pdfno view must stay gone.
        until(() -> rows(list(pdf, R.id.lv_pdf)) == 2);
        assertEquals(View.GONE, pdf.findViewById(R.id.pdfno).getVisibility());
    }

    @Test
    public void aMissingFileShowsTheFailure() {
        PdfAvtivity pdf = open("http://media.example:8010/xdjyAPIService/files/none.pdf");
        // A URL the server does not serve must end with pdfno visible.
        until(() -> pdf.findViewById(R.id.pdfno).getVisibility() == View.VISIBLE);
    }
}

/*
 * Under Robolectric, opening a PDF goes through create, which must run before any other call.
 * create reads the whole descriptor as ISO-8859-1 text, counts page objects and keeps the width
 * and height of the first MediaBox it finds. Every later size query returns those fields whatever
 * page index is asked for. Rendering, retaining, releasing and teardown are accepted and do
 * nothing, so a bitmap passed to renderPage keeps whatever pixels it already had.
 */
package com.bravevex.club.education.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test stand-in for the PDF engine behind the framework's PdfRenderer (native pdfium, which does not run
 * under Robolectric): it reads the page count and the first MediaBox from the file and draws nothing.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * pages is only ever added to, so it starts from zero only on a fresh instance.
     */
    private int pages;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // ISO-8859-1 maps every byte to exactly one char, so binary streams inside the file cannot
        // break decoding.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // The negative lookahead keeps "/Type /Pages", the page tree node, out of the count: a
        // one-page file with a Pages root counts 1, not 2.
        Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
        while (page.find()) {
            pages++;
        }
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)").matcher(text);
        // A file with no page object or no MediaBox is rejected with an IOException, not opened as
        // a document with zero pages or zero size.
        if (pages == 0 || !box.find()) {
            throw new IOException("not a PDF");
        }
        // Size is the upper-right corner minus the lower-left one: "[0 0 612 792]" gives 612 by
        // 792. Only non-negative whole-number coordinates match, so a box written with decimals or
        // negatives is not found.
        width = Integer.parseInt(box.group(3)) - Integer.parseInt(box.group(1));
        height = Integer.parseInt(box.group(4)) - Integer.parseInt(box.group(2));
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int page) {
        // The page argument is ignored; every page reports the size of the first MediaBox.
        return width;
    }

    @Implementation
    protected int getPageHeight(int page) {
        return height;
    }

    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}

/*
 * Fetches the PDF named by the pdf_url extra and shows each page as a bitmap in a list. onCreate
 * calls download, which writes the file into one fixed cache file and then calls render back on
 * the UI thread. render draws every page into the shared pages list and attaches PageAdapter,
 * which reads that list directly. A failed download, a render error or a document with no pages
 * all end with the pdfno view shown instead.
 */
package com.bravevex.club.education.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.R;
import com.bravevex.club.education.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @descrip《PDF详情》 extra: pdf_url. The file is downloaded to the cache and each page shown as an image.
 */
public class PdfAvtivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_pdf;
    private TextView pdfno;
    /**
     * Filled only by render and read by PageAdapter; it holds one full-width bitmap per page and
     * is never cleared here.
     */
    private final List<Bitmap> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ((TextView) findViewById(R.id.title)).setText("详情");
        findViewById(R.id.back).setOnClickListener(this);
        lv_pdf = (ListView) findViewById(R.id.lv_pdf);
        pdfno = (TextView) findViewById(R.id.pdfno);
        download(getIntent().getStringExtra("pdf_url"));
    }

    /** Downloads on a worker thread, then shows the pages on the main thread. */
    private void download(final String url) {
        // The same cache file name is used every time, so each download overwrites the previous
        // file.
        final File file = new File(getCacheDir(), "pdf_view.pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set only after the whole body has been copied, so a partly written file is never
                // treated as downloaded.
                boolean ok = false;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        ok = true;
                    }
                    response.close();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                final boolean downloaded = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The download can finish after the user has left, and skipping the UI
                        // work then avoids rendering into a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (!downloaded || !render(file)) {
                            pdfno.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    /** Renders every page at the list width; false when the file gives no page. */
    private boolean render(File file) {
        // Pages are scaled to the list's width; before the list is laid out that width is 0, so
        // the screen width is used instead.
        int width = lv_pdf.getWidth() > 0 ? lv_pdf.getWidth() : getResources().getDisplayMetrics().widthPixels;
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Keeps the page's aspect ratio using integer math: a 612 x 792 page at width 1080
                // gives 1080 * 792 / 612 = 1397. The inner max stops a zero page width from
                // dividing by zero, and the outer one stops a zero height from reaching
                // createBitmap.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // PdfRenderer draws only the page content, so the bitmap is filled white first;
                // otherwise blank areas would stay transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                pages.add(bitmap);
            }
            renderer.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        if (pages.isEmpty()) {
            return false;
        }
        lv_pdf.setAdapter(new PageAdapter());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /** One ImageView per page. */
    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PdfAvtivity.this);
                // Full width combined with adjustViewBounds makes each row's height follow its
                // bitmap's aspect ratio.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
            }
            imageView.setImageBitmap(pages.get(position));
            return imageView;
        }
    }
}

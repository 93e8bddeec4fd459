package com.bravevex.club.education.ui;

import static com.bravevex.club.education.ui.Lists.awaitRows;
import static com.bravevex.club.education.ui.Lists.list;
import static com.bravevex.club.education.ui.Lists.rowText;
import static com.bravevex.club.education.ui.Lists.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.bravevex.club.education.AppTest;
import com.bravevex.club.education.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.Backend;

public class FaceToTeachActivityTest extends AppTest {

    @Test
    public void listsTheFaceToFaceClasses() {
        signIn("u1", "t-u1");
        FaceToTeachActivity face = Robolectric.buildActivity(FaceToTeachActivity.class).setup().get();
        assertEquals("面授课", text(face, R.id.title));
        ListView lv = list(face, R.id.lv_classical_course);
        awaitRows(lv, 1);
        assertEquals("面授班", rowText(lv, 0, R.id.coursemore_tv1));
        assertEquals("初一数学秋季班", rowText(lv, 0, R.id.coursemore_tv2));
    }

    @Test
    public void aFailedLoadMoreIsTriedAgainAndComingBackLoadsTheNextPage() throws Exception {
        seedFaceClasses(20);
        signIn("u1", "t-u1");
        ActivityController<FaceToTeachActivity> controller = Robolectric.buildActivity(FaceToTeachActivity.class).setup();
        FaceToTeachActivity face = controller.get();
        SmartRefreshLayout refresh = face.findViewById(R.id.refresh);
        ListView lv = list(face, R.id.lv_classical_course);
        awaitRows(lv, 10);

        Backend.stop();
        try {
            refresh.autoLoadmore();
            awaitToast("网络请求失败，请稍后重试");
        } finally {
            Backend.start();
        }
        assertEquals(View.GONE, face.findViewById(R.id.courseno).getVisibility());
        refresh.autoLoadmore();
        awaitRows(lv, 20);
        assertEquals("加开面授班10", rowText(lv, 10, R.id.coursemore_tv2));

        tapRow(lv, 0);
        awaitStarted(face, CoursesDetailActivity.class);
        controller.pause().resume();
        refresh.autoLoadmore();
        awaitRows(lv, 21);
        settle();
        assertEquals(21, lv.getAdapter().getCount());
    }

    /** Reloads the backend with that many more face-to-face classes (type 1) after the seeded ones. */
    private static void seedFaceClasses(int count) throws Exception {
        Path seed = Paths.get("stubs/server/data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray classes = data.getAsJsonArray("classes");
        JsonObject model = classes.get(0).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            JsonObject c = model.deepCopy();
            c.addProperty("classId", "x" + i);
            c.addProperty("className", "加开面授班" + i);
            classes.add(c);
        }
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.toString());
        try {
            Backend.reset();
        } finally {
            System.clearProperty("backend.data");
            Files.delete(file);
        }
    }
}

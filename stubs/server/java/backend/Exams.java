// Entrance and camp tests of the backend stand-in: entrance tests and their history, the camp's three tests and
// their results (with the paper photos and the picture upload), and the points log.
package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.nextId;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Exams {
    /** Where uploaded pictures are served (Courses' files route). */
    static final String FILES = "http://www.school-app.example:8010/xdjyAPIService/files/";

    private Exams() {
    }

    /** One page (startNum 1-based, pageSize) of the rows: {list, isLastPage}; null when the numbers are bad. */
    static JsonObject page(List<JsonObject> rows, JsonObject req) {
        int page, size;
        try {
            page = Integer.parseInt(str(req, "startNum"));
            size = Integer.parseInt(str(req, "pageSize"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (page < 1 || size < 1) return null;
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(rows.size(), from + size); i++) {
            out.add(rows.get((int) i));
        }
        JsonObject res = new JsonObject();
        res.add("list", out);
        res.addProperty("isLastPage", (long) page * size >= rows.size());
        return res;
    }

    /** The objects of the collection whose userId is the user's, in stored order. */
    private static List<JsonObject> mine(String collection, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(collection)) {
            if (e.isJsonObject() && str(u, "userId").equals(str(e.getAsJsonObject(), "userId"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Newest first by createTime ("yyyy-MM-dd"); among equal dates the later stored comes first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return sorted;
    }

    /** The user's paper result of that id, or null. */
    private static JsonObject paperResult(JsonObject req, JsonObject u) {
        JsonObject r = find("paperResults", "userTestPaperId", str(req, "userTestPaperId"));
        return r != null && str(r, "userId").equals(str(u, "userId")) ? r : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(from, k));
        return o;
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("classService/getQuesttionList", req -> {
            user(req);
            String gradeId = str(req, "gradeId"), subjectId = str(req, "subjectId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : list("entranceTests")) {
                JsonObject t = e.getAsJsonObject();
                if (!gradeId.isEmpty() && !gradeId.equals(str(t, "gradeId"))) continue;
                if (!subjectId.isEmpty() && !subjectId.equals(str(t, "subjectId"))) continue;
                rows.add(copy(t, "questionsId", "questionsName", "recommendName", "subjectType"));
            }
            JsonObject res = page(rows, req);
            return res == null ? fail("101", "分页参数有误") : ok("获取成功", res);
        });

        r.put("classService/getQuesttionHistory", req -> {
            JsonObject u = user(req);
            List<JsonObject> records = mine("testRecords", u);
            Collections.reverse(records);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : records) {
                JsonObject t = find("entranceTests", "questionsId", str(rec, "questionsId"));
                JsonObject row = copy(rec, "uqId", "trueNum", "falseNum");
                row.addProperty("questionsName", str(t, "questionsName"));
                row.addProperty("subjectType", str(t, "subjectType"));
                rows.add(row);
            }
            JsonObject res = page(rows, req);
            return res == null ? fail("101", "分页参数有误") : ok("获取成功", res);
        });

        r.put("classService/getQuestionsInfo", req -> {
            JsonObject u = user(req);
            JsonObject rec = find("testRecords", "uqId", str(req, "uqId"));
            if (rec == null || !str(rec, "userId").equals(str(u, "userId"))) return fail("0", "记录不存在");
            JsonObject t = find("entranceTests", "questionsId", str(rec, "questionsId"));
            String classId = "", className = "";
            try {
                if (t != null && Integer.parseInt(str(rec, "totalScoreNum")) >= Integer.parseInt(str(t, "passScore"))) {
                    JsonObject c = find("classes", "classId", str(t, "recommendClassId"));
                    if (c != null) {
                        classId = str(c, "classId");
                        className = str(c, "className");
                    }
                }
            } catch (NumberFormatException ignored) {
                // a score that is not a number matches no class
            }
            JsonObject res = copy(rec, "uqId", "totalScoreNum");
            res.addProperty("classId", classId);
            res.addProperty("className", className);
            return ok("获取成功", res);
        });

        r.put("testpaperService/getWeekThreeTimePaperList", req -> {
            JsonObject u = user(req);
            List<JsonObject> results = mine("paperResults", u);
            JsonArray out = new JsonArray();
            for (JsonElement e : list("campPapers")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject row = copy(p, "testPaperId", "testPaperName", "subjectType", "lengthTime");
                String done = "";
                for (JsonObject res : results) {
                    if (str(res, "testPaperId").equals(str(p, "testPaperId"))) done = str(res, "userTestPaperId");
                }
                row.addProperty("userTestPaperId", done);
                row.addProperty("isTest", done.isEmpty() ? "1" : "2");
                out.add(row);
            }
            JsonObject res = new JsonObject();
            res.add("list", out);
            return ok("获取成功", res);
        });

        r.put("testpaperService/getTestpaperList", req -> {
            JsonObject u = user(req);
            JsonArray out = new JsonArray();
            for (JsonObject p : newestFirst(mine("paperResults", u))) {
                JsonObject row = copy(p, "userTestPaperId", "createTime", "hourTime", "score");
                row.addProperty("testPaperName", str(find("campPapers", "testPaperId", str(p, "testPaperId")), "testPaperName"));
                out.add(row);
            }
            JsonObject res = new JsonObject();
            res.add("list", out);
            return ok("获取成功", res);
        });

        r.put("testpaperService/getTestpaperDetails", req -> {
            JsonObject u = user(req);
            JsonObject p = paperResult(req, u);
            if (p == null) return fail("0", "试卷不存在");
            JsonObject res = copy(p, "userId", "userTestPaperId", "score", "ponits", "isChangeImage", "isImgPoints",
                    "testPaperVideoUrl", "videoImageUrl");
            res.add("topicTypeList", array(p, "topicTypeList").deepCopy());
            res.add("imageList", array(p, "imageList").deepCopy());
            return ok("获取成功", res);
        });

        r.put("testpaperService/saveTestPaperImage", req -> {
            JsonObject u = user(req);
            JsonObject p = paperResult(req, u);
            if (p == null) return fail("0", "试卷不存在");
            String url = str(req, "imageUrl");
            if (url.isEmpty()) return fail("0", "图片地址不能为空");
            JsonArray images = array(p, "imageList");
            if (images.size() >= 4) return fail("0", "最多上传4张");
            images.add(url);
            return ok("保存成功", null);
        });

        r.put("testpaperService/deleteTestPaperImage", req -> {
            JsonObject u = user(req);
            JsonObject p = paperResult(req, u);
            if (p == null) return fail("0", "试卷不存在");
            JsonArray images = array(p, "imageList");
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getAsString().equals(str(req, "imageUrl"))) {
                    images.remove(i);
                    return ok("删除成功", null);
                }
            }
            return fail("0", "图片不存在");
        });

        // multipart, file part "1"; no token. The bytes stay in memory (state "uploads").
        r.put("fileService/uploadResource", req -> {
            if (!req.has("1@bytes")) return fail("0", "上传失败");
            String id = nextId("uploads", "id", "up");
            JsonObject up = new JsonObject();
            up.addProperty("id", id);
            up.addProperty("name", id + ".jpg");
            up.addProperty("data", str(req, "1@bytes"));
            list("uploads").add(up);
            return ok("上传成功", FILES + id + ".jpg");
        });

        r.put("testpaperService/getPointsLogList", req -> {
            JsonObject u = user(req);
            List<JsonObject> log = mine("pointsLog", u);
            long total = 0;
            for (JsonObject e : log) {
                try {
                    total += Long.parseLong(str(e, "points").replace("+", ""));
                } catch (NumberFormatException ignored) {
                    // not a number: adds nothing
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : newestFirst(log)) rows.add(copy(e, "pointsDesc", "points", "createTime"));
            JsonObject res = page(rows, req);
            if (res == null) return fail("101", "分页参数有误");
            JsonObject balance = null;
            for (JsonObject b : mine("pointsBalances", u)) balance = b;
            res.addProperty("totalPoints", String.valueOf(total));
            res.addProperty("balancePoints", balance == null ? "0" : str(balance, "balancePoints"));
            res.addProperty("endTime", balance == null ? "" : str(balance, "endTime"));
            return ok("获取成功", res);
        });
    }
}

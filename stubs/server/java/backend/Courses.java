// Courses and videos routes of the backend stand-in: course lists and filters, schools, free and question
// videos, recorded sections with their comments, carousels, and the small files that links point at.
package backend;

import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.state;
import static backend.Backend.str;
import static backend.Backend.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Courses {
    /** The "online" value: the payType of a section order and of every section. */
    static final String ONLINE = "S";

    private Courses() {
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("classService/getClassesBySearch", req -> {
            user(req);
            String classType = str(req, "classType"), gradeId = str(req, "gradeId"), subjectId = str(req, "subjectId"),
                    classLevel = str(req, "classLevel"), weekDay = str(req, "weekDay"), schoolId = str(req, "schoolId"),
                    keyword = str(req, "keyword");
            return page(req, list("classes"), c -> matches(c, "classType", classType)
                    && matches(c, "gradeId", gradeId)
                    && matches(c, "subjectId", subjectId)
                    && matches(c, "classLevel", classLevel)
                    && (weekDay.isEmpty() || attendsOn(c, weekDay))
                    && matches(c, "schoolId", schoolId)
                    && str(c, "className").contains(keyword), Courses::classItem);
        });

        r.put("classService/getClassRecommended", req -> {
            user(req);
            return page(req, list("classes"), c -> c.has("recommended") && c.get("recommended").getAsBoolean(), Courses::classItem);
        });

        r.put("classService/getClassSrarchInfo", req -> {
            user(req);
            JsonObject res = state().has("classSearch") ? state().getAsJsonObject("classSearch").deepCopy() : new JsonObject();
            res.add("schoolList", schools());
            return ok("获取成功", res);
        });

        r.put("commonService/getSchoolList", req -> {
            user(req);
            JsonObject res = new JsonObject();
            res.add("schoolList", schools());
            return ok("获取成功", res);
        });

        r.put("classService/getClassFreeOnline", req -> {
            user(req);
            return page(req, list("freeVideos"), v -> true, v -> pick(v, "videoId", "videoName", "videoUrl", "imageUrl"));
        });

        r.put("sectionService/getSectionList", req -> {
            user(req);
            String sectionType = str(req, "sectionType");
            return page(req, list("sections"), s -> matches(s, "sectionType", sectionType), s -> {
                JsonObject item = pick(s, "sectionId", "sectionName", "imageUrl");
                item.addProperty("payType", ONLINE);
                return item;
            });
        });

        r.put("sectionService/getSectionDetail", req -> {
            JsonObject u = user(req);
            JsonObject s = find("sections", "sectionId", str(req, "sectionId"));
            if (s == null) return fail("0", "课程不存在");
            JsonObject res = pick(s, "sectionId", "sectionName", "sectionDesc", "teacherName");
            res.addProperty("isBuy", bought(u, str(s, "sectionId")) ? "1" : "2");
            res.add("videoList", array(s, "videoList"));
            res.add("commentList", array(s, "commentList"));
            return ok("获取成功", res);
        });

        r.put("sectionService/sectionComment", req -> {
            JsonObject u = user(req);
            String desc = str(req, "commentDesc");
            if (desc.trim().isEmpty()) return fail("0", "评价内容不能为空");
            JsonObject s = find("sections", "sectionId", str(req, "sectionId"));
            if (s == null) return fail("0", "课程不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("commentDesc", desc);
            comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String nickName = str(u, "nickName");
            comment.addProperty("nickName", nickName.isEmpty() ? str(u, "mobile") : nickName);
            comment.addProperty("avatarUrl", str(u, "avatarUrl"));
            JsonArray comments = new JsonArray();
            comments.add(comment);
            comments.addAll(array(s, "commentList"));
            s.add("commentList", comments);
            return ok("评价成功", null);
        });

        r.put("sectionService/getVideoForQuestionList", req -> {
            user(req);
            return page(req, list("questionVideos"), v -> true, v -> pick(v, "qrId", "qrTitle", "videoUrl", "imageUrl"));
        });

        r.put("commonService/getCarouselList", req -> {
            user(req);
            String isCarousel = str(req, "isCarousel");
            return page(req, list("carousels"), c -> matches(c, "isCarousel", isCarousel),
                    c -> pick(c, "imageUrl", "linkType", "carouselUrl", "linkId"));
        });
    }

    /** GET …/files/{name}: the raw bytes of an in-memory upload or of stubs/server/files/{name}; true when the path was a file link. */
    static boolean file(HttpExchange ex, String[] parts) throws IOException {
        if (parts.length < 2 || !parts[parts.length - 2].equals("files")) return false;
        String name = parts[parts.length - 1];
        byte[] upload = Mine.upload(name);
        if (upload != null) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, upload.length);
            ex.getResponseBody().write(upload);
            return true;
        }
        Path path = Paths.get("stubs/server/files", name);
        if (name.startsWith(".") || !Files.isRegularFile(path)) {
            ex.sendResponseHeaders(404, -1);
            return true;
        }
        byte[] bytes = Files.readAllBytes(path);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        return true;
    }

    /** An empty filter value matches everything. */
    private static boolean matches(JsonObject o, String key, String value) {
        return value.isEmpty() || value.equals(str(o, key));
    }

    private static boolean attendsOn(JsonObject c, String weekDay) {
        for (JsonElement a : array(c, "attendList")) {
            if (weekDay.equals(str(a.getAsJsonObject(), "weekDay"))) return true;
        }
        return false;
    }

    private static JsonObject classItem(JsonObject c) {
        JsonObject item = pick(c, "classId", "classType", "className", "startTime", "endTime", "address", "totalPrice");
        item.add("attendList", array(c, "attendList"));
        item.add("teacherList", array(c, "teacherList"));
        return item;
    }

    private static JsonArray schools() {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("schools")) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** Seeded in users[].boughtSections, or a paid online order of the user for that section. */
    private static boolean bought(JsonObject u, String sectionId) {
        for (JsonElement e : array(u, "boughtSections")) {
            if (sectionId.equals(e.getAsString())) return true;
        }
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "userId").equals(str(u, "userId")) && str(o, "payType").equals(ONLINE)
                    && str(o, "dno").equals(sectionId) && str(o, "state").equals("paid")) return true;
        }
        return false;
    }

    /** A copy of the array under key, or [] when there is none. */
    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.addProperty(k, str(o, k));
        return out;
    }

    interface Item {
        JsonObject of(JsonObject o);
    }

    /** Page startNum (1-based) of pageSize items among those that pass, as {list, isLastPage}. */
    private static JsonObject page(JsonObject req, JsonArray all, Predicate<JsonObject> keep, Item item) {
        int start, size;
        try {
            start = Integer.parseInt(str(req, "startNum"));
            size = Integer.parseInt(str(req, "pageSize"));
        } catch (NumberFormatException e) {
            return fail("101", "分页参数错误");
        }
        if (start < 1 || size < 1) return fail("101", "分页参数错误");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : all) {
            if (e.isJsonObject() && keep.test(e.getAsJsonObject())) kept.add(e.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        long from = (long) (start - 1) * size;
        for (long i = from; i < Math.min(kept.size(), from + size); i++) {
            page.add(item.of(kept.get((int) i)));
        }
        JsonObject res = new JsonObject();
        res.add("list", page);
        res.addProperty("isLastPage", from + size >= kept.size());
        return ok("获取成功", res);
    }
}

// Students of the backend stand-in: the signed-in user's students (list, detail, add, edit, delete)
// and the student self-check's lexical video list.
package backend;

import static backend.Backend.find;
import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.nextId;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Students {

    private static final String[] FIELDS = {"stuNum", "stuName", "readingGrade", "readingSchool", "targetSchool"};

    private Students() {
    }

    /** The user holding the request's token (for calls that send no userId); otherwise the 118 answer. */
    static JsonObject userByToken(JsonObject req) {
        JsonObject u = find("users", "token", str(req, "token"));
        if (u == null) throw Backend.tokenError();
        return u;
    }

    /** The student of that stuNum if it belongs to the user, else null. */
    private static JsonObject owned(JsonObject u, String stuNum) {
        JsonObject s = find("students", "stuNum", stuNum);
        return s != null && str(s, "userId").equals(str(u, "userId")) ? s : null;
    }

    /** What the app sees of a student. */
    private static JsonObject view(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : FIELDS) {
            o.addProperty(k, str(s, k));
        }
        return o;
    }

    /** False when one of the four fields the forms send is empty. */
    private static boolean complete(JsonObject req) {
        for (String k : new String[]{"stuName", "readingGrande", "readingSchool", "targetSchool"}) {
            if (str(req, k).isEmpty()) return false;
        }
        return true;
    }

    private static void fill(JsonObject s, JsonObject req) {
        s.addProperty("stuName", str(req, "stuName"));
        s.addProperty("readingGrade", str(req, "readingGrande"));
        s.addProperty("readingSchool", str(req, "readingSchool"));
        s.addProperty("targetSchool", str(req, "targetSchool"));
    }

    /** The number of a positive integer string, else -1. */
    private static int positive(String text) {
        if (!text.matches("\\d{1,9}")) return -1;
        int n = Integer.parseInt(text);
        return n >= 1 ? n : -1;
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("studentService/getStudentsList", req -> {
            JsonObject u = user(req);
            JsonArray items = new JsonArray();
            for (JsonElement e : list("students")) {
                JsonObject s = e.getAsJsonObject();
                if (!str(s, "userId").equals(str(u, "userId"))) continue;
                JsonObject item = view(s);
                item.addProperty("stuId", str(s, "stuNum")); // orders: the order's student number
                items.add(item);
            }
            JsonObject res = new JsonObject();
            res.add("list", items);
            return ok("获取成功", res);
        });

        r.put("studentService/deleteStudentInfo", req -> {
            JsonObject u = userByToken(req);
            JsonObject s = owned(u, str(req, "stuNum"));
            if (s == null) return fail("101", "学生不存在");
            list("students").remove(s);
            return ok("删除成功", str(s, "stuNum"));
        });

        r.put("studentService/getStudentInfo", req -> {
            JsonObject u = userByToken(req);
            JsonObject s = owned(u, str(req, "stuNum"));
            if (s == null) return fail("101", "学生不存在");
            return ok("获取成功", view(s));
        });

        r.put("studentService/saveStudentInfo", req -> {
            JsonObject u = user(req);
            if (!complete(req)) return fail("101", "请填写完整信息");
            JsonObject s = new JsonObject();
            s.addProperty("stuNum", nextId("students", "stuNum", ""));
            s.addProperty("userId", str(u, "userId"));
            fill(s, req);
            list("students").add(s);
            JsonArray items = new JsonArray();
            items.add(view(s));
            JsonObject res = new JsonObject();
            res.add("list", items);
            return ok("添加成功", res);
        });

        r.put("studentService/updateStudentInfo", req -> {
            JsonObject u = userByToken(req);
            JsonObject s = owned(u, str(req, "stuNum"));
            if (s == null) return fail("101", "学生不存在");
            if (!complete(req)) return fail("101", "请填写完整信息");
            fill(s, req);
            return ok("修改成功", view(s));
        });

        r.put("knowledgeService/getLexicalTenseList", req -> {
            user(req);
            int page = positive(str(req, "startNum")), size = positive(str(req, "pageSize"));
            if (page < 0 || size < 0) return fail("101", "分页参数有误");
            String type = str(req, "lexicalTensesType"), keyword = str(req, "keyword");
            JsonArray all = new JsonArray();
            for (JsonElement e : list("lexicalVideos")) {
                JsonObject v = e.getAsJsonObject();
                if (type.equals(str(v, "lexicalTensesType")) && str(v, "title").contains(keyword)) all.add(v);
            }
            JsonArray items = new JsonArray();
            long from = (long) (page - 1) * size;
            for (long i = from; i < Math.min(all.size(), from + size); i++) {
                JsonObject v = all.get((int) i).getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[]{"title", "videoImageUrl", "videoUrl"}) {
                    o.addProperty(k, str(v, k));
                }
                items.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("list", items);
            res.addProperty("isLastPage", from + size >= all.size());
            return ok("获取成功", res);
        });
    }
}

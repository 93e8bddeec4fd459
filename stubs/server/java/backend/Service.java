// Service tab routes of the backend stand-in: the timetable of the user's paid classes.
package backend;

import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Service {

    private Service() {
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("classService/getClassTimetable", req -> {
            JsonObject u = user(req);
            Set<String> classIds = new LinkedHashSet<>();
            for (JsonElement e : list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(str(u, "userId")) && str(o, "payType").equals("C")
                        && str(o, "state").equals("paid")) {
                    classIds.add(str(o, "dno"));
                }
            }
            List<JsonObject> lessons = new ArrayList<>();
            for (String classId : classIds) {
                JsonObject c = find("classes", "classId", classId);
                if (c == null) continue;
                JsonObject school = find("schools", "schoolId", str(c, "schoolId"));
                JsonObject subject = find("subjects", "subjectId", str(c, "subjectId"));
                for (JsonElement l : array(c, "lessonList")) {
                    JsonObject lesson = l.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    String time = first(c, "attendList", "startTime");
                    item.addProperty("lessonStartTime", (str(lesson, "lessonDate") + " " + time).trim());
                    item.addProperty("schoolName", school != null ? str(school, "schoolName") : str(c, "address"));
                    item.addProperty("classType", str(c, "classType"));
                    item.addProperty("subjectName", subject != null ? str(subject, "subjectName") : "");
                    item.addProperty("className", str(c, "className"));
                    item.addProperty("teacherName", first(c, "teacherList", "teacherName"));
                    item.addProperty("lessonNum", str(lesson, "lessonNum"));
                    lessons.add(item);
                }
            }
            lessons.sort(Comparator.comparing(o -> str(o, "lessonStartTime")));
            JsonArray items = new JsonArray();
            lessons.forEach(items::add);
            JsonObject res = new JsonObject();
            res.add("list", items);
            return ok("获取成功", res);
        });
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The key of the first entry of the object's list, or "". */
    private static String first(JsonObject o, String listKey, String key) {
        JsonArray a = array(o, listKey);
        return a.size() > 0 ? str(a.get(0).getAsJsonObject(), key) : "";
    }
}

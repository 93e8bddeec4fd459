// Home tab and inbox of the backend stand-in: the home tab's lists, the "not interested" mark on articles, the
// push-message inbox, and the scanned purview codes. State: seed `classes` (recommended), `freeVideos`,
// `articles`, `articleNotInterested`, `messages`, `purviewCodes`, and the users' purview flags.
package backend;

import static backend.Backend.fail;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Home {
    private static final String[] CLASS_KEYS = {"classId", "className", "classUrl"};
    private static final String[] VIDEO_KEYS = {"videoId", "videoName", "videoUrl", "imageUrl", "watchNum"};
    private static final String[] ARTICLE_KEYS = {"articleId", "articleTitle", "articleDesc", "articleContent",
            "articleUrl", "articleInfoUrl"};
    private static final String[] MESSAGE_KEYS = {"msgId", "title", "jpushInfo", "createTime", "isRead", "payType", "dno"};

    private Home() {
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("commonService/getFirstPageLIsts", req -> {
            String userId = str(user(req), "userId");
            JsonArray classes = new JsonArray();
            for (JsonElement e : list("classes")) {
                JsonElement rec = e.getAsJsonObject().get("recommended");
                if (classes.size() < 6 && rec != null && rec.isJsonPrimitive() && rec.getAsBoolean()) {
                    classes.add(pick(e.getAsJsonObject(), CLASS_KEYS));
                }
            }
            JsonArray videos = new JsonArray();
            for (JsonElement e : list("freeVideos")) {
                if (videos.size() < 4) videos.add(pick(e.getAsJsonObject(), VIDEO_KEYS));
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement e : list("articles")) {
                if (!notInterested(userId, str(e.getAsJsonObject(), "articleId"))) shown.add(e.getAsJsonObject());
            }
            shown.sort(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed());
            JsonArray articles = new JsonArray();
            for (JsonObject a : shown.subList(0, Math.min(10, shown.size()))) {
                articles.add(pick(a, ARTICLE_KEYS));
            }
            JsonObject res = new JsonObject();
            res.add("classRecommonedList", classes);
            res.add("videoFreeList", videos);
            res.add("articleList", articles);
            return ok("获取成功", res);
        });

        r.put("articleService/articleNotInterested", req -> {
            String userId = str(user(req), "userId");
            String articleId = str(req, "articleId");
            if (find("articles", "articleId", articleId) == null) return fail("0", "文章不存在");
            if (!notInterested(userId, articleId)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("userId", userId);
                mark.addProperty("articleId", articleId);
                list("articleNotInterested").add(mark);
            }
            return ok("操作成功", null);
        });

        r.put("msgService/getMessageList", req -> {
            String userId = str(user(req), "userId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : list("messages")) {
                if (userId.equals(str(e.getAsJsonObject(), "userId"))) mine.add(e.getAsJsonObject());
            }
            mine.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed());
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject m : mine) items.add(pick(m, MESSAGE_KEYS));
            return page(req, items);
        });

        r.put("msgService/changMessageIsRead", req -> {
            String userId = str(user(req), "userId");
            JsonObject m = find("messages", "msgId", str(req, "msgId"));
            if (m == null || !userId.equals(str(m, "userId"))) return fail("0", "消息不存在");
            m.addProperty("isRead", "2");
            return ok("操作成功", null);
        });

        r.put("msgService/deleteMessage", req -> {
            String userId = str(user(req), "userId");
            Iterator<JsonElement> it = list("messages").iterator();
            while (it.hasNext()) {
                if (userId.equals(str(it.next().getAsJsonObject(), "userId"))) it.remove();
            }
            return ok("清空成功", null);
        });

        r.put("userService/updateUserPurview", req -> {
            JsonObject u = user(req);
            String scanData = str(req, "scanData");
            if (scanData.isEmpty()) return fail("0", "二维码内容为空");
            JsonObject code = find("purviewCodes", "code", scanData);
            if (code == null) return ok("无效的二维码", "1");
            String purview = str(code, "purview");
            JsonElement flag = u.get(purview);
            if (flag != null && flag.isJsonPrimitive() && flag.getAsBoolean()) return ok("您已开通，无需重复扫码", "3");
            u.addProperty(purview, true);
            switch (purview) {
                case "lexicalTense":
                    return ok("词法时态已开通", "2");
                case "checkSelf":
                    return ok("学生自查已开通", "4");
                default:
                    return ok("三次测试已开通", "4");
            }
        });
    }

    private static boolean notInterested(String userId, String articleId) {
        for (JsonElement e : list("articleNotInterested")) {
            JsonObject mark = e.getAsJsonObject();
            if (userId.equals(str(mark, "userId")) && articleId.equals(str(mark, "articleId"))) return true;
        }
        return false;
    }

    /** A copy of the object with only those keys (as strings; "" when missing). */
    private static JsonObject pick(JsonObject o, String[] keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.addProperty(k, str(o, k));
        return out;
    }

    /** One page (startNum 1-based, pageSize) of the items, with isLastPage. */
    private static JsonObject page(JsonObject req, List<JsonElement> items) {
        int page, size;
        try {
            page = Integer.parseInt(str(req, "startNum"));
            size = Integer.parseInt(str(req, "pageSize"));
        } catch (NumberFormatException e) {
            return fail("101", "参数错误");
        }
        if (page < 1 || size < 1) return fail("101", "参数错误");
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            out.add(items.get(i));
        }
        JsonObject res = new JsonObject();
        res.add("list", out);
        res.addProperty("isLastPage", (long) page * size >= items.size());
        return ok("获取成功", res);
    }
}

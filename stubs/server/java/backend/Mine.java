// Mine tab routes of the backend stand-in: the mine tab's profile and points, logout, feedback,
// password change, city, nickname, avatar URL, and the city list. The avatar upload is Exams'
// fileService/uploadResource; the files route serves the uploads through upload(name).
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

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

final class Mine {
    private Mine() {
    }

    private static boolean flag(JsonObject u, String key) {
        JsonElement e = u.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** The user's points: the sum of their points log ("+10", "-50"). */
    static int points(String userId) {
        int sum = 0;
        for (JsonElement e : list("pointsLog")) {
            JsonObject p = e.getAsJsonObject();
            if (userId.equals(str(p, "userId"))) sum += Integer.parseInt(str(p, "points"));
        }
        return sum;
    }

    /** The bytes uploaded (Exams' fileService/uploadResource) under that name, or null. */
    static byte[] upload(String name) {
        synchronized (Backend.LOCK) {
            JsonObject up = find("uploads", "name", name);
            return up == null ? null : Base64.getDecoder().decode(str(up, "data"));
        }
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("userService/getUserInfo", req -> {
            JsonObject u = user(req);
            JsonObject res = new JsonObject();
            for (String k : new String[]{"avatarUrl", "mobile", "nickName", "city"}) {
                res.addProperty(k, str(u, k));
            }
            for (String k : new String[]{"lexicalTense", "checkSelf", "threeTests"}) {
                res.addProperty(k, flag(u, k));
            }
            return ok("获取成功", res);
        });

        r.put("userService/loginOut", req -> {
            JsonObject u = find("users", "userId", str(req, "userId"));
            if (u == null) return fail("102", "用户不存在");
            u.addProperty("token", "");
            return ok("退出成功", null);
        });

        r.put("userService/getUserInfoIndex", req -> {
            JsonObject u = user(req);
            JsonObject res = new JsonObject();
            res.addProperty("points", points(str(u, "userId")));
            res.addProperty("trainingEndTime", str(u, "trainingEndTime"));
            return ok("获取成功", res);
        });

        r.put("commonService/createFeedBack", req -> {
            JsonObject u = user(req);
            String content = str(req, "content"), mobile = str(req, "mobile");
            if (content.trim().isEmpty()) return fail("0", "请输入投诉内容");
            if (!mobile.matches("\\d{11}")) return fail("0", "请输入正确的手机号");
            JsonObject f = new JsonObject();
            f.addProperty("userId", str(u, "userId"));
            f.addProperty("content", content);
            f.addProperty("mobile", mobile);
            f.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            list("feedbacks").add(f);
            return ok("提交成功", null);
        });

        r.put("userService/updatePassword", req -> {
            JsonObject u = find("users", "userId", str(req, "userId"));
            if (u == null) return fail("102", "用户不存在");
            if (!str(u, "passwd").equals(str(req, "oldPasswd"))) return fail("103", "原密码错误");
            String passwd = str(req, "newPasswd");
            if (passwd.isEmpty()) return fail("0", "新密码不能为空");
            u.addProperty("passwd", passwd);
            JsonObject res = new JsonObject();
            res.addProperty("userId", str(u, "userId"));
            return ok("修改成功，请重新登录", res);
        });

        r.put("userService/updateCity", req -> {
            JsonObject u = user(req);
            u.addProperty("city", str(req, "city"));
            return ok("修改成功", null);
        });

        r.put("userService/updateAvatarUrl", req -> {
            JsonObject u = user(req);
            String url = str(req, "avatarUrl");
            if (url.isEmpty()) return fail("0", "头像地址不能为空");
            u.addProperty("avatarUrl", url);
            return ok("修改成功", null);
        });

        r.put("userService/updateNickName", req -> {
            JsonObject u = user(req);
            String name = str(req, "nickName").trim();
            if (name.isEmpty()) return fail("0", "请输入昵称");
            u.addProperty("nickName", name);
            return ok("修改成功", null);
        });

        r.put("commonService/getCities", req -> {
            JsonObject res = new JsonObject();
            res.add("list", state().has("cities") ? state().get("cities") : new JsonArray());
            return ok("获取成功", res);
        });
    }
}

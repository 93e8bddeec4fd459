// English camp routes of the backend stand-in: the English camp's old-student lookup and sign-up, and the
// share card's counts and share record.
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
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class English {

    /** The English camp's order type (payService/payOrder on :8010, placed through Orders). */
    static final String CAMP = "T";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private English() {
    }

    /** The user's points: the sum of their points log (Exams' pointsLog, "+10"/"-50"). */
    static int points(String userId) {
        int sum = 0;
        for (JsonElement e : list("pointsLog")) {
            JsonObject log = e.getAsJsonObject();
            if (userId.equals(str(log, "userId"))) {
                sum += Integer.parseInt(str(log, "points").trim());
            }
        }
        return sum;
    }

    /** The points of a camp plan this user may use: min(points, maxPoints) from the minimum on, else 0. */
    static int useablePoints(String userId, JsonObject plan) {
        int points = points(userId);
        int min = Integer.parseInt(str(state(), "campMinUseablePoints"));
        return points >= min ? Math.min(points, Integer.parseInt(str(plan, "maxPoints"))) : 0;
    }

    static String money(int points) {
        return String.format(Locale.ROOT, "%.2f", points / 100.0);
    }

    /** :8010 payOrder with payType "T": a new unpaid order of a camp plan, with or without points. */
    static JsonObject placeOrder(JsonObject req, JsonObject u) {
        JsonObject plan = find("campPlans", "moneyId", str(req, "dno"));
        if (plan == null) return fail("0", "套餐不存在");
        boolean usePoints = "1".equals(str(req, "isUsePoint"));
        BigDecimal amount = new BigDecimal(str(plan, "totalMoney"));
        if (usePoints) amount = amount.subtract(new BigDecimal(money(useablePoints(str(u, "userId"), plan))));
        try {
            if (new BigDecimal(str(req, "totalMoney")).compareTo(amount) != 0) return fail("0", "订单金额有误");
        } catch (NumberFormatException e) {
            return fail("0", "订单金额有误");
        }
        JsonObject order = new JsonObject();
        order.addProperty("payId", Backend.nextId("orders", "payId", "p"));
        order.addProperty("userId", str(u, "userId"));
        order.addProperty("payType", CAMP);
        order.addProperty("dno", str(plan, "moneyId"));
        order.addProperty("stuId", str(req, "stuId"));
        order.addProperty("channel", str(req, "channel"));
        order.addProperty("isUsePoint", usePoints ? "1" : "2");
        order.addProperty("amount", amount.setScale(2).toPlainString());
        order.addProperty("state", Orders.UNPAID);
        list("orders").add(order);
        JsonObject res = new JsonObject();
        res.addProperty("payId", str(order, "payId"));
        return ok("下单成功", res);
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("testpaperService/getOldStuNameAndTeachers", req -> {
            user(req);
            JsonObject old = find("oldStudents", "mobile", str(req, "mobile"));
            if (old == null) return fail("102", "未找到该老生");
            JsonObject res = new JsonObject();
            res.addProperty("stuName", str(old, "stuName"));
            res.add("teacherList", old.has("teacherList") ? old.get("teacherList").deepCopy() : new JsonArray());
            return ok("获取成功", res);
        });

        r.put("testpaperService/addTrainingStudentBuyer", req -> {
            JsonObject u = user(req);
            String name = str(req, "stuName"), school = str(req, "stuSchool");
            if (name.isEmpty()) return fail("0", "请输入学生姓名");
            if (school.isEmpty()) return fail("0", "请输入学校名称");
            JsonObject signUp = new JsonObject();
            signUp.addProperty("userId", str(u, "userId"));
            signUp.addProperty("mobile", str(req, "mobile"));
            signUp.addProperty("stuName", name);
            signUp.addProperty("stuSchool", school);
            boolean old = req.has("teacherList");
            signUp.addProperty("type", old ? "old" : "new");
            signUp.addProperty("oldStuMobile", str(req, "oldStuMobile"));
            signUp.addProperty("oldStuName", str(req, "oldStuName"));
            // the old form sends its teachers as a JSON-array string (or JSON null)
            JsonArray teachers = new JsonArray();
            String sent = str(req, "teacherList");
            if (!sent.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(sent);
                if (parsed.isJsonArray()) teachers = parsed.getAsJsonArray();
            }
            signUp.add("teacherList", teachers);
            list("campSignUps").add(signUp);

            JsonArray plans = new JsonArray();
            for (JsonElement e : list("campPlans")) {
                JsonObject plan = e.getAsJsonObject();
                int useable = useablePoints(str(u, "userId"), plan);
                JsonObject item = new JsonObject();
                item.addProperty("moneyId", str(plan, "moneyId"));
                item.addProperty("totalMoney", str(plan, "totalMoney"));
                item.addProperty("useablePoints", String.valueOf(useable));
                item.addProperty("useableMoney", money(useable));
                plans.add(item);
            }
            JsonObject res = new JsonObject();
            res.addProperty("totalPoints", String.valueOf(points(str(u, "userId"))));
            res.addProperty("minUseablePoints", str(state(), "campMinUseablePoints"));
            res.add("list", plans);
            return ok("报名成功", res);
        });

        r.put("testpaperService/getTestpaperShareNum", req -> {
            JsonObject u = user(req);
            int mine = 0;
            for (JsonElement e : list("shares")) {
                if (str(u, "userId").equals(str(e.getAsJsonObject(), "userId"))) mine++;
            }
            Date now = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            JsonObject res = new JsonObject();
            res.addProperty("userShareAmount", String.valueOf(mine));
            res.addProperty("totalAmount", String.valueOf(list("shares").size()));
            res.addProperty("shareTime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now));
            res.addProperty("shareWeekDay", WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1]);
            return ok("获取成功", res);
        });

        r.put("testpaperService/shareTestPaperResult", req -> {
            JsonObject u = user(req);
            String id = str(req, "userTestPaperId");
            JsonObject paper = find("paperResults", "userTestPaperId", id);
            if (paper == null || !str(u, "userId").equals(str(paper, "userId"))) return fail("0", "试卷不存在");
            JsonObject share = new JsonObject();
            share.addProperty("userId", str(u, "userId"));
            share.addProperty("userTestPaperId", id);
            share.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            list("shares").add(share);
            return ok("分享成功", null);
        });
    }
}

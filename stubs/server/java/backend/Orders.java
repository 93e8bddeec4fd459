// Orders of the backend stand-in: class detail, the paged section lists, purchased courses, the
// course order (:8010) and its payment signature (:8030). State: seed `classes`, `sections`, `orders`, `pay`.
package backend;

import static backend.Backend.GSON;
import static backend.Backend.RANDOM;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.md5;
import static backend.Backend.ok;
import static backend.Backend.state;
import static backend.Backend.str;
import static backend.Backend.tokenError;
import static backend.Backend.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Orders {
    /** Order types: a class (R.string.outline) and a video section (R.string.online). */
    static final String CLASS = "C";
    static final String SECTION = "S";
    static final String PAID = "paid";
    static final String UNPAID = "unpaid";

    private Orders() {
    }

    static void register(Map<String, Backend.Route> r) {
        r.put("classService/getClassInfo", req -> {
            JsonObject u = user(req);
            if (req.has("classId")) return classInfo(u, str(req, "classId"));
            String sectionType = str(req, "sectionType");
            if (sectionType.isEmpty()) return fail("101", "参数错误");
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement e : list("sections")) {
                if (sectionType.equals(str(e.getAsJsonObject(), "sectionType"))) items.add(e.deepCopy());
            }
            return page(req, items);
        });

        r.put("classService/getClassBuyOwner", req -> {
            JsonObject u = user(req);
            String payType = str(req, "payType");
            List<JsonElement> items = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject o : paidOrders(str(u, "userId"), payType)) {
                String dno = str(o, "dno");
                if (seen.contains(dno)) continue;
                seen.add(dno);
                if (payType.equals(CLASS)) {
                    JsonObject c = find("classes", "classId", dno);
                    if (c != null) items.add(classItem(c));
                } else if (payType.equals(SECTION)) {
                    JsonObject s = find("sections", "sectionId", dno);
                    if (s == null) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("sectionId", str(s, "sectionId"));
                    item.addProperty("sectionName", str(s, "sectionName"));
                    items.add(item);
                }
            }
            return page(req, items);
        });

        // The same two path segments on both ports: :8010 places the order, :8030 signs its payment.
        r.put("payService/payOrder", Orders::placeOrder);
        r.put("8030:payService/payOrder", Orders::signPayment);
    }

    // ---------------------------------------------------------------- class detail

    private static JsonObject classInfo(JsonObject u, String classId) {
        JsonObject c = find("classes", "classId", classId);
        if (c == null) return fail("101", "课程不存在");
        JsonObject res = classItem(c);
        res.addProperty("totalPrice", str(c, "totalPrice"));
        boolean bought = false;
        for (JsonObject o : paidOrders(str(u, "userId"), CLASS)) {
            if (classId.equals(str(o, "dno"))) bought = true;
        }
        res.addProperty("isBuy", bought ? "1" : "0");
        JsonArray lessons = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement e : arr(c, "lessonList")) {
            JsonObject lesson = e.getAsJsonObject().deepCopy();
            boolean held = LocalDate.parse(str(lesson, "lessonDate")).isBefore(today);
            lesson.addProperty("isStart", held ? "2" : "1");
            lessons.add(lesson);
        }
        res.add("lessonList", lessons);
        return ok("获取成功", res);
    }

    /** The class record as the lists show it. */
    private static JsonObject classItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"classId", "classType", "className", "startTime", "endTime", "address"}) {
            item.addProperty(k, str(c, k));
        }
        item.add("attendList", arr(c, "attendList").deepCopy());
        item.add("teacherList", arr(c, "teacherList").deepCopy());
        return item;
    }

    // ---------------------------------------------------------------- orders

    /** :8010 — a new unpaid order of this user. */
    private static JsonObject placeOrder(JsonObject req) {
        JsonObject u = user(req);
        String payType = str(req, "payType");
        if (payType.equals(English.CAMP)) return English.placeOrder(req, u);
        if (!payType.equals(CLASS)) return fail("101", "不支持的订单类型");
        JsonObject c = find("classes", "classId", str(req, "dno"));
        if (c == null) return fail("101", "课程不存在");
        String stuId = str(req, "stuId");
        JsonObject student = find("students", "stuNum", stuId);
        if (student == null || !str(student, "userId").equals(str(u, "userId"))) return fail("101", "请选择学生");
        if (!sameMoney(str(req, "totalMoney").replaceFirst("^￥", ""), str(c, "totalPrice"))) {
            return fail("101", "订单金额有误");
        }
        JsonObject order = new JsonObject();
        order.addProperty("payId", Backend.nextId("orders", "payId", "p"));
        order.addProperty("userId", str(u, "userId"));
        order.addProperty("payType", payType);
        order.addProperty("dno", str(c, "classId"));
        order.addProperty("stuId", stuId);
        order.addProperty("channel", str(req, "channel"));
        order.addProperty("amount", str(c, "totalPrice"));
        order.addProperty("state", UNPAID);
        list("orders").add(order);
        JsonObject res = new JsonObject();
        res.addProperty("payId", str(order, "payId"));
        return ok("下单成功", res);
    }

    /** :8030 — the payment parameters of an order; the order stays unpaid (no payment is reported here). */
    private static JsonObject signPayment(JsonObject req) {
        JsonObject order = find("orders", "payId", str(req, "orderInfoId"));
        if (order == null) return fail("101", "订单不存在");
        JsonObject owner = find("users", "userId", str(order, "userId"));
        String token = str(req, "token");
        // the English camp's order sends no token: then the owner is not checked
        if (req.has("token") && (owner == null || token.isEmpty() || !token.equals(str(owner, "token")))) throw tokenError();
        JsonObject pay = state().has("pay") ? state().getAsJsonObject("pay") : new JsonObject();
        String method = str(req, "payMethod");
        if (method.equals("weChat")) {
            // WeChat Pay issues the prepay id from its unified order API, but this stub makes one
            // locally from the payId and the current time in milliseconds, so no WeChat order
            // stands behind it.
            String prepayId = "wx" + str(order, "payId") + System.currentTimeMillis();
            order.addProperty("prepayId", prepayId);
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", str(pay, "appId"));
            fields.put("partnerid", str(pay, "partnerId"));
            fields.put("prepayid", prepayId);
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", nonce());
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> f : fields.entrySet()) {
                signed.append(f.getKey()).append('=').append(f.getValue()).append('&');
            }
            signed.append("key=").append(str(pay, "key"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("msg", "获取成功");
            fields.forEach(answer::addProperty);
            answer.addProperty("sign", md5(signed.toString()).toUpperCase());
            return answer;
        }
        if (method.equals("alipay")) {
            JsonObject c = find("classes", "classId", str(order, "dno"));
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", str(order, "payId"));
            biz.addProperty("total_amount", str(order, "amount"));
            biz.addProperty("subject", c == null ? str(order, "dno") : str(c, "className"));
            // Alipay has alipay.trade.app.pay order strings signed with RSA or RSA2 and expects
            // fields such as charset, sign_type, timestamp and version, with URL-encoded values;
            // this stub sends none of those fields, leaves biz_content as raw JSON and signs with
            // an upper-case MD5 of the string plus "&key=" and the key.
            String unsigned = "app_id=" + str(pay, "appId") + "&biz_content=" + GSON.toJson(biz)
                    + "&method=alipay.trade.app.pay";
            return ok("获取成功", unsigned + "&sign=" + md5(unsigned + "&key=" + str(pay, "key")).toUpperCase());
        }
        return fail("101", "不支持的支付方式");
    }

    /** This user's paid orders of that type, in the order they were made. */
    static List<JsonObject> paidOrders(String userId, String payType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(str(o, "userId")) && payType.equals(str(o, "payType")) && PAID.equals(str(o, "state"))) {
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** Page startNum (1-based) of pageSize items: {list, isLastPage}. */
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

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean sameMoney(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String nonce() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }
}

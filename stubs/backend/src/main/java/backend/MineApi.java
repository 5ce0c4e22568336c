/*
 * Registers the signed-in user's Mine-tab handlers on the Backend. The VIP end date is the latest
 * pay time (or insert time) of a paid order, meaning orderState "2", "3" or "4", whose
 * purchaseSkus category c-kind equals mineVip.category, plus mineVip.days days; no such order, or
 * a past date, gives "". The parcel handler walks the user's orders from the last back, calls the
 * expressDetails handler for each, then returns the first whose first shipping entry is an
 * OrderApi.Shipping. Reminder switches and subscriptions live only in this instance's two maps,
 * which closing the account clears along with the user and the collected courses.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Mine tab and the user's own settings: VIP expiry (from the paid system classes, seed key
 * "mineVip"), the latest parcel, avatar, nickname and archive, WeChat binding, the WeChat study
 * reminders and the subscription, the favourite classes list and closing the account.
 */
final class MineApi {

    /** Study reminders switched on, by userId and msgType. */
    private final Map<String, Map<String, Boolean>> reminders = new HashMap<>();
    /** The WeChat openId each user subscribed with (sendSubsMsg), by userId. */
    private final Map<String, String> subscribed = new HashMap<>();

    private MineApi() {
    }

    static void register(Backend b) {
        Store s = b.store();
        MineApi api = new MineApi();

        // ---- Mine tab ----
        // "yyyy-MM-dd" the VIP ends: the latest paid system class plus mineVip.days; empty when none or past
        b.user("product/app/userSku/getVipExpireTime", r -> {
            JsonObject vip = s.seed.has("mineVip") ? s.seed.getAsJsonObject("mineVip") : new JsonObject();
            String category = vip.has("category") ? vip.get("category").getAsString() : "";
            long days = vip.has("days") ? vip.get("days").getAsLong() : 0;
            long end = 0;
            for (Store.Order o : s.ordersOf(r.user.id)) {
                JsonObject sku = sku(s, o.productSkuId);
                if (sku == null || !paid(o) || !sku.has("category")
                        || !category.equals(str(sku.getAsJsonObject("category"), "c-kind"))) {
                    continue;
                }
                end = Math.max(end, date(o.payTime == null ? o.insertDate : o.payTime) + days * 86_400_000L);
            }
            return Backend.ok(end > System.currentTimeMillis() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(end)) : "");
        });
        // the newest of the user's orders that has a parcel (the orders part sends and tracks it)
        Backend.Handler express = b.handler("union/order/app/order/expressDetails");
        b.user("union/order/app/order/getNewExpressDetails", r -> {
            List<Store.Order> orders = s.ordersOf(r.user.id);
            for (int i = orders.size() - 1; i >= 0 && express != null; i--) {
                Store.Order o = orders.get(i);
                Map<String, String> params = new HashMap<>();
                params.put("orderId", o.id);
                express.handle(new Backend.Request("union/order/app/order/expressDetails", params, r.user));
                if (o.orderShippingList.isEmpty() || !(o.orderShippingList.get(0) instanceof OrderApi.Shipping)) {
                    continue;
                }
                OrderApi.Shipping parcel = (OrderApi.Shipping) o.orderShippingList.get(0);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("orderId", o.id);
                data.put("expressMsg", parcel.expressMsg);
                data.put("expressStatus", parcel.expressStatus);
                data.put("order", o);
                return Backend.ok(data);
            }
            return Backend.ok(null);
        });

        // ---- profile and archive ----
        b.user("base/base/app/appUserInfo/updatePhotoUrl", r -> {
            String url = r.param("photoUrl", "");
            if (url.isEmpty()) {
                return Backend.fail(1, "头像地址为空");
            }
            r.user.photoUrl = url;
            return Backend.ok(null);
        });
        b.user("base/base/app/appUserInfo/updateNickName", r -> {
            String nickname = r.param("nickname", "").trim();
            if (nickname.isEmpty()) {
                return Backend.fail(1, "请输入昵称");
            }
            if (nickname.length() > 16) {
                return Backend.fail(1, "昵称不能超过16个字");
            }
            r.user.nickname = nickname;
            return Backend.ok(null);
        });
        b.user("base/base/app/appUserInfo/updateUserInfo", r -> {
            Store.User u = r.user;
            u.birthday = r.param("birthday", u.birthday);
            u.city = r.param("city", u.city);
            u.courseBase = r.param("courseBase", u.courseBase);
            u.education = r.param("education", u.education);
            u.electPhoto = r.param("electPhoto", u.electPhoto);
            u.maritalStatus = r.param("maritalStatus", u.maritalStatus);
            u.realname = r.param("realname", u.realname);
            u.sex = r.param("sex", u.sex);
            u.workStatus = r.param("workStatus", u.workStatus);
            return Backend.ok(null);
        });

        // ---- WeChat binding: the auth code WeChat hands the app stands for the WeChat account ----
        b.user("auth/login/app/bind/wechat", r -> {
            String code = r.param("code", "");
            if (code.isEmpty()) {
                return Backend.fail(1, "微信授权失败");
            }
            String unionId = "wx-" + code;
            Store.User other = s.userByUnionId(unionId);
            if (other != null && other != r.user) {
                return Backend.fail(1, "该微信已绑定其他账号");
            }
            r.user.unionId = unionId;
            return Backend.ok(null);
        });
        b.user("auth/login/app/unbind/wechat", r -> {
            if (s.userForToken(r.param("access_token", "")) != r.user) {
                return Backend.fail(1, "登录已失效");
            }
            if (r.user.unionId == null || r.user.unionId.isEmpty()) {
                return Backend.fail(1, "未绑定微信");
            }
            r.user.unionId = null;
            return Backend.ok(null);
        });

        // ---- WeChat study reminders: code 0 means on / followed, 1 off ----
        b.user("union/msg/app/msgManage/isMsgRemind", r ->
                api.reminders.getOrDefault(r.user.id, Map.of()).getOrDefault(r.param("msgType", ""), false)
                        ? Backend.ok(null) : Backend.fail(1, "未开启"));
        b.user("union/msg/app/msgManage/setMsgRemind", r -> {
            String isOpen = r.param("isOpen", "");
            if (!"0".equals(isOpen) && !"1".equals(isOpen)) {
                return Backend.fail(1, "参数错误");
            }
            api.reminders.computeIfAbsent(r.user.id, k -> new HashMap<>()).put(r.param("msgType", ""), "1".equals(isOpen));
            return Backend.ok(null);
        });
        b.user("auth/login/userAuth/wechatPub/isAttention", r ->
                api.subscribed.containsKey(r.user.id) ? Backend.ok(null) : Backend.fail(1, "未关注公众号"));
        b.user("union/msg/app/msgTemplate/sendSubsMsg", r -> {
            String openId = r.param("openId", "");
            if (openId.isEmpty()) {
                return Backend.fail(1, "订阅失败");
            }
            api.subscribed.put(r.user.id, openId);
            return Backend.ok(null);
        });

        // ---- favourite classes (the courses collected on the course detail) ----
        b.user("union/base/app/userCollection/getListPage4Class", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (String skuId : s.collectedCourses.getOrDefault(r.user.id, java.util.Set.of())) {
                JsonObject sku = sku(s, skuId);
                if (sku != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("skuId", skuId);
                    row.put("skuName", str(sku, "skuName"));
                    row.put("coverUrl", str(sku, "image"));
                    all.add(row);
                }
            }
            int size = Math.max(1, r.intParam("limit", 10));
            int page = Math.max(1, r.intParam("page", 1));
            int from = Math.min(all.size(), (page - 1) * size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", all.size());
            data.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            return Backend.ok(data);
        });

        // ---- closing the account ----
        b.user("base/app/appUserInfo/accountCancelled", r -> {
            s.removeUser(r.user);
            api.reminders.remove(r.user.id);
            api.subscribed.remove(r.user.id);
            s.collectedCourses.remove(r.user.id);
            return Backend.ok(null);
        });
    }

    private static boolean paid(Store.Order o) {
        return "2".equals(o.orderState) || "3".equals(o.orderState) || "4".equals(o.orderState);
    }

    private static JsonObject sku(Store s, String skuId) {
        if (skuId == null || !s.seed.has("purchaseSkus")) {
            return null;
        }
        for (JsonElement e : s.seed.getAsJsonArray("purchaseSkus")) {
            if (skuId.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Home tab and the main screen: the feed (banners, navigation icons, public courses, recommended
 * courses, teaching team, students, feedback, news, free materials, the mock-contest entry), the
 * bookings of public courses and their lessons, the pop-ups the home screen runs by itself (the
 * daily promo images, the mock contest, the interview 1v1 windows, the orders with an unpaid
 * balance, a missing address or an unsigned contract), the coupon pop-ups of the tab switches and
 * the consent to the terms.
 * Catalogue from the seed keys banners, navigations, publicCourses, homeRecommend (recommended
 * courses per exam-goal tag; name, image, price and buyers are taken from purchaseSkus when the
 * purchase catalogue holds the sku), teachers, students, feedbacks, news, materials, homePopups
 * and mocks (the home entry of a contest of the mock exams' part). Public lessons begin beginIn
 * minutes after the start of the server, so their status follows the clock like the class lessons:
 * not started (10), live (20), replay being made (30) or replay (40).
 */
public final class HomeApi {

    /** Coupons expiring within three days count as about to expire. */
    static final long NEAR_EXPIRY_MS = 3 * 86_400_000L;

    private static final Map<Store, HomeApi> BY_STORE = new java.util.WeakHashMap<>();

    private final Store store;
    private final long base = System.currentTimeMillis() / 60000 * 60000;
    /** public course skuId → users who booked it */
    private final Map<String, Set<String>> bookings = new HashMap<>();
    /** news id → users who praised it; and anonymous praises */
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Integer> guestPraises = new HashMap<>();
    /** news / material id → reads counted here */
    private final Map<String, Integer> newsReads = new HashMap<>();
    private final Map<String, Integer> materialReads = new HashMap<>();
    /** userId → promo pop-ups the user has seen (deleted) */
    private final Map<String, Set<String>> popupsSeen = new HashMap<>();
    /** coupon ids shown in the received-coupons pop-up, and in the about-to-expire one */
    private final Set<String> sendShown = new HashSet<>();
    private final Set<String> expireShown = new HashSet<>();

    private HomeApi(Store store) {
        this.store = store;
    }

    static HomeApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.computeIfAbsent(store, HomeApi::new);
        }
    }

    // ---- for tests and the other parts (callers hold the store's lock, like the handlers) ----

    /** A news item as the list and detail beans read it (praise: whether the user praised it). */
    public static JsonObject newsRow(Store store, String id, Store.User user) {
        JsonObject n = find(array(store.seed, "news"), "id", id);
        return n == null ? null : of(store).newsRow(n, user);
    }

    /** Counts one read of a news item (the detail page is opened). */
    public static void readNews(Store store, String id) {
        of(store).newsReads.merge(id, 1, Integer::sum);
    }

    /** Whether the user has booked the public course. */
    public static boolean booked(Store store, String userId, String skuId) {
        return of(store).bookings.getOrDefault(skuId, new HashSet<>()).contains(userId);
    }

    static void register(Backend b) {
        Store s = b.store();
        HomeApi api = of(s);
        JsonObject seed = s.seed;

        // ---- feed ----
        b.open("union/cms/app/cmsHurdles/getCmsHurdlesIndex", r -> Backend.ok(bySource(array(seed, "banners"), r.param("sourceType", ""))));
        b.open("union/cms/app/cmsNavigation/getNavigationList", r -> Backend.ok(bySource(array(seed, "navigations"), r.param("sourceType", ""))));
        // public courses; a logged-in caller sees which ones he booked
        b.open("union/product/app/spu/getIndexPcourseNew", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : array(seed, "publicCourses")) {
                list.add(api.publicRow(e.getAsJsonObject(), r.user));
            }
            return Backend.ok(list);
        });
        // booking a public course a second time takes the booking back
        b.user("union/product/app/spu/orderPcourse", r -> {
            String skuId = r.param("skuId", "");
            if (find(array(seed, "publicCourses"), "skuId", skuId) == null) {
                return Backend.fail(1, "该公开课不存在");
            }
            Set<String> users = api.bookings.computeIfAbsent(skuId, k -> new LinkedHashSet<>());
            if (!users.remove(r.user.id)) {
                users.add(r.user.id);
            }
            return Backend.ok(null);
        });
        // a public lesson (the class lessons are ClassApi's, which passes other ids on to this)
        b.user("union/product/app/lesperiod/{id}/getLesperiod", r -> {
            JsonObject c = find(array(seed, "publicCourses"), "lesperodId", r.param("id", ""));
            return c == null ? Backend.fail(1, "该课时不存在") : Backend.ok(api.lessonRow(c));
        });
        // recommended courses for the exam goal (a tag, or a tag under it), by sortNum
        b.open("union/product/app/spu/getIndexCScourseNew", r -> {
            String tagId = r.param("tagId", "");
            List<Map<String, Object>> list = new ArrayList<>();
            List<JsonObject> picked = new ArrayList<>();
            for (JsonElement e : array(seed, "homeRecommend")) {
                JsonObject c = e.getAsJsonObject();
                if (tagId.isEmpty() || matchesTag(seed, c, tagId)) {
                    picked.add(c);
                }
            }
            picked.sort((x, y) -> Integer.compare(num(x, "sortNum"), num(y, "sortNum")));
            for (JsonObject c : picked) {
                list.add(courseRow(seed, c));
            }
            List<Map<String, Object>> page = slice(list, r.intParam("page", 1), r.intParam("limit", 10));
            Map<String, Object> body = Backend.ok(page);
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });
        b.open("union/cms/app/cmsFacultyTeam/getListPage", r -> Backend.ok(page(rows(array(seed, "teachers")), r)));
        b.open("union/cms/app/cmsExcellentStudent/getListPage", r -> Backend.ok(page(rows(array(seed, "students")), r)));
        b.open("union/cms/app/cmsFeedbackApp/getListPage", r -> Backend.ok(page(rows(array(seed, "feedbacks")), r)));
        // news: the shown ones (delFlag), optionally by title, by sortNum
        b.open("union/cms/app/cmsConsult/getListPage", r -> {
            String delFlag = r.param("delFlag", "");
            String title = r.param("title", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : array(seed, "news")) {
                JsonObject n = e.getAsJsonObject();
                if ((delFlag.isEmpty() || delFlag.equals(str(n, "delFlag"))) && (title.isEmpty() || String.valueOf(str(n, "title")).contains(title))) {
                    list.add(api.newsRow(n, r.user));
                }
            }
            return Backend.ok(page(list, r));
        });
        b.open("union/cms/app/cmsConsult/updateCmsConsultPraise", r -> {
            String id = r.param("id", "");
            if (find(array(seed, "news"), "id", id) == null) {
                return Backend.fail(1, "该资讯不存在");
            }
            if (r.user == null) {
                api.guestPraises.merge(id, 1, Integer::sum);
            } else {
                api.praises.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(r.user.id);
            }
            return Backend.ok(null);
        });
        b.open("union/cms/app/cmsMaterial/getListPage", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : array(seed, "materials")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("realRead", api.materialReads.getOrDefault(str(row, "id"), 0));
                list.add(row);
            }
            return Backend.ok(page(list, r));
        });
        b.open("union/cms/app/cmsMaterial/updateCmsMaterialRead", r -> {
            String id = r.param("id", "");
            if (find(array(seed, "materials"), "id", id) == null) {
                return Backend.fail(1, "该资料不存在");
            }
            api.materialReads.merge(id, 1, Integer::sum);
            return Backend.ok(null);
        });

        // ---- mock contest ----
        // the entry image of the contest running now (none: no data)
        b.user("union/product/app/mockEntry/getUserMockEntry", r -> {
            JsonObject m = api.currentMock(seed);
            return Backend.ok(m == null ? null : map("image", str(m, "image"), "mockId", str(m, "mockId")));
        });
        b.user("union/product/app/mockEntry/getMockPopup", r -> {
            JsonObject m = api.currentMock(seed);
            if (m == null) {
                return Backend.ok(map("allowEnroll", "0", "signUp", "1", "skuName", "", "mockId", ""));
            }
            return Backend.ok(map("allowEnroll", "1", "signUp", signedUp(b, r, str(m, "mockId")) ? "2" : "1",
                    "skuName", str(m, "skuName"), "mockId", str(m, "mockId")));
        });

        // ---- the home pop-ups ----
        // the promo images the user has not seen yet
        b.user("union/product/app/userPopup/getListPage", r -> {
            Set<String> seen = api.popupsSeen.getOrDefault(r.user.id, new HashSet<>());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : array(seed, "homePopups")) {
                JsonObject p = e.getAsJsonObject();
                if (!seen.contains(str(p, "id"))) {
                    list.add(map("id", str(p, "id"), "title", str(p, "title"), "url", str(p, "url")));
                }
            }
            return Backend.ok(list);
        });
        b.user("union/product/app/userPopup/delUserPopup", r -> {
            api.popupsSeen.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(r.param("id", ""));
            return Backend.ok(null);
        });
        // interview 1v1 windows: the user's classes with mini-class lessons none of which he booked
        b.user("union/product/app/miniClazzAppointment/getUserMiniClazzWindowsByDeviceType", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, String> booked = ClassApi.bookings(s, r.user.id);
            for (JsonObject c : miniClasses(b, r)) {
                boolean any = false;
                for (JsonElement m : array(c, "miniLessons")) {
                    any |= booked.containsKey(str(m.getAsJsonObject(), "id"));
                }
                if (!any) {
                    list.add(miniRow(c));
                }
            }
            return Backend.ok(list);
        });
        // the user's classes that have interview 1v1 lessons
        b.user("union/product/app/miniClazzAppointment/listUserMiniClazzByUserId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : miniClasses(b, r)) {
                list.add(miniRow(c));
            }
            return Backend.ok(list);
        });

        // ---- the order pop-ups (the orders are PurchaseApi's and OrderApi's, kept in Store) ----
        // presale orders whose deposit is paid and whose balance is not
        b.user("union/order/app/order/getUserNotPayActivityTailList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.ordersOf(r.user.id)) {
                if ("4".equals(o.orderModel) && !"5".equals(o.orderState) && !"6".equals(o.orderState) && !"7".equals(o.orderState)) {
                    list.add(map("id", o.id, "skuName", skuName(o)));
                }
            }
            return Backend.ok(list);
        });
        // paid orders that ship course materials but have no delivery address yet
        b.user("union/order/app/order/getUserNotAddressOrderList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.ordersOf(r.user.id)) {
                if (paid(o) && "2".equals(o.sendType) && (o.addressId == null || o.addressId.isEmpty())) {
                    list.add(map("id", o.id, "skuName", skuName(o)));
                }
            }
            return Backend.ok(list);
        });
        // paid orders whose contract is still to be signed
        b.user("union/order/app/order/getUserNotSignOrderList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.ordersOf(r.user.id)) {
                if (paid(o) && "1".equals(o.signType)) {
                    list.add(map("id", o.id, "productType", o.productType, "signType", o.signType));
                }
            }
            return Backend.ok(list);
        });

        // ---- coupon pop-ups on the tab switches: coupons received, and coupons about to expire ----
        b.user("order/order/app/couponDetail/getUserSendPopList", r -> api.couponPop(r.user, api.sendShown, Long.MAX_VALUE));
        b.user("order/order/app/couponDetail/getUserNearExpireList", r -> api.couponPop(r.user, api.expireShown, NEAR_EXPIRY_MS));
        b.user("order/order/app/couponDetail/updateSendPopStatus", r -> api.couponsShown(r, api.sendShown));
        b.user("order/order/app/couponDetail/updateExpirePopStatus", r -> api.couponsShown(r, api.expireShown));

        // ---- consent to the service agreement and privacy policy ----
        b.user("auth/login/agreement/agree", r -> {
            r.user.isAgree = 1;
            return Backend.ok(null);
        });
    }

    // ---- orders and coupons ----

    private static boolean paid(Store.Order o) {
        return "2".equals(o.orderState) || "3".equals(o.orderState) || "4".equals(o.orderState);
    }

    private static String skuName(Store.Order o) {
        return o.orderItemList.isEmpty() ? "" : o.orderItemList.get(0).skuName;
    }

    /** The user's usable coupons not shown in this pop-up yet that expire within the time from now. */
    private Map<String, Object> couponPop(Store.User user, Set<String> shown, long within) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Coupon c : store.couponsOf(user.id)) {
            long end = time(c.vaildEndTime);
            if ("1".equals(c.state) && end > now && end - now <= within && !shown.contains(c.id)) {
                list.add(map("id", c.id, "couponAmt", c.couponAmt, "couponType", c.couponType, "vaildEndTime", c.vaildEndTime));
            }
        }
        Map<String, Object> body = Backend.ok(list);
        body.put("timestamp", String.valueOf(now));
        return body;
    }

    /** Marks the user's coupons of the comma-joined ids as shown in the pop-up. */
    private Object couponsShown(Backend.Request r, Set<String> shown) {
        for (String id : r.param("ids", "").split(",")) {
            for (Store.Coupon c : store.couponsOf(r.user.id)) {
                if (c.id.equals(id.trim())) {
                    shown.add(c.id);
                }
            }
        }
        return Backend.ok(null);
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ---- rows ----

    private String status(JsonObject c) {
        long now = System.currentTimeMillis();
        long begin = base + num(c, "beginIn") * 60000L;
        long end = begin + num(c, "minutes") * 60000L;
        if (now < begin) {
            return "10";
        }
        if (now < end) {
            return "20";
        }
        return c.has("playback") && c.get("playback").getAsBoolean() ? "40" : "30";
    }

    private Map<String, Object> publicRow(JsonObject c, Store.User user) {
        Set<String> users = bookings.getOrDefault(str(c, "skuId"), new HashSet<>());
        return map("skuId", str(c, "skuId"), "skuName", str(c, "skuName"), "lesperodId", str(c, "lesperodId"),
                "beginLesperiod", format(base + num(c, "beginIn") * 60000L), "status", status(c),
                "recommendSortNum", num(c, "recommendSortNum"), "buyers", num(c, "buyers") + users.size(),
                "orderFlag", user != null && users.contains(user.id));
    }

    /** A public lesson in the shape RespCourseLesperiodBean reads (a live lesson, type 1). */
    private Map<String, Object> lessonRow(JsonObject c) {
        String room = str(c, "roomId");
        long begin = base + num(c, "beginIn") * 60000L;
        Map<String, Object> row = map("id", str(c, "lesperodId"), "name", str(c, "skuName"), "type", "1",
                "status", status(c), "role", "2", "teacherId", str(c, "teacherId"),
                "beginDate", format(begin), "endDate", format(begin + num(c, "minutes") * 60000L));
        row.put("urlLiveStudent", "https://view.csslcloud.example/live?roomid=" + room + "&userid=cc-" + room);
        if ("40".equals(status(c))) {
            row.put("urlLivePlayback", "https://view.csslcloud.example/replay?userid=cc-" + room + "&roomid=" + room
                    + "&liveid=live-" + str(c, "lesperodId") + "&recordid=rec-" + str(c, "lesperodId"));
        }
        return row;
    }

    private JsonObject newsRow(JsonObject n, Store.User user) {
        String id = str(n, "id");
        Set<String> users = praises.getOrDefault(id, new HashSet<>());
        JsonObject row = n.deepCopy();
        row.addProperty("praiseTotal", num(n, "praiseTotal") + users.size() + guestPraises.getOrDefault(id, 0));
        row.addProperty("readTotal", num(n, "readTotal") + newsReads.getOrDefault(id, 0));
        row.addProperty("praise", user != null && users.contains(user.id));
        return row;
    }

    /** A recommended course; the purchase catalogue's values win over the entry's own. */
    private static Map<String, Object> courseRow(JsonObject seed, JsonObject c) {
        JsonObject sku = find(array(seed, "purchaseSkus"), "id", str(c, "skuId"));
        JsonObject from = sku != null ? sku : c;
        Map<String, Object> row = map("id", str(c, "skuId"), "skuName", str(from, "skuName"), "image", str(from, "image"),
                "buyers", num(from, "buyers"), "priceSale", str(from, "priceSale"), "spuType", str(c, "spuType"));
        if (c.has("actType")) {
            row.put("actType", str(c, "actType"));
            row.put("countdownDate", str(c, "countdownDate"));
            row.put("deposit", str(c, "deposit"));
        }
        return row;
    }

    /** Whether the course is for the tag, or for the tag above it. */
    private static boolean matchesTag(JsonObject seed, JsonObject c, String tagId) {
        JsonObject tag = find(array(seed, "tags"), "id", tagId);
        String parent = tag == null ? null : str(tag, "pid");
        for (JsonElement t : array(c, "tagIds")) {
            if (t.getAsString().equals(tagId) || t.getAsString().equals(parent)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject currentMock(JsonObject seed) {
        long now = System.currentTimeMillis();
        for (JsonElement e : array(seed, "mocks")) {
            JsonObject m = e.getAsJsonObject();
            long start = base + num(m, "enrollStartIn") * 60000L;
            long end = base + num(m, "enrollEndIn") * 60000L;
            if (now >= start && now < end) {
                return m;
            }
        }
        return null;
    }

    /** The seed classes with interview 1v1 lessons that the user has (ClassApi answers the doors). */
    private static List<JsonObject> miniClasses(Backend b, Backend.Request r) {
        List<JsonObject> list = new ArrayList<>();
        Backend.Handler door = b.handler("union/product/app/miniClazzAppointment/getUserMiniClazzDoor");
        for (JsonElement e : array(b.store().seed, "classes")) {
            JsonObject c = e.getAsJsonObject();
            if (array(c, "miniLessons").size() == 0 || door == null) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            params.put("skuId", str(c, "skuId"));
            Object answer = door.handle(new Backend.Request(r.path, params, r.user));
            Object data = answer instanceof Map ? ((Map<?, ?>) answer).get("data") : null;
            if (data instanceof List && !((List<?>) data).isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }

    /** Whether the user signed up for the contest, as the mock exams' part answers it. */
    private static boolean signedUp(Backend b, Backend.Request r, String mockId) {
        Backend.Handler detail = b.handler("union/product/app/mock/{mockId}/getMock");
        if (detail == null) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mockId", mockId);
        Object answer = detail.handle(new Backend.Request(r.path, params, r.user));
        Object data = answer instanceof Map ? ((Map<?, ?>) answer).get("data") : null;
        return data instanceof Map && "1".equals(String.valueOf(((Map<?, ?>) data).get("isSign")));
    }

    private static Map<String, Object> miniRow(JsonObject c) {
        return map("skuId", str(c, "skuId"), "skuName", str(c, "skuName"), "abstracts", str(c, "abstracts"));
    }

    // ---- helpers ----

    private static List<JsonObject> bySource(JsonArray items, String sourceType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (sourceType.isEmpty() || !o.has("sourceType") || sourceType.equals(str(o, "sourceType"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JsonObject> rows(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** A page of records in the shape the app's list beans read (current, pages, records, ...). */
    private static Map<String, Object> page(List<?> all, Backend.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("limit", 10));
        int pages = (all.size() + size - 1) / size;
        return map("current", String.valueOf(page), "pages", String.valueOf(pages), "records", slice(all, page, size),
                "searchCount", true, "size", String.valueOf(size), "total", String.valueOf(all.size()));
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : Integer.parseInt(o.get(key).getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}

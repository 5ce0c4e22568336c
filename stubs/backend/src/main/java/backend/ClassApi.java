package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * My classes (班级): the user's classes and their detail, syllabus, lessons, materials, notices and
 * study records; the live calendar and watch history; the interview 1v1 (mini class) bookings; and
 * the course and lesson ratings. The classes come from the seed key classes (keyed by skuId, the
 * same ids as the purchase catalogue), their lessons from classLessons and the rating tags from
 * evaluateTags. Lesson times are given relative to the start of the server (beginIn minutes, or day
 * offset plus time), so a lesson's status follows the clock: not started (10), live (20), replay
 * being made (30) or replay (40).
 * <p>
 * A user has a class when he bought it (a paid order of the sku) or when one was granted by
 * {@link #grant} (tests set classes up this way). A class with an expiry date is disabled once it
 * passes: it still lists, but isStudySku answers false. Watch progress is kept in {@link Store}.
 */
public final class ClassApi {

    /** Booking a mini-class lesson with no interaction chance left. */
    static final int NO_CHANCE = 63103;
    /** Leaving a line is the only way to get a line slot back (at most two at a time). */
    static final int LINE_FULL = 63100;
    /** Each user may cancel an interaction booking once. */
    static final int CANCEL_USED = 63101;
    /** No cancelling within an hour of the start. */
    static final int TOO_LATE = 63102;

    /** A class the user has (bought or granted). */
    public static class UserClass {
        public String skuId;
        public String expiryDate;
        public int orderModel = 1;
        public String orderId;
    }

    /** A rating of a class (lesperiodId empty) or of one of its lessons. */
    public static class Evaluation {
        public String userId;
        public String skuId;
        public String lesperiodId;
        public int star;
        public String tagId;
        public String evaluateText;
    }

    private static final Map<Store, ClassApi> BY_STORE = new java.util.WeakHashMap<>();

    private final Store store;
    private final long base = System.currentTimeMillis() / 60000 * 60000;
    private final Map<String, JsonObject> classes = new LinkedHashMap<>();
    private final Map<String, JsonObject> lessons = new LinkedHashMap<>();
    /** course (chapter) id → course, and → its class */
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, String> courseSku = new LinkedHashMap<>();
    /** mini-class lesson id → lesson, and → its class */
    private final Map<String, JsonObject> minis = new LinkedHashMap<>();
    private final Map<String, String> miniSku = new LinkedHashMap<>();
    private final List<JsonObject> tags = new ArrayList<>();

    private final Map<String, Map<String, UserClass>> granted = new LinkedHashMap<>();
    /** userId → mini lesson id → "appoint" | "line" | "look", in booking order */
    private final Map<String, Map<String, String>> bookings = new LinkedHashMap<>();
    private final Set<String> cancelUsed = new HashSet<>();
    private final Set<String> notices = new HashSet<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    /** lesson or mini lesson id → begin time set by {@link #reschedule} */
    private final Map<String, Long> moved = new LinkedHashMap<>();

    private ClassApi(Store store) {
        this.store = store;
        for (JsonElement e : array(store.seed, "classLessons")) {
            lessons.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : array(store.seed, "classes")) {
            JsonObject c = e.getAsJsonObject();
            classes.put(str(c, "skuId"), c);
            for (JsonElement ce : array(c, "courses")) {
                courses.put(str(ce.getAsJsonObject(), "id"), ce.getAsJsonObject());
                courseSku.put(str(ce.getAsJsonObject(), "id"), str(c, "skuId"));
            }
            for (JsonElement me : array(c, "miniLessons")) {
                minis.put(str(me.getAsJsonObject(), "id"), me.getAsJsonObject());
                miniSku.put(str(me.getAsJsonObject(), "id"), str(c, "skuId"));
            }
        }
        for (JsonElement e : array(store.seed, "evaluateTags")) {
            tags.add(e.getAsJsonObject());
        }
    }

    // ---- for tests and the other parts (callers hold the store's lock, like the handlers) ----

    /** Gives the user a class, as a purchase does; expiryDate null means it never expires. */
    public static UserClass grant(Store store, String userId, String skuId, String expiryDate) {
        UserClass uc = new UserClass();
        uc.skuId = skuId;
        uc.expiryDate = expiryDate;
        of(store).granted.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(skuId, uc);
        return uc;
    }

    /** The mini-class lessons the user has booked, with the kind of booking (appoint, line, look). */
    public static Map<String, String> bookings(Store store, String userId) {
        return new LinkedHashMap<>(of(store).bookingsOf(userId));
    }

    /** The ratings the users have given. */
    public static List<Evaluation> evaluations(Store store) {
        return new ArrayList<>(of(store).evaluations);
    }

    /** Moves a lesson (or mini-class lesson) to begin at the given time (tests set the clock this way). */
    public static void reschedule(Store store, String lesperiodId, long beginTime) {
        of(store).moved.put(lesperiodId, beginTime);
    }

    /** The begin time the server gives a lesson of a class ("yyyy-MM-dd HH:mm:ss"), or null. */
    public static String beginDate(Store store, String lesperiodId) {
        JsonObject l = of(store).lessons.get(lesperiodId);
        return l == null ? null : format(of(store).begin(l));
    }

    private static synchronized ClassApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Backend b) {
        ClassApi api = new ClassApi(b.store());
        synchronized (ClassApi.class) {
            BY_STORE.put(b.store(), api);
        }
        Store s = b.store();

        // ---- my classes ----
        b.user("union/app/userSku/mySkuVoAllLimitList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (UserClass uc : api.classesOf(r.user.id)) {
                JsonObject c = api.classes.get(uc.skuId);
                Map<String, Object> row = map("id", uc.skuId, "skuName", str(c, "skuName"), "spuType", str(c, "spuType"),
                        "isDisabled", api.expired(uc) ? 1 : 0, "limitType", uc.expiryDate == null ? 0 : 1, "expiryDate", uc.expiryDate);
                // the next lesson to begin, for the start countdown
                List<Map<String, Object>> next = new ArrayList<>();
                JsonObject coming = api.upcoming(uc.skuId);
                if (coming != null) {
                    next.add(map("beginDate", format(api.begin(coming))));
                }
                row.put("listLesperiod", next);
                rows.add(row);
            }
            Map<String, Object> body = Backend.ok(page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });
        b.user("union/app/userSku/isStudySku", r -> {
            UserClass uc = api.userClass(r.user.id, r.param("skuId", ""));
            return Backend.ok(uc != null && !api.expired(uc));
        });
        // the orders behind a class (orderModel 3: a presale whose balance is still to pay)
        b.user("union/order/app/order/getListBySkuIdAndUserId", r -> {
            UserClass uc = api.userClass(r.user.id, r.param("skuId", ""));
            List<Map<String, Object>> list = new ArrayList<>();
            if (uc != null) {
                list.add(map("orderModel", uc.orderModel, "orderId", uc.orderId, "skuId", uc.skuId));
            }
            return Backend.ok(list);
        });
        b.user("union/app/userSku/getTailMoneyOrderList", r -> {
            UserClass uc = api.userClass(r.user.id, r.param("skuId", ""));
            List<String> ids = new ArrayList<>();
            if (uc != null && uc.orderModel == 3 && uc.orderId != null) {
                ids.add(uc.orderId);
            }
            return Backend.ok(ids);
        });

        // ---- class detail ----
        b.user("union/product/app/spu/myCScourseDetailVo", r -> {
            String skuId = r.param("skuId", "");
            JsonObject c = api.classes.get(skuId);
            if (c == null || api.userClass(r.user.id, skuId) == null) {
                return Backend.fail(1, "您还没有这个班级");
            }
            Map<String, Object> d = map("skuName", str(c, "skuName"), "abstracts", str(c, "abstracts"),
                    "qrcodeImage", str(c, "qrcodeImage"), "writeLesNum", api.lessonCount(skuId, "1"),
                    "interviewLesNum", api.lessonCount(skuId, "2"), "isHavingMaterial", array(c, "materials").size() > 0 ? "1" : "0");
            // the latest lesson: one live now, else the next to begin, else the last one held
            JsonObject latest = api.liveNow(skuId);
            if (latest == null) {
                latest = api.upcoming(skuId);
            }
            if (latest == null) {
                latest = api.lastStarted(skuId);
            }
            if (latest != null) {
                d.put("lesperiod", map("id", str(latest, "id"), "name", str(latest, "name"), "status", api.status(latest),
                        "beginDate", format(api.begin(latest))));
            }
            return Backend.ok(d);
        });
        b.user("union/product/app/pageNotice/getListBySkuId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement n : array(api.classes.get(r.param("skuId", "")), "notices")) {
                list.add(map("noticeContent", n.getAsString()));
            }
            return Backend.ok(list);
        });
        b.user("union/activity/app/activityMktpTeacher/getLinkTeacherBySkuId", r -> {
            JsonObject c = api.classes.get(r.param("skuId", ""));
            JsonObject t = c != null && c.has("teacherWeChat") ? c.getAsJsonObject("teacherWeChat") : null;
            return Backend.ok(t == null ? null : map("wechatNo", str(t, "wechatNo"), "imgUrl", str(t, "imgUrl")));
        });
        b.user("union/activity/app/activityMktpUserInfo/addBoxClickNum", r -> Backend.ok(null));
        // a class whose subject is still to be chosen asks for it (through the order)
        b.user("union/product/app/spu/getOrderIdBySkuIdAndKeyValJson", r -> {
            UserClass uc = api.userClass(r.user.id, r.param("skuId", ""));
            JsonObject c = api.classes.get(r.param("skuId", ""));
            boolean choose = uc != null && c != null && c.has("chooseSubject") && c.get("chooseSubject").getAsBoolean();
            return Backend.ok(map("flag", choose, "orderId", choose ? uc.orderId : null));
        });
        // the lesson last watched in the class, to offer to go on with it
        b.user("union/product/app/userLesperiodProgress/lastLesperiodRecordBySkuId", r -> {
            String skuId = r.param("skuId", "");
            for (Store.Progress p : s.progressOf(r.user.id)) {
                JsonObject l = api.lessons.get(p.lesperiodId);
                if (skuId.equals(p.skuId) && l != null) {
                    return Backend.ok(map("lesperiodId", p.lesperiodId, "lesperiodName", str(l, "name"),
                            "videoCoordinate", String.valueOf(p.seconds)));
                }
            }
            return Backend.ok(null);
        });
        Backend.Handler otherLesson = b.handler("union/product/app/lesperiod/{id}/getLesperiod");
        b.user("union/product/app/lesperiod/{id}/getLesperiod", r -> {
            JsonObject l = api.lessons.get(r.param("id", ""));
            if (l == null) {
                return otherLesson != null ? otherLesson.handle(r) : Backend.fail(1, "该课时不存在");
            }
            Map<String, Object> d = api.lessonRow(l);
            d.put("liveOnlineShow", "0");
            d.put("onlineNum", 0);
            return Backend.ok(d);
        });

        // syllabus: the courses (chapters) of a class for one exam type ("0": all), lessons counted
        Backend.Handler catalogue = b.handler("union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}");
        b.open("union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}", r -> {
            if (!api.classes.containsKey(r.param("skuId", "")) && catalogue != null) {
                return catalogue.handle(r);
            }
            return Backend.ok(page(api.courseRows(r.param("skuId", ""), r.param("examType", "0")),
                    r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // a free course (spuType 8) holds its lessons in one course
        b.user("union/product/app/course/listZeroCourseLesNew/{page}/{rows}/{skuId}/{examType}", r ->
                Backend.ok(page(api.courseRows(r.param("skuId", ""), r.param("examType", "0")),
                        r.intParam("page", 1), r.intParam("rows", 10))));
        b.user("union/product/app/course/listZeroCourseLesNews/{page}/{rows}/{skuId}/{examType}", r -> {
            List<Map<String, Object>> rows = api.courseRows(r.param("skuId", ""), r.param("examType", "0"));
            return Backend.ok(rows.isEmpty() ? null : rows.get(0));
        });
        b.user("union/product/app/course/listUserCourseLespByCourseId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement id : array(api.courses.get(r.param("courseId", "")), "lessons")) {
                JsonObject l = api.lessons.get(id.getAsString());
                if (l != null) {
                    list.add(api.lessonRow(l));
                }
            }
            return Backend.ok(list);
        });
        b.user("union/product/app/course/getUserLesperiodProgressVo", r -> {
            JsonObject l = api.lessons.get(r.param("lesperiodId", ""));
            if (l == null) {
                return Backend.fail(1, "该课时不存在");
            }
            return Backend.ok(map("percentage", api.percentage(r.user.id, l), "workStatus", str(l, "workStatus"),
                    "workProgress", str(l, "workStatus") == null ? "" : "0", "examPaperId", str(l, "examPaperId"),
                    "userExamPaperId", ""));
        });
        b.user("union/product/app/lesperiodDoc/listLesperiodDocByLesperiodId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement d : array(api.lessons.get(r.param("lesperiodId", "")), "docs")) {
                list.add(map("name", str(d.getAsJsonObject(), "name"), "url", str(d.getAsJsonObject(), "url")));
            }
            return Backend.ok(list);
        });
        b.user("union/product/app/skuTeacherMaterial/listCourseMaterialBySkuId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement m : array(api.classes.get(r.param("skuId", "")), "materials")) {
                JsonObject group = m.getAsJsonObject();
                List<Map<String, Object>> files = new ArrayList<>();
                for (JsonElement f : array(group, "list")) {
                    files.add(map("id", str(f.getAsJsonObject(), "id"), "courseId", str(group, "id"),
                            "name", str(f.getAsJsonObject(), "name"), "url", str(f.getAsJsonObject(), "url")));
                }
                Map<String, Object> row = map("id", str(group, "id"), "name", str(group, "name"), "isExpand", false);
                row.put("skuTeacherMaterialList", files);
                list.add(row);
            }
            return Backend.ok(list);
        });
        // study record: the share of the lessons watched to the end and the time spent (seconds)
        b.user("union/app/userSku/getProgressAndDuration", r -> {
            String skuId = r.param("skuId", "");
            return Backend.ok(map("percentage", api.studied(r.user.id, skuId, "1", false), "grossDuration", api.studied(r.user.id, skuId, "1", true),
                    "percentageMeet", api.studied(r.user.id, skuId, "2", false), "grossDurationMeet", api.studied(r.user.id, skuId, "2", true)));
        });
        b.user("union/product/app/lesperiod/listLesperiodBySkuIdAndUserId", r -> {
            String skuId = r.param("skuId", "");
            if (api.userClass(r.user.id, skuId) == null) {
                return Backend.fail(1, "您还没有这个班级");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject l : api.lessonsOf(skuId, "0")) {
                Map<String, Object> row = api.lessonRow(l);
                row.put("workStatus", str(l, "workStatus"));
                row.put("examPaperId", str(l, "examPaperId"));
                row.put("userExamPaperId", "");
                list.add(row);
            }
            return Backend.ok(list);
        });

        // ---- live calendar and watch history ----
        b.user("union/product/app/lesperiod/listUserStudyByMonthTime", r -> {
            String month = r.param("monthTime", "");
            Set<String> days = new java.util.TreeSet<>();
            for (JsonObject l : api.userLessons(r.user.id)) {
                String day = format(api.begin(l)).substring(0, 10);
                if (day.startsWith(month)) {
                    days.add(day);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String d : days) {
                list.add(map("dayTime", d));
            }
            return Backend.ok(list);
        });
        b.user("union/product/app/lesperiod/listUserLesperiodByDayTime", r -> {
            String day = r.param("dayTime", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject l : api.userLessons(r.user.id)) {
                if (format(api.begin(l)).startsWith(day)) {
                    Map<String, Object> row = api.lessonRow(l);
                    row.put("skuId", api.skuOf(str(l, "id")));
                    list.add(row);
                }
            }
            list.sort((a, c) -> String.valueOf(a.get("beginDate")).compareTo(String.valueOf(c.get("beginDate"))));
            return Backend.ok(list);
        });
        b.user("union/product/app/userLesperiodProgress/listLesperiodRecord", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Progress p : s.progressOf(r.user.id)) {
                JsonObject l = api.lessons.get(p.lesperiodId);
                JsonObject c = api.classes.get(p.skuId);
                rows.add(map("skuId", p.skuId, "skuName", str(c, "skuName"), "lesperiodId", p.lesperiodId,
                        "lesperiodName", str(l, "name"), "videoCoordinate", String.valueOf(p.seconds)));
            }
            return Backend.ok(page(rows, r.intParam("page", 1), r.intParam("limit", 10)));
        });

        // ---- interview 1v1 (mini class) ----
        b.user("union/product/app/miniClazzAppointment/getUserMiniClazzDoor", r -> {
            String skuId = r.param("skuId", "");
            List<String> doors = new ArrayList<>();
            if (api.userClass(r.user.id, skuId) != null) {
                for (JsonElement m : array(api.classes.get(skuId), "miniLessons")) {
                    doors.add(str(m.getAsJsonObject(), "id"));
                }
            }
            return Backend.ok(doors);
        });
        b.user("union/product/app/userMiniClazzAppoint/getUserInteractNumber", r ->
                Backend.ok(String.valueOf(api.chances(r.user.id, r.param("skuId", "")))));
        b.user("union/product/app/sku/getSkuForInteract", r -> {
            String skuId = r.param("skuId", "");
            return Backend.ok(api.userClass(r.user.id, skuId) != null && api.chances(r.user.id, skuId) > 0
                    && array(api.classes.get(skuId), "miniLessons").size() > 0);
        });
        b.user("union/product/app/miniClazzAppointment/getWeekAppointInfo", r ->
                Backend.ok(api.week(r.user.id, r.param("skuId", ""))));
        b.user("union/product/app/miniClazzAppointment/getAppDayLesListInfo", r ->
                Backend.ok(api.day(r.user.id, r.param("skuId", ""), r.param("day", ""))));
        b.user("union/product/app/userMiniClazzAppoint/appointOrCancel", r -> api.appoint(r));
        b.user("union/product/app/userMiniClazzLine/lineOrCancel", r -> api.line(r));
        b.user("union/product/app/userMiniClazzLine/lookOrCancel", r -> api.look(r));
        // the make-up notice switch shows once the interaction chances are used up
        b.user("union/product/app/userMiniClazzNotice/showUserMiniClazzNotice", r -> {
            String skuId = r.param("skuId", "");
            if (api.chances(r.user.id, skuId) > 0) {
                return Backend.ok("1");
            }
            return Backend.ok(api.notices.contains(r.user.id + "/" + skuId) ? "3" : "2");
        });
        b.user("union/product/app/userMiniClazzNotice/addUserMiniClazzNotice", r -> {
            if (api.userClass(r.user.id, r.param("skuId", "")) == null) {
                return Backend.fail(1, "您还没有这个班级");
            }
            api.notices.add(r.user.id + "/" + r.param("skuId", ""));
            return Backend.ok(null);
        });
        b.user("union/product/app/userMiniClazzNotice/cancelUserMiniClazzNotice", r -> {
            api.notices.remove(r.user.id + "/" + r.param("skuId", ""));
            return Backend.ok(null);
        });

        // ---- ratings ----
        b.user("union/app/evaluate/tag/listEvaluateTagByType", r -> {
            int star = r.intParam("star", 5);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject t : api.tags) {
                boolean starMatches = false;
                for (JsonElement st : array(t, "stars")) {
                    starMatches |= st.getAsInt() == star;
                }
                if (starMatches && r.param("type", "1").equals(str(t, "type"))) {
                    list.add(map("id", str(t, "id"), "name", str(t, "name")));
                }
            }
            return Backend.ok(list);
        });
        b.user("union/app/evaluate/submitEvaluate", r -> {
            String skuId = r.param("skuId", "");
            String lesperiodId = r.param("lesperiodId", "");
            int star = r.intParam("star", 0);
            if (api.userClass(r.user.id, skuId) == null) {
                return Backend.fail(1, "购买班级后才能评价哦~");
            }
            if (!lesperiodId.isEmpty() && !skuId.equals(api.skuOf(lesperiodId))) {
                return Backend.fail(1, "该课时不存在");
            }
            if (star < 1 || star > 5) {
                return Backend.fail(1, "请选择星级");
            }
            for (Evaluation e : api.evaluations) {
                if (e.userId.equals(r.user.id) && e.skuId.equals(skuId) && e.lesperiodId.equals(lesperiodId)) {
                    return Backend.fail(1, "您已经评价过了");
                }
            }
            Evaluation e = new Evaluation();
            e.userId = r.user.id;
            e.skuId = skuId;
            e.lesperiodId = lesperiodId;
            e.star = star;
            e.tagId = r.param("tagId", "");
            e.evaluateText = r.param("evaluateText", "");
            api.evaluations.add(e);
            return Backend.ok(null);
        });
    }

    // ---- classes ----

    /** The user's classes: bought (paid orders, see PurchaseApi) and granted, in that order. */
    private List<UserClass> classesOf(String userId) {
        Map<String, UserClass> all = new LinkedHashMap<>();
        for (Store.Order o : store.ordersOf(userId)) {
            if ("2".equals(o.orderState) || "3".equals(o.orderState) || "4".equals(o.orderState)) {
                UserClass uc = new UserClass();
                uc.skuId = o.productSkuId;
                uc.orderId = o.id;
                uc.orderModel = "3".equals(o.orderModel) ? 3 : 1;
                all.putIfAbsent(o.productSkuId, uc);
            }
        }
        all.putAll(granted.getOrDefault(userId, new LinkedHashMap<>()));
        List<UserClass> list = new ArrayList<>();
        for (UserClass uc : all.values()) {
            if (classes.containsKey(uc.skuId)) {
                list.add(uc);
            }
        }
        return list;
    }

    private UserClass userClass(String userId, String skuId) {
        for (UserClass uc : classesOf(userId)) {
            if (uc.skuId.equals(skuId)) {
                return uc;
            }
        }
        return null;
    }

    private boolean expired(UserClass uc) {
        Date end = date(uc.expiryDate);
        return end != null && end.getTime() <= System.currentTimeMillis();
    }

    // ---- lessons ----

    private long begin(JsonObject l) {
        Long at = moved.get(str(l, "id"));
        if (at != null) {
            return at;
        }
        if (l.has("beginIn")) {
            return base + l.get("beginIn").getAsLong() * 60000;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base);
        c.add(Calendar.DAY_OF_MONTH, l.has("day") ? l.get("day").getAsInt() : 0);
        String[] hm = (str(l, "time") == null ? "19:00" : str(l, "time")).split("[:-]");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long end(JsonObject l) {
        return begin(l) + (l.has("minutes") ? l.get("minutes").getAsLong() : 60) * 60000;
    }

    /** Live lessons follow the clock; a recorded lesson (type 2) always plays. */
    private String status(JsonObject l) {
        if ("2".equals(str(l, "type"))) {
            return "40";
        }
        long now = System.currentTimeMillis();
        if (now < begin(l)) {
            return "10";
        }
        if (now < end(l)) {
            return "20";
        }
        return l.has("playback") && l.get("playback").getAsBoolean() ? "40" : "30";
    }

    /** A lesson in the shape the lesson beans read. */
    private Map<String, Object> lessonRow(JsonObject l) {
        String room = str(l, "roomId");
        Map<String, Object> row = map("id", str(l, "id"), "name", str(l, "name"), "type", str(l, "type"),
                "status", status(l), "role", str(l, "role") == null ? "2" : str(l, "role"), "teacherId", str(l, "teacherId"),
                "beginDate", format(begin(l)), "endDate", format(end(l)), "watchType", str(l, "watchType"),
                "isExistDoc", array(l, "docs").size() > 0 ? "1" : "0");
        if (room != null) {
            row.put("urlLiveStudent", "https://view.csslcloud.example/live?roomid=" + room + "&userid=cc-" + room);
            if ("40".equals(status(l))) {
                row.put("urlLivePlayback", "https://view.csslcloud.example/replay?userid=cc-" + room + "&roomid=" + room
                        + "&liveid=live-" + str(l, "id") + "&recordid=rec-" + str(l, "id"));
            }
        }
        row.put("urlVideoBd", str(l, "videoBd"));
        row.put("urlVideoHd", str(l, "videoHd"));
        row.put("urlVideoSource", str(l, "videoSource"));
        return row;
    }

    private String skuOf(String lesperiodId) {
        for (Map.Entry<String, JsonObject> c : courses.entrySet()) {
            for (JsonElement id : array(c.getValue(), "lessons")) {
                if (id.getAsString().equals(lesperiodId)) {
                    return courseSku.get(c.getKey());
                }
            }
        }
        return null;
    }

    /** The lessons of a class for an exam type ("1" written, "2" interview, "0" all), in order. */
    private List<JsonObject> lessonsOf(String skuId, String examType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ce : array(classes.get(skuId), "courses")) {
            JsonObject course = ce.getAsJsonObject();
            if ("0".equals(examType) || examType.equals(str(course, "examType"))) {
                for (JsonElement id : array(course, "lessons")) {
                    JsonObject l = lessons.get(id.getAsString());
                    if (l != null) {
                        list.add(l);
                    }
                }
            }
        }
        return list;
    }

    private int lessonCount(String skuId, String examType) {
        return lessonsOf(skuId, examType).size();
    }

    private List<Map<String, Object>> courseRows(String skuId, String examType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement ce : array(classes.get(skuId), "courses")) {
            JsonObject course = ce.getAsJsonObject();
            if ("0".equals(examType) || examType.equals(str(course, "examType"))) {
                List<Map<String, Object>> ls = new ArrayList<>();
                for (JsonElement id : array(course, "lessons")) {
                    JsonObject l = lessons.get(id.getAsString());
                    if (l != null) {
                        ls.add(lessonRow(l));
                    }
                }
                Map<String, Object> row = map("id", str(course, "id"), "name", str(course, "name"), "type", "1", "expand", false);
                row.put("listLesperiod", ls);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The live lesson of the class that begins next, or null. */
    private JsonObject upcoming(String skuId) {
        JsonObject next = null;
        long now = System.currentTimeMillis();
        for (JsonObject l : lessonsOf(skuId, "0")) {
            if (!"2".equals(str(l, "type")) && begin(l) > now && (next == null || begin(l) < begin(next))) {
                next = l;
            }
        }
        return next;
    }

    /** A lesson of the class that is live now, or null. */
    private JsonObject liveNow(String skuId) {
        for (JsonObject l : lessonsOf(skuId, "0")) {
            if ("20".equals(status(l))) {
                return l;
            }
        }
        return null;
    }

    /** The live lesson of the class that started last, or null. */
    private JsonObject lastStarted(String skuId) {
        JsonObject last = null;
        for (JsonObject l : lessonsOf(skuId, "0")) {
            if (!"2".equals(str(l, "type")) && (last == null || begin(l) > begin(last))) {
                last = l;
            }
        }
        return last;
    }

    /** The live lessons of the user's classes that are still open to study. */
    private List<JsonObject> userLessons(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (UserClass uc : classesOf(userId)) {
            if (!expired(uc)) {
                for (JsonObject l : lessonsOf(uc.skuId, "0")) {
                    if (!"2".equals(str(l, "type"))) {
                        list.add(l);
                    }
                }
            }
        }
        return list;
    }

    /** The part of the lesson watched, a fraction with two decimals ("0.50"). */
    private String percentage(String userId, JsonObject l) {
        Store.Progress p = store.progress(userId, str(l, "id"));
        long length = l.has("duration") ? l.get("duration").getAsLong() : (end(l) - begin(l)) / 1000;
        if (p == null || length <= 0) {
            return "0.00";
        }
        return String.format(java.util.Locale.US, "%.2f", Math.min(1.0, p.seconds / (double) length));
    }

    /** The class's study record for an exam type: the mean share watched, or the seconds watched. */
    private String studied(String userId, String skuId, String examType, boolean seconds) {
        List<JsonObject> ls = lessonsOf(skuId, examType);
        long total = 0;
        double share = 0;
        for (JsonObject l : ls) {
            Store.Progress p = store.progress(userId, str(l, "id"));
            total += p == null ? 0 : p.seconds;
            share += Double.parseDouble(percentage(userId, l));
        }
        if (seconds) {
            return String.valueOf(total);
        }
        return String.format(java.util.Locale.US, "%.2f", ls.isEmpty() ? 0 : share / ls.size());
    }

    // ---- mini class ----

    private Map<String, String> bookingsOf(String userId) {
        return bookings.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Interaction chances left: the class's chances less the interaction bookings held. */
    private int chances(String userId, String skuId) {
        JsonObject c = classes.get(skuId);
        int total = c != null && c.has("interactChances") ? c.get("interactChances").getAsInt() : 0;
        for (Map.Entry<String, String> e : bookingsOf(userId).entrySet()) {
            if ("appoint".equals(e.getValue()) && skuId.equals(miniSku.get(e.getKey()))) {
                total--;
            }
        }
        return Math.max(0, total);
    }

    private int booked(String miniId, String kind) {
        int n = 0;
        for (Map<String, String> m : bookings.values()) {
            n += kind.equals(m.get(miniId)) ? 1 : 0;
        }
        return n;
    }

    private int seats(JsonObject m) {
        return (m.has("seats") ? m.get("seats").getAsInt() : 1) - booked(str(m, "id"), "appoint");
    }

    private int lineSeats(JsonObject m) {
        return (m.has("lineSeats") ? m.get("lineSeats").getAsInt() : 2) - booked(str(m, "id"), "line");
    }

    private long appointOpen(JsonObject m) {
        return m.has("appointOpenIn") ? base + m.get("appointOpenIn").getAsLong() * 60000 : 0;
    }

    private List<JsonObject> minisOn(String skuId, String day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(classes.get(skuId), "miniLessons")) {
            if (format(begin(e.getAsJsonObject())).startsWith(day)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, c) -> Long.compare(begin(a), begin(c)));
        return list;
    }

    /**
     * The coming week of the mini class: status 1 no lesson, 2 booking not open yet, 3 seats to
     * book, 4 only the line is open, 5 only watching is open, 6 past; userStatus 1 booked, 2 in
     * line, 3 watching (0 none).
     */
    private List<Map<String, Object>> week(String userId, String skuId) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        List<Map<String, Object>> days = new ArrayList<>();
        boolean chosen = false;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            List<JsonObject> ms = minisOn(skuId, day);
            String status = "1";
            String userStatus = "0";
            String openAt = null;
            if (!ms.isEmpty()) {
                long open = 0;
                boolean seat = false;
                boolean line = false;
                boolean live = false;
                for (JsonObject m : ms) {
                    open = Math.max(open, appointOpen(m));
                    live |= begin(m) > now;
                    seat |= begin(m) > now && seats(m) > 0;
                    line |= begin(m) > now && lineSeats(m) > 0;
                    String kind = bookingsOf(userId).get(str(m, "id"));
                    if (kind != null) {
                        userStatus = "appoint".equals(kind) ? "1" : "line".equals(kind) ? "2" : "3";
                    }
                }
                status = !live ? "6" : open > now ? "2" : seat ? "3" : line ? "4" : "5";
                openAt = open > now ? format(open) : null;
            }
            Map<String, Object> row = map("day", day, "week", weekDays[c.get(Calendar.DAY_OF_WEEK) - 1], "status", status,
                    "userStatus", userStatus, "beginAppointDate", openAt, "chooseDefault", "0");
            if (!chosen && "3".equals(status)) {
                row.put("chooseDefault", "1");
                chosen = true;
            }
            days.add(row);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** A day's mini-class lessons, grouped into morning, afternoon and evening. */
    private List<Map<String, Object>> day(String userId, String skuId, String day) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (JsonObject m : minisOn(skuId, day)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(begin(m));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String title = hour < 12 ? "上午" : hour < 18 ? "下午" : "晚上";
            String kind = bookingsOf(userId).get(str(m, "id"));
            List<String> tagList = new ArrayList<>();
            for (JsonElement t : array(m, "tags")) {
                tagList.add(t.getAsString());
            }
            Map<String, Object> les = map("lesId", str(m, "id"), "lesName", str(m, "name"),
                    "timeRangeStr", format(begin(m)).substring(11, 16) + "-" + format(end(m)).substring(11, 16),
                    "beginDate", format(begin(m)), "teacherName", str(m, "teacherName"), "teacherPhotoUrL", str(m, "teacherPhotoUrl"),
                    "appointFlag", "appoint".equals(kind) ? "1" : "0", "lineFlag", "line".equals(kind) ? "1" : "0",
                    "lookFlag", "look".equals(kind) ? "1" : "0", "greyFlay", begin(m) <= now ? "1" : "0",
                    "remainAppointNum", Math.max(0, seats(m)), "remainlineNum", Math.max(0, lineSeats(m)));
            les.put("tags", tagList);
            groups.computeIfAbsent(title, k -> new ArrayList<>()).add(les);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> row = map("timeTitle", g.getKey());
            row.put("listLes", g.getValue());
            list.add(row);
        }
        return list;
    }

    /** The mini lesson of a booking call, checked against the class and the clock; null if fine. */
    private Object checkMini(Backend.Request r, JsonObject m, String type) {
        String skuId = r.param("skuId", "");
        if (m == null || !skuId.equals(miniSku.get(str(m, "id")))) {
            return Backend.fail(1, "该课时不存在");
        }
        UserClass uc = userClass(r.user.id, skuId);
        if (uc == null) {
            return Backend.fail(1, "您还没有这个班级");
        }
        if (expired(uc)) {
            return Backend.fail(1, "班级已过期");
        }
        long now = System.currentTimeMillis();
        if (begin(m) <= now) {
            return Backend.fail(1, "该课时已过期");
        }
        if ("1".equals(type) && appointOpen(m) > now) {
            return Backend.fail(1, "预约还未开始");
        }
        return null;
    }

    /** Book (type 1) or cancel (type 2) an interaction place; booking takes a chance, cancelling gives it back. */
    private Object appoint(Backend.Request r) {
        JsonObject m = minis.get(r.param("lesperiodId", ""));
        String type = r.param("type", "1");
        Object bad = checkMini(r, m, type);
        if (bad != null) {
            return bad;
        }
        String id = str(m, "id");
        String skuId = r.param("skuId", "");
        Map<String, String> mine = bookingsOf(r.user.id);
        if ("2".equals(type)) {
            if (!"appoint".equals(mine.get(id))) {
                return Backend.fail(1, "您没有预约这节课");
            }
            if (cancelUsed.contains(r.user.id + "/" + skuId)) {
                return Backend.fail(CANCEL_USED, "取消次数已用完");
            }
            if (begin(m) - System.currentTimeMillis() < 3_600_000L) {
                return Backend.fail(TOO_LATE, "开课前1小时不能取消");
            }
            mine.remove(id);
            cancelUsed.add(r.user.id + "/" + skuId);
            promoteLine(id);
            return Backend.ok(null);
        }
        if (mine.containsKey(id)) {
            return Backend.fail(1, "您已预约过这节课");
        }
        if (chances(r.user.id, skuId) <= 0) {
            return Backend.fail(NO_CHANCE, "您的预约互动机会已用完");
        }
        if (seats(m) <= 0) {
            return Backend.fail(1, "互动名额已约满");
        }
        mine.put(id, "appoint");
        return Backend.ok(null);
    }

    /** When an interaction place frees up, the first user in line takes it if he has a chance left. */
    private void promoteLine(String miniId) {
        for (Map.Entry<String, Map<String, String>> e : bookings.entrySet()) {
            if ("line".equals(e.getValue().get(miniId)) && chances(e.getKey(), miniSku.get(miniId)) > 0) {
                e.getValue().put(miniId, "appoint");
                return;
            }
        }
    }

    /** Join (type 1) or leave (type 2) the line of a full lesson; at most two lines at a time. */
    private Object line(Backend.Request r) {
        JsonObject m = minis.get(r.param("lesperiodId", ""));
        String type = r.param("type", "1");
        Object bad = checkMini(r, m, type);
        if (bad != null) {
            return bad;
        }
        String id = str(m, "id");
        Map<String, String> mine = bookingsOf(r.user.id);
        if ("2".equals(type)) {
            if (!"line".equals(mine.get(id))) {
                return Backend.fail(1, "您没有排队这节课");
            }
            mine.remove(id);
            return Backend.ok(null);
        }
        if (mine.containsKey(id)) {
            return Backend.fail(1, "您已预约过这节课");
        }
        if (Math.toIntExact(mine.values().stream().filter("line"::equals).count()) >= 2) {
            return Backend.fail(LINE_FULL, "排队次数已用完");
        }
        if (lineSeats(m) <= 0) {
            return Backend.fail(1, "候补名额已满");
        }
        mine.put(id, "line");
        return Backend.ok(null);
    }

    /** Book (type 1) or cancel (type 2) a place as a spectator. */
    private Object look(Backend.Request r) {
        JsonObject m = minis.get(r.param("lesperiodId", ""));
        String type = r.param("type", "1");
        Object bad = checkMini(r, m, type);
        if (bad != null) {
            return bad;
        }
        String id = str(m, "id");
        Map<String, String> mine = bookingsOf(r.user.id);
        if ("2".equals(type)) {
            if (!"look".equals(mine.get(id))) {
                return Backend.fail(1, "您没有预约旁观这节课");
            }
            mine.remove(id);
            return Backend.ok(null);
        }
        if (mine.containsKey(id)) {
            return Backend.fail(1, "您已预约过这节课");
        }
        mine.put(id, "look");
        return Backend.ok(null);
    }

    // ---- helpers ----

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static Date date(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int current, int size) {
        size = Math.max(1, size);
        int from = Math.min(all.size(), (Math.max(1, current) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.put("total", all.size());
        page.put("current", Math.max(1, current));
        page.put("size", size);
        return page;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}

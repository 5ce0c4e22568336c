package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The live class and the interactive small class (直播间、小班课): the classroom session a user joins
 * a room with, the teachers' names and photos (seed key liveTeachers), the courses related to a
 * class (seed key skuRelations: type "2" related courses, type "1" upgrades), the view records the
 * players send while a lesson plays (they also move the lesson's watch progress in {@link Store}),
 * the small-class records (enter "1", leave "2", on the microphone "3", off it "4") and the seat
 * rob of a small class: a lesson has the free seats seed key liveRobSeats gives it (none when not
 * listed), taken by the first users who ask.
 */
public final class LiveApi {

    /** One view record (addUserLesperiodViewRecord). */
    public static class ViewRecord {
        public String userId;
        public String lesperiodId;
        public String device;
        public long duration;
        public String joinTime;
        public long videoCoordinate;
        public String videoType;
    }

    /** One small-class record (addUserMiniClazzRecord). */
    public static class MiniClazzRecord {
        public String userId;
        public String lesperiodId;
        public String loginRole;
        public String opreateStatus;
        public String platformType;
        public String username;
    }

    private static final Map<Store, LiveApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Map<String, JsonObject> teachers = new LinkedHashMap<>();
    /** lesson id → its class (from the seed's classes) */
    private final Map<String, String> lessonSku = new LinkedHashMap<>();
    /** session id → "userId/roomId/role" */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<ViewRecord> viewRecords = new ArrayList<>();
    private final List<MiniClazzRecord> miniRecords = new ArrayList<>();
    /** lesson id → users who asked for a seat, and → users who got one */
    private final Map<String, Set<String>> robbers = new LinkedHashMap<>();
    private final Map<String, Set<String>> seated = new LinkedHashMap<>();
    private int nextSession = 1;

    private LiveApi(Store store) {
        this.store = store;
        for (JsonElement e : array(store.seed, "liveTeachers")) {
            teachers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement c : array(store.seed, "classes")) {
            for (JsonElement course : array(c.getAsJsonObject(), "courses")) {
                for (JsonElement l : array(course.getAsJsonObject(), "lessons")) {
                    lessonSku.put(l.getAsString(), str(c.getAsJsonObject(), "skuId"));
                }
            }
        }
    }

    // ---- for tests (callers hold the store's lock, like the handlers) ----

    public static List<ViewRecord> viewRecords(Store store) {
        return new ArrayList<>(of(store).viewRecords);
    }

    public static List<MiniClazzRecord> miniClazzRecords(Store store) {
        return new ArrayList<>(of(store).miniRecords);
    }

    private static synchronized LiveApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Backend b) {
        LiveApi api = new LiveApi(b.store());
        synchronized (LiveApi.class) {
            BY_STORE.put(b.store(), api);
        }
        // whether the user has a class, as the classes part answers it
        Backend.Handler studySku = b.handler("union/app/userSku/isStudySku");

        // a classroom session for the room (the small-class SDK joins the room with it)
        b.user("union/product/app/lesperiod/yunCreateSessionid", r -> {
            String roomId = r.param("roomid", "");
            if (roomId.isEmpty()) {
                return Backend.fail(1, "缺少房间号");
            }
            String role = r.param("role", "1");
            String sessionId = "session-" + roomId + "-" + r.user.id + "-" + api.nextSession++;
            api.sessions.put(sessionId, r.user.id + "/" + roomId + "/" + role);
            return Backend.ok(map("sessionid", sessionId));
        });

        b.open("base/base/app/appUserInfo/getTeacherInfoById", r -> {
            JsonObject t = api.teachers.get(r.param("teacherId", ""));
            if (t == null) {
                return Backend.fail(1, "老师不存在");
            }
            return Backend.ok(map("nickname", str(t, "nickname"), "trueName", str(t, "trueName"),
                    "photoUrl", str(t, "photoUrl")));
        });

        // related courses (type "2") or upgrades (type "1") of the classes in skuIds (comma separated)
        b.user("union/product/app/spu/getSkuRelationByType", r -> {
            String type = r.param("type", "2");
            List<Map<String, Object>> rows = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (String skuId : r.param("skuIds", "").split(",")) {
                for (JsonElement g : array(api.store.seed, "skuRelations")) {
                    JsonObject group = g.getAsJsonObject();
                    if (!skuId.trim().equals(str(group, "skuId")) || !type.equals(str(group, "type"))) {
                        continue;
                    }
                    for (JsonElement e : array(group, "relations")) {
                        JsonObject rel = e.getAsJsonObject();
                        if (!seen.add(str(rel, "id"))) {
                            continue;
                        }
                        Map<String, Object> row = map("id", str(rel, "id"), "skuName", str(rel, "skuName"),
                                "image", str(rel, "image"), "spuType", str(rel, "spuType"),
                                "priceSale", str(rel, "priceSale"), "priceMin", str(rel, "priceMin"),
                                "priceView", str(rel, "priceView"),
                                "asBuyer", studySku != null && owns(studySku, r, str(rel, "id")));
                        List<Map<String, Object>> teacherList = new ArrayList<>();
                        for (JsonElement tid : array(rel, "teacherIds")) {
                            JsonObject t = api.teachers.get(tid.getAsString());
                            if (t != null) {
                                teacherList.add(map("photoUrl", str(t, "photoUrl")));
                            }
                        }
                        row.put("teacherList", teacherList);
                        if ("1".equals(type)) {
                            row.put("pskuId", skuId.trim());
                            row.put("ppriceSale", str(group, "priceSale"));
                        }
                        rows.add(row);
                    }
                }
            }
            return Backend.ok(rows);
        });

        // the players' view records; videoCoordinate (seconds) is where the user is in the lesson
        b.user("union/product/app/userLesperiodViewRecord/addUserLesperiodViewRecord", r -> {
            String lesperiodId = r.param("lesperiodId", "");
            if (lesperiodId.isEmpty()) {
                return Backend.fail(1, "缺少课时");
            }
            ViewRecord v = new ViewRecord();
            v.userId = r.user.id;
            v.lesperiodId = lesperiodId;
            v.device = r.param("device");
            v.duration = longParam(r, "duration");
            v.joinTime = r.param("joinTime");
            v.videoCoordinate = longParam(r, "videoCoordinate");
            v.videoType = r.param("videoType");
            api.viewRecords.add(v);
            api.store.watched(r.user.id, api.lessonSku.get(lesperiodId), lesperiodId, v.videoCoordinate);
            return Backend.ok(null);
        });

        b.user("union/product/app/userMiniClazzRecord/addUserMiniClazzRecord", r -> {
            String lesperiodId = r.param("lesperiodId", "");
            if (lesperiodId.isEmpty()) {
                return Backend.fail(1, "缺少课时");
            }
            MiniClazzRecord m = new MiniClazzRecord();
            m.userId = r.user.id;
            m.lesperiodId = lesperiodId;
            m.loginRole = r.param("loginRole");
            m.opreateStatus = r.param("opreateStatus");
            m.platformType = r.param("platformType");
            m.username = r.param("username");
            api.miniRecords.add(m);
            return Backend.ok(null);
        });

        // seat rob: the request is kept; a free seat goes to the user at once if one is left
        b.user("union/product/app/userMiniClazzAppoint/userRobWheat", r -> {
            String lesperiodId = r.param("lesperiodId", "");
            if (lesperiodId.isEmpty()) {
                return Backend.fail(1, "缺少课时");
            }
            api.robbers.computeIfAbsent(lesperiodId, k -> new LinkedHashSet<>()).add(r.user.id);
            Set<String> taken = api.seated.computeIfAbsent(lesperiodId, k -> new LinkedHashSet<>());
            JsonObject seats = api.store.seed.has("liveRobSeats") ? api.store.seed.getAsJsonObject("liveRobSeats") : new JsonObject();
            int free = seats.has(lesperiodId) ? seats.get(lesperiodId).getAsInt() : 0;
            if (!taken.contains(r.user.id) && taken.size() < free) {
                taken.add(r.user.id);
            }
            return Backend.ok(null);
        });
        b.user("union/product/app/userMiniClazzAppoint/getUserRobWebResult", r -> {
            Set<String> taken = api.seated.get(r.param("lesperiodId", ""));
            return Backend.ok(taken != null && taken.contains(r.user.id));
        });
    }

    /** Whether the classes part counts the class as the user's. */
    private static boolean owns(Backend.Handler studySku, Backend.Request r, String skuId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("skuId", skuId);
        Object body = studySku.handle(new Backend.Request("union/app/userSku/isStudySku", params, r.user));
        return body instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) body).get("data"));
    }

    private static long longParam(Backend.Request r, String name) {
        try {
            return Long.parseLong(r.param(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static com.google.gson.JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

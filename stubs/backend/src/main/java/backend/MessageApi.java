package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The public-course lists (today's live lessons and all featured ones, with the caller's bookings),
 * a news article (opening it counts a read), a teacher's profile and the students' reviews of a
 * teacher, and the message centre: the inbox of each user, marked read as it is listed, and
 * deleted by the user. The public courses, bookings, news, praises and reads are HomeApi's; this
 * reads them through its handlers and helpers. Catalogue from the seed keys publicCourses, news,
 * teachers (introduction, videoParsingOld, videoImg), teacherReviews and messages (sent to every
 * user; a listMsgSkip entry of type 1 or 2 links a lesson).
 */
public final class MessageApi {

    /** userId → messages read, and messages deleted */
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, Set<String>> deleted = new HashMap<>();

    static void register(Backend b) {
        Store s = b.store();
        JsonObject seed = s.seed;
        MessageApi api = new MessageApi();

        // ---- public courses: keyType 1 today's lessons and the one live now (it may have begun
        // before midnight), 2 all; by begin time, so the days group ----
        Backend.Handler publicCourses = b.handler("union/product/app/spu/getIndexPcourseNew");
        b.open("union/product/app/spu/appPcourseList2", r -> {
            String today = HomeApi.format(System.currentTimeMillis()).substring(0, 10);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : rows(publicCourses.handle(r))) {
                if (!"1".equals(r.param("keyType", "2")) || String.valueOf(row.get("beginLesperiod")).startsWith(today)
                        || "20".equals(row.get("status"))) {
                    list.add(row);
                }
            }
            list.sort((x, y) -> String.valueOf(x.get("beginLesperiod")).compareTo(String.valueOf(y.get("beginLesperiod"))));
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("limit", 10)));
        });

        // ---- a news article: each opening counts one read ----
        b.open("union/cms/app/cmsConsult/{id}/getCmsConsult", r -> {
            String id = r.param("id", "");
            if (HomeApi.newsRow(s, id, r.user) == null) {
                return Backend.fail(1, "该资讯不存在");
            }
            HomeApi.readNews(s, id);
            JsonObject n = HomeApi.newsRow(s, id, r.user);
            if (!n.has("lastUpdateDate")) {
                n.addProperty("lastUpdateDate", HomeApi.str(n, "insertDate"));
            }
            return Backend.ok(n);
        });

        // ---- teachers ----
        b.open("union/base/app/appTeacherExtend/getTeacherExtendById", r -> {
            JsonObject t = HomeApi.find(HomeApi.array(seed, "teachers"), "teacherId", r.param("teacherId", ""));
            return t == null ? Backend.fail(1, "该老师不存在") : Backend.ok(t);
        });
        b.open("union/base/app/appUserEvaluation/getListPageByTeacherId", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : HomeApi.array(seed, "teacherReviews")) {
                if (r.param("teacherId", "").equals(HomeApi.str(e.getAsJsonObject(), "teacherId"))) {
                    list.add(e.getAsJsonObject());
                }
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("limit", 10)));
        });

        // ---- the message centre ----
        // the user's messages not deleted, newest first
        b.user("union/msg/msgInboxUser/listMsgInboxUser/{page}/{rows}", r -> {
            Set<String> seen = api.read.getOrDefault(r.user.id, new HashSet<>());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : api.inbox(seed, r.user)) {
                JsonObject row = m.deepCopy();
                row.addProperty("readFlag", seen.contains(HomeApi.str(m, "id")) ? "1" : "0");
                list.add(row);
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // whether the user has a message not read yet (the home screen's dot)
        b.user("union/msg/msgInboxUser/listMsgInboxUser/exitNewMsgInbox", r -> {
            Set<String> seen = api.read.getOrDefault(r.user.id, new HashSet<>());
            boolean unread = false;
            for (JsonObject m : api.inbox(seed, r.user)) {
                unread |= !seen.contains(HomeApi.str(m, "id"));
            }
            return Backend.ok(unread);
        });
        b.user("union/msg/msgInboxUser/saveMsgInboxUserByIds", r -> {
            api.read.computeIfAbsent(r.user.id, k -> new HashSet<>()).addAll(api.known(seed, r.param("ids", "")));
            return Backend.ok(null);
        });
        // all of the user's messages read
        b.user("union/msg/msgInboxUser/saveMsgInboxUser", r -> {
            Set<String> seen = api.read.computeIfAbsent(r.user.id, k -> new HashSet<>());
            for (JsonObject m : api.inbox(seed, r.user)) {
                seen.add(HomeApi.str(m, "id"));
            }
            return Backend.ok(null);
        });
        b.user("union/msg/msgInboxUser/deleteMsgInboxUserByIds", r -> {
            List<String> ids = api.known(seed, r.param("ids", ""));
            if (ids.isEmpty()) {
                return Backend.fail(1, "该消息不存在");
            }
            api.deleted.computeIfAbsent(r.user.id, k -> new HashSet<>()).addAll(ids);
            return Backend.ok(null);
        });
    }

    /** The seed messages the user has not deleted, newest first. */
    private List<JsonObject> inbox(JsonObject seed, Store.User user) {
        Set<String> gone = deleted.getOrDefault(user.id, new HashSet<>());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : HomeApi.array(seed, "messages")) {
            if (!gone.contains(HomeApi.str(e.getAsJsonObject(), "id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((x, y) -> String.valueOf(HomeApi.str(y, "sendTime")).compareTo(String.valueOf(HomeApi.str(x, "sendTime"))));
        return list;
    }

    /** The ids of the comma-joined list that name seed messages. */
    private List<String> known(JsonObject seed, String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (HomeApi.find(HomeApi.array(seed, "messages"), "id", id.trim()) != null) {
                list.add(id.trim());
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Object answer) {
        Object data = answer instanceof Map ? ((Map<?, ?>) answer).get("data") : null;
        return data instanceof List ? new ArrayList<>((List<Map<String, Object>>) data) : new ArrayList<>();
    }

    /** A page of records in the shape the app's list beans read (current, pages, records, ...). */
    private static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current", String.valueOf(page));
        m.put("pages", String.valueOf((all.size() + size - 1) / size));
        m.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("searchCount", true);
        m.put("size", String.valueOf(size));
        m.put("total", String.valueOf(all.size()));
        return m;
    }
}

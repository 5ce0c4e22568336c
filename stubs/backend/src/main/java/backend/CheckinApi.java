package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Daily check-in (/checkin/...): periods and their topics from the seed (keys "checkinPeriods",
 * "checkinTopics"); check-ins kept per user and day; streaks and totals computed from the dates.
 * A period's dates are relative to the day the replacement starts (startOffsetDays, days), so the
 * current period always holds today. Flags in the answers: 1 = yes, 2 = no; isRight 0 = not
 * answered, 1 = right, 2 = wrong.
 */
final class CheckinApi {

    /** A seed period with its dates. */
    private static final class Period {
        String id;
        String name;
        LocalDate start;
        LocalDate end;
    }

    /** One day checked in (or made up) by a user. */
    private static final class Checkin {
        String id;
        LocalDate day;
        String time;
        boolean makeUp;
    }

    /** A user's answer to a topic. */
    private static final class Answer {
        String userOption;
        int isRight;
    }

    /** What the replacement keeps for one user. */
    private static final class UserState {
        final TreeMap<LocalDate, Checkin> checkins = new TreeMap<>();
        final Map<String, Answer> answers = new HashMap<>();
        String remindTime;
    }

    private final List<Period> periods = new ArrayList<>();
    /** period id → day number (1 = first day) → topic */
    private final Map<String, Map<Integer, JsonObject>> topicsByPeriodDay = new HashMap<>();
    private final Map<String, JsonObject> topicsById = new HashMap<>();
    private final Map<String, UserState> users = new HashMap<>();
    private int nextCheckinId = 1;

    private CheckinApi(JsonObject seed) {
        LocalDate base = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("checkinPeriods")) {
            JsonObject o = e.getAsJsonObject();
            Period p = new Period();
            p.id = o.get("id").getAsString();
            p.name = o.get("name").getAsString();
            p.start = base.plusDays(o.get("startOffsetDays").getAsInt());
            p.end = p.start.plusDays(o.get("days").getAsInt() - 1);
            periods.add(p);
        }
        periods.sort((a, b) -> a.start.compareTo(b.start));
        for (JsonElement e : seed.getAsJsonArray("checkinTopics")) {
            JsonObject t = e.getAsJsonObject();
            topicsById.put(t.get("id").getAsString(), t);
            topicsByPeriodDay.computeIfAbsent(t.get("periodId").getAsString(), k -> new HashMap<>())
                    .put(t.get("day").getAsInt(), t);
        }
    }

    static void register(Backend b) {
        CheckinApi api = new CheckinApi(b.store().seed);
        b.user("checkin/app/checkin/getTodayCheckinInfo", r -> api.todayInfo(r.user));
        b.user("checkin/app/checkin/addCheckin", r -> api.addCheckin(r.user));
        b.user("checkin/app/checkin/reCheckin", api::reCheckin);
        b.user("checkin/app/checkin/getPeriodInfoByDay", r -> {
            LocalDate day = parseDay(r.param("day"));
            Period p = day == null ? null : api.periodOf(day);
            return p == null ? Backend.fail(1, "该日期没有打卡期次") : api.doCardBody(r.user, p);
        });
        b.user("checkin/app/checkin/getContinuousByDay", r -> {
            LocalDate day = parseDay(r.param("day"));
            if (day == null) {
                return Backend.fail(1, "日期不正确");
            }
            java.util.Set<LocalDate> days = new java.util.HashSet<>(api.state(r.user).checkins.keySet());
            days.add(day);
            return Backend.ok(String.valueOf(continuous(days)));
        });
        b.user("checkin/app/topic/getTopic", r -> {
            JsonObject t = api.topicsById.get(r.param("id", ""));
            return t == null ? Backend.fail(1, "题目不存在") : Backend.ok(api.topic(r.user, t));
        });
        b.user("checkin/app/topic/answer", api::answer);
        b.user("checkin/app/userRemind/getUserRemind", r -> {
            String time = api.state(r.user).remindTime;
            if (time == null) {
                return Backend.ok(null);
            }
            Map<String, Object> remind = new LinkedHashMap<>();
            remind.put("remindTime", time);
            return Backend.ok(remind);
        });
        b.user("checkin/app/userRemind/addUserRemind", r -> {
            api.state(r.user).remindTime = "20:00";
            return Backend.ok(null);
        });
        b.user("checkin/app/userRemind/delUserRemind", r -> {
            api.state(r.user).remindTime = null;
            return Backend.ok(null);
        });
        b.user("checkin/app/period/getPeriod", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Period p : api.startedPeriods()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("name", p.name);
                m.put("startDate", p.start.toString());
                m.put("endDate", p.end.toString());
                list.add(m);
            }
            return Backend.ok(list);
        });
        b.user("checkin/app/period/getCheckinRecordByPid", r -> {
            Period p = api.period(r.param("id", ""));
            return p == null ? Backend.fail(1, "期次不存在") : Backend.ok(api.recordList(r.user, p));
        });
        b.user("checkin/app/period/getPeriodNextAndPrevious", r -> {
            List<Period> started = api.startedPeriods();
            int i = started.indexOf(api.period(r.param("id", "")));
            if (i < 0) {
                return Backend.fail(1, "期次不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("previousId", i > 0 ? started.get(i - 1).id : "");
            m.put("previousName", i > 0 ? started.get(i - 1).name : "");
            m.put("nextId", i < started.size() - 1 ? started.get(i + 1).id : "");
            m.put("nextName", i < started.size() - 1 ? started.get(i + 1).name : "");
            return Backend.ok(m);
        });
    }

    // ---- state and calendar ----

    private UserState state(Store.User user) {
        return users.computeIfAbsent(user.id, k -> new UserState());
    }

    private Period period(String id) {
        for (Period p : periods) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Period periodOf(LocalDate day) {
        for (Period p : periods) {
            if (!day.isBefore(p.start) && !day.isAfter(p.end)) {
                return p;
            }
        }
        return null;
    }

    private List<Period> startedPeriods() {
        List<Period> list = new ArrayList<>();
        for (Period p : periods) {
            if (!p.start.isAfter(LocalDate.now())) {
                list.add(p);
            }
        }
        return list;
    }

    private JsonObject topicOn(Period p, LocalDate day) {
        Map<Integer, JsonObject> topics = topicsByPeriodDay.get(p.id);
        return topics == null ? null : topics.get((int) (day.toEpochDay() - p.start.toEpochDay()) + 1);
    }

    private static LocalDate parseDay(String day) {
        if (day == null || day.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(day.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Consecutive days checked in, ending today, or yesterday while today is still open. */
    private static int continuous(java.util.Set<LocalDate> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d)) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private Checkin checkIn(UserState s, LocalDate day, boolean makeUp) {
        Checkin c = new Checkin();
        c.id = String.valueOf(nextCheckinId++);
        c.day = day;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.makeUp = makeUp;
        s.checkins.put(day, c);
        return c;
    }

    /** Keeps the user's choice, marked right or wrong by the topic's key. */
    private static Answer answerOf(JsonObject topic, String userOption) {
        Answer a = new Answer();
        a.userOption = userOption;
        a.isRight = userOption.equals(topic.get("answer").getAsString()) ? 1 : 2;
        return a;
    }

    // ---- calls ----

    private Object todayInfo(Store.User user) {
        UserState s = state(user);
        Period p = periodOf(LocalDate.now());
        Checkin today = s.checkins.get(LocalDate.now());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("periodId", p == null ? "" : p.id);
        m.put("periodName", p == null ? "" : p.name);
        m.put("todayCheckinTime", today == null ? "" : today.time);
        m.put("continuousDay", continuous(s.checkins.keySet()));
        m.put("cumulativeDay", s.checkins.size());
        return Backend.ok(m);
    }

    private Object addCheckin(Store.User user) {
        Period p = periodOf(LocalDate.now());
        if (p == null) {
            return Backend.fail(1, "当前没有打卡期次");
        }
        UserState s = state(user);
        if (!s.checkins.containsKey(LocalDate.now())) {
            checkIn(s, LocalDate.now(), false);
        }
        return doCardBody(user, p);
    }

    /**
     * Make-up of a missed day of the current period; a day with a topic is made up by answering it.
     * Today's row offers the same make-up before today's check-in: that counts as today's check-in.
     */
    private Object reCheckin(Backend.Request r) {
        LocalDate day = parseDay(r.param("day"));
        Period p = periodOf(LocalDate.now());
        if (day == null || p == null || day.isBefore(p.start) || day.isAfter(LocalDate.now())) {
            return Backend.fail(1, "只能补本期已错过的打卡");
        }
        UserState s = state(r.user);
        if (s.checkins.containsKey(day)) {
            return Backend.fail(1, "这一天已经打过卡了");
        }
        JsonObject topic = topicOn(p, day);
        if (topic != null) {
            String option = r.param("userOption", "");
            if (option.isEmpty()) {
                return Backend.fail(1, "请先答题再补卡");
            }
            s.answers.put(topic.get("id").getAsString(), answerOf(topic, option));
        }
        checkIn(s, day, day.isBefore(LocalDate.now()));
        return doCardBody(r.user, p);
    }

    private Object answer(Backend.Request r) {
        JsonObject topic = topicsById.get(r.param("topicId", ""));
        String option = r.param("userOption", "");
        if (topic == null || option.isEmpty()) {
            return Backend.fail(1, "请选择答案");
        }
        UserState s = state(r.user);
        s.answers.put(topic.get("id").getAsString(), answerOf(topic, option));
        return Backend.ok(topic(r.user, topic));
    }

    /** DoCardBean: the period's days for the user, with the streak and the total. */
    private Map<String, Object> doCardBody(Store.User user, Period p) {
        UserState s = state(user);
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> records = new ArrayList<>();
        for (LocalDate d = p.start; !d.isAfter(p.end); d = d.plusDays(1)) {
            Checkin c = s.checkins.get(d);
            JsonObject topic = topicOn(p, d);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("checkinId", c == null ? "" : c.id);
            m.put("day", d.toString());
            m.put("isToday", d.equals(today) ? 1 : 2);
            m.put("isFuture", d.isAfter(today) ? 1 : 2);
            m.put("isCheckin", c == null ? 2 : 1);
            m.put("topicId", topic == null ? 0L : topic.get("id").getAsLong());
            records.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("continuousDay", continuous(s.checkins.keySet()));
        data.put("cumulativeDay", s.checkins.size());
        data.put("periodId", p.id);
        data.put("records", records);
        Map<String, Object> body = Backend.ok(data);
        body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return body;
    }

    /** CheckInRecordBean: one row per day of the period, with its topic and the user's answer. */
    private List<Map<String, Object>> recordList(Store.User user, Period p) {
        UserState s = state(user);
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (LocalDate d = p.start; !d.isAfter(p.end); d = d.plusDays(1)) {
            Checkin c = s.checkins.get(d);
            JsonObject topic = topicOn(p, d);
            boolean future = d.isAfter(today);
            Answer a = topic == null ? null : s.answers.get(topic.get("id").getAsString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("day", d.toString());
            m.put("checkinId", c == null ? "" : c.id);
            m.put("isCheckin", c == null ? 2 : 1);
            m.put("isToday", d.equals(today) ? 1 : 2);
            m.put("isFuture", future ? 1 : 2);
            m.put("isAnswer", a == null ? 0 : 1);
            m.put("isRight", a == null ? 0 : a.isRight);
            m.put("userOption", a == null ? "" : a.userOption);
            m.put("topicId", topic == null ? 0L : topic.get("id").getAsLong());
            m.put("topicTitle", topic == null || future ? "" : topic.get("title").getAsString());
            m.put("important", topic == null ? null : topic.get("important").getAsInt());
            list.add(m);
        }
        return list;
    }

    /** CardExamBean.DataBean: the topic with its options, key and parsing, and the user's answer. */
    private Map<String, Object> topic(Store.User user, JsonObject t) {
        Answer a = state(user).answers.get(t.get("id").getAsString());
        List<Map<String, Object>> options = new ArrayList<>();
        JsonArray seedOptions = t.getAsJsonArray("topicOptions");
        for (JsonElement e : seedOptions) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("optionName", o.get("optionName").getAsString());
            m.put("optionDescribe", o.get("optionDescribe").getAsString());
            m.put("optionContent", o.get("optionName").getAsString() + ":" + o.get("optionDescribe").getAsString());
            options.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardType", 0);
        m.put("title", t.get("title").getAsString());
        m.put("answer", t.get("answer").getAsString());
        m.put("parsing", t.get("parsing").getAsString());
        m.put("videoParsingNew", t.get("videoParsingNew").getAsString());
        m.put("videoImg", t.get("videoImg").getAsString());
        m.put("userOption", a == null ? "" : a.userOption);
        m.put("important", t.get("important").getAsInt());
        m.put("topicOptions", options);
        return m;
    }
}

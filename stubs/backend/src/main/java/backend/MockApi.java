/*
 * Serves mock exams from the seed, with every schedule given as minute offsets from base, the time
 * this instance was built rounded down to the minute. A user signs up inside the enrolment window,
 * and refuse then lets signed-up users in from a session's begin time. Answers go into a Sitting
 * keyed by user and batchNo; a hand-in with examStatus "2" closes it into a report numbered "mr1",
 * "mr2" and so on. Types 1 to 3 score by sorted answer letters, the others by the user's own score
 * kept within 0 and full marks. Paper, question, lesson and report ids not in this seed go to the
 * handler registered earlier for that path.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Mock exams (模考): contests with timed papers (sessions), their questions with answer keys and
 * knowledge points, sections, and a live explanation lesson per session (seed keys mockExams,
 * mockPapers, mockTopics, mockLessons). Users sign up; a paper can be started from its begin time
 * on (during its window it is the exam, after its end a retake); answers are kept per sitting
 * (batchNo); a submitted sitting becomes a report scored against the keys for the objective
 * questions and by the user's own scores for the subjective ones. The shared question paths
 * (questions of a paper, saving an answer or a paper, the analysis) pass other papers on to the
 * part that served them before.
 */
final class MockApi {

    /** The answers of one sitting of a paper. */
    private static class Sitting {
        String userId;
        String batchNo;
        String paperId;
        final Map<String, Answer> answers = new LinkedHashMap<>();
        boolean closed;
    }

    private static class Answer {
        String userAnswer = "";
        String status;
        long duration;
        String answerScore = "";
        String userImg;
    }

    /** A submitted sitting. */
    private static class Report {
        String id;
        String userId;
        String paperId;
        Sitting sitting;
        long duration;
        /** Submitted after the paper's end time (补考). */
        boolean retake;
    }

    private final long base = System.currentTimeMillis() / 60000 * 60000;
    private final Map<String, JsonObject> mocks = new LinkedHashMap<>();
    /** Sessions by their own id (mockExampaper id). */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** Sessions by the exam paper id. */
    private final Map<String, JsonObject> sessionByPaper = new LinkedHashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, JsonObject> lessons = new LinkedHashMap<>();

    /** Sign-ups: mock id to the users, in the order they signed up. */
    private final Map<String, LinkedHashSet<String>> signUps = new HashMap<>();
    /** The users who watched a session's lesson, by lesson id. */
    private final Map<String, Set<String>> lessonViewers = new HashMap<>();
    private final Map<String, Sitting> sittings = new LinkedHashMap<>();
    private final Map<String, Report> reports = new LinkedHashMap<>();
    private int nextReportId = 1;

    private MockApi(Store store) {
        JsonObject seed = store.seed;
        for (JsonElement e : seed.getAsJsonArray("mockExams")) {
            mocks.put(str(e.getAsJsonObject(), "mockId"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("mockPapers")) {
            JsonObject s = e.getAsJsonObject();
            sessions.put(str(s, "id"), s);
            sessionByPaper.put(str(s, "examPaperId"), s);
        }
        for (JsonElement e : seed.getAsJsonArray("mockTopics")) {
            topics.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("mockLessons")) {
            lessons.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    static void register(Backend b) {
        MockApi api = new MockApi(b.store());

        // ---- contests and sign-up ----
        // a contest with its sessions, the user's sign-up and the state of each session for him
        b.user("union/product/app/mock/{mockId}/getMock", r -> {
            JsonObject mock = api.mocks.get(r.param("mockId", ""));
            if (mock == null) {
                return Backend.fail(1, "模考不存在");
            }
            List<Object> papers = new ArrayList<>();
            for (JsonObject s : api.sessionsOf(str(mock, "mockId"))) {
                Report report = api.latestReport(r.user.id, str(s, "examPaperId"));
                JsonObject lesson = api.lessons.get(str(s, "lesperiodId"));
                papers.add(map("id", str(s, "id"), "examPaperId", str(s, "examPaperId"), "examPaperTitle", str(s, "title"),
                        "beginDate", api.format(api.begin(s)), "endDate", api.format(api.end(s)),
                        "examState", api.examState(s), "userExamState", String.valueOf(api.userExamState(r.user.id, s)),
                        "userExamPaperId", report == null ? null : report.id, "lesperiodId", str(s, "lesperiodId"),
                        "mockExamId", str(mock, "mockId"),
                        "lesperiod", lesson == null ? null : map("beginDate", api.format(api.lessonBegin(lesson)),
                                "endDate", api.format(api.lessonEnd(lesson)), "status", api.lessonStatus(lesson))));
            }
            return Backend.ok(map("name", str(mock, "name"), "peopleNum", api.signed(str(mock, "mockId")).size(),
                    "isSign", api.signed(str(mock, "mockId")).contains(r.user.id) ? 1 : 0, "mockExampapers", papers));
        });
        b.user("union/product/app/userMock/addUserMock", r -> {
            JsonObject mock = api.mocks.get(r.param("mockExamId", ""));
            if (mock == null) {
                return Backend.fail(1, "模考不存在");
            }
            long now = System.currentTimeMillis();
            if (now < api.base + num(mock, "enrollStartIn") * 60000L || now >= api.base + num(mock, "enrollEndIn") * 60000L) {
                return Backend.fail(1, "不在报名时间内");
            }
            if (!api.signed(str(mock, "mockId")).add(r.user.id)) {
                return Backend.fail(1, "您已报名");
            }
            return Backend.ok(null);
        });
        // the contests the user signed up for, the latest sign-up first, with his result per session
        b.user("union/product/app/userMock/getListPage", r -> {
            List<Object> list = new ArrayList<>();
            List<String> ids = new ArrayList<>(api.mocks.keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject mock = api.mocks.get(ids.get(i));
                if (!api.signed(ids.get(i)).contains(r.user.id)) {
                    continue;
                }
                List<Object> papers = new ArrayList<>();
                long first = Long.MAX_VALUE;
                for (JsonObject s : api.sessionsOf(ids.get(i))) {
                    first = Math.min(first, api.begin(s));
                    Report report = api.latestReport(r.user.id, str(s, "examPaperId"));
                    papers.add(map("examPaperId", str(s, "examPaperId"), "examPaperTitle", str(s, "title"),
                            "beginDate", api.format(api.begin(s)), "endDate", api.format(api.end(s)),
                            "score", report == null ? null : points(api.score(report).total),
                            "peopleTotle", api.takers(str(s, "examPaperId")),
                            "peopleLesperiod", api.lessonViewers.getOrDefault(str(s, "lesperiodId"), new HashSet<>()).size(),
                            "userExamState", api.userExamState(r.user.id, s),
                            "userExamPaperId", report == null ? null : report.id, "lesperiodId", str(s, "lesperiodId")));
                }
                list.add(map("mockExamId", ids.get(i), "mockVo", map("name", str(mock, "name"),
                        "beginDate", first == Long.MAX_VALUE ? null : api.format(first), "mockExampapers", papers)));
            }
            return Backend.ok(ExercisesApi.page(list, r.intParam("page", 1), r.intParam("limit", 10)));
        });

        // ---- the live explanation of a session ----
        b.user("union/product/app/mock/{id}/getLesperiodAndDoc", r -> {
            JsonObject lesson = api.lessons.get(r.param("id", ""));
            if (lesson == null) {
                return Backend.fail(1, "该课时不存在");
            }
            List<Object> docs = new ArrayList<>();
            for (JsonElement d : lesson.getAsJsonArray("docs")) {
                docs.add(map("name", str(d.getAsJsonObject(), "name"), "url", str(d.getAsJsonObject(), "url")));
            }
            return Backend.ok(map("lesperiod", map("beginDate", api.format(api.lessonBegin(lesson)),
                    "endDate", api.format(api.lessonEnd(lesson))), "lesperiodDocs", docs));
        });
        Backend.Handler otherLesson = b.handler("union/product/app/lesperiod/{id}/getLesperiod");
        b.user("union/product/app/lesperiod/{id}/getLesperiod", r -> {
            JsonObject lesson = api.lessons.get(r.param("id", ""));
            if (lesson == null) {
                return otherLesson != null ? otherLesson.handle(r) : Backend.fail(1, "该课时不存在");
            }
            return Backend.ok(api.lessonRow(lesson));
        });
        b.user("union/product/app/userMockExampaper/submitUserLespriodRecord", r -> {
            String id = r.param("lesperiodId", "");
            if (!api.lessons.containsKey(id)) {
                return Backend.fail(1, "该课时不存在");
            }
            api.lessonViewers.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(r.user.id);
            return Backend.ok(null);
        });

        // ---- the paper: notice, questions, answers ----
        Backend.Handler otherPaper = b.handler("union/product/app/examPaper/{id}/getExamPaper");
        b.user("union/product/app/examPaper/{id}/getExamPaper", r -> {
            JsonObject s = api.sessionByPaper.get(r.param("id", ""));
            if (s == null) {
                return otherPaper != null ? otherPaper.handle(r) : Backend.fail(1, "试卷不存在");
            }
            float total = 0;
            for (JsonObject t : api.topicsOf(str(s, "examPaperId"))) {
                total += Float.parseFloat(str(t, "score"));
            }
            return Backend.ok(map("title", str(s, "title"), "totalScore", points(total)));
        });
        // the sections of a session (mockExampaperId is the session's own id)
        b.user("union/product/app/mockExampaperShow/getList", r -> {
            JsonObject s = api.sessions.get(r.param("mockExampaperId", ""));
            if (s == null) {
                return Backend.fail(1, "试卷不存在");
            }
            List<Object> records = new ArrayList<>();
            List<JsonObject> paperTopics = api.topicsOf(str(s, "examPaperId"));
            for (JsonElement e : s.getAsJsonArray("sections")) {
                int type = e.getAsJsonObject().get("type").getAsInt();
                int count = 0;
                float total = 0;
                for (JsonObject t : paperTopics) {
                    if (t.get("type").getAsInt() == type) {
                        count++;
                        total += Float.parseFloat(str(t, "score"));
                    }
                }
                records.add(map("leftStr", str(e.getAsJsonObject(), "name"), "rightStr", "共" + count + "题，共" + points(total) + "分"));
            }
            return Backend.ok(map("total", String.valueOf(records.size()), "records", records));
        });
        // the questions: from the begin time on, for users who signed up; an unfinished sitting resumes
        String topicPath = "union/product/app/examTopicRef/getExamPaperTopic/{id}/{type}/{subjectId}/{chapterId}/{lessonExerciseIds}";
        Backend.Handler otherTopics = b.handler(topicPath);
        b.user(topicPath, r -> {
            JsonObject s = api.sessionByPaper.get(r.param("id", ""));
            if (s == null) {
                return otherTopics != null ? otherTopics.handle(r) : Backend.fail(1, "试卷不存在");
            }
            String refused = api.refuse(r.user.id, s);
            if (refused != null) {
                return Backend.fail(1, refused);
            }
            Sitting open = api.openSitting(r.user.id, str(s, "examPaperId"));
            return Backend.ok(api.paper(s, open));
        });
        // the same paper once more from the start (再做一次)
        b.user("union/product/app/examTopicRef/getExamPaperTopicAgain/{id}/{type}/{subjectId}/{chapterId}/{lessonExerciseIds}", r -> {
            JsonObject s = api.sessionByPaper.get(r.param("id", ""));
            if (s == null) {
                return Backend.fail(1, "试卷不存在");
            }
            String refused = api.refuse(r.user.id, s);
            return refused != null ? Backend.fail(1, refused) : Backend.ok(api.paper(s, null));
        });
        Backend.Handler otherAnswer = b.handler("union/product/app/userExamTopic/saveUserExamTopic");
        b.user("union/product/app/userExamTopic/saveUserExamTopic", r -> {
            JsonObject topic = api.topics.get(r.param("examTopicId", ""));
            if (topic == null) {
                return otherAnswer != null ? otherAnswer.handle(r) : Backend.fail(1, "题目不存在");
            }
            JsonObject s = api.sessionByPaper.get(str(topic, "paperId"));
            String refused = api.refuse(r.user.id, s);
            if (refused != null) {
                return Backend.fail(1, refused);
            }
            String batchNo = r.param("batchNo", "");
            if (batchNo.isEmpty()) {
                return Backend.fail(1, "参数错误");
            }
            Sitting sitting = api.sitting(r.user.id, batchNo, str(topic, "paperId"));
            if (sitting.closed) {
                return Backend.fail(1, "试卷已提交");
            }
            Answer a = sitting.answers.computeIfAbsent(str(topic, "id"), k -> new Answer());
            a.userAnswer = r.param("userAnswer", "").trim();
            a.status = r.param("status");
            a.duration = parseLong(r.param("duration"));
            a.answerScore = r.param("answerScore", "");
            a.userImg = r.param("userImg");
            return Backend.ok(null);
        });
        // hand in: the sitting ends and becomes a report (its id is the data)
        Backend.Handler otherSubmit = b.handler("union/product/app/userExamPaper/saveUserExamPaper");
        b.user("union/product/app/userExamPaper/saveUserExamPaper", r -> {
            JsonObject s = api.sessionByPaper.get(r.param("relationId", ""));
            if (s == null) {
                return otherSubmit != null ? otherSubmit.handle(r) : Backend.fail(1, "试卷不存在");
            }
            String refused = api.refuse(r.user.id, s);
            if (refused != null) {
                return Backend.fail(1, refused);
            }
            if (!"2".equals(r.param("examStatus"))) {
                return Backend.ok(null);
            }
            Sitting sitting = api.sitting(r.user.id, r.param("batchNo", ""), str(s, "examPaperId"));
            if (sitting.closed) {
                return Backend.fail(1, "试卷已提交");
            }
            sitting.closed = true;
            Report report = new Report();
            report.id = "mr" + api.nextReportId++;
            report.userId = r.user.id;
            report.paperId = str(s, "examPaperId");
            report.sitting = sitting;
            report.duration = parseLong(r.param("duration"));
            report.retake = System.currentTimeMillis() >= api.end(s);
            api.reports.put(report.id, report);
            return Backend.ok(report.id);
        });

        // ---- the report ----
        b.user("union/product/app/mock/{id}/getUserExamPaperForApp", r -> {
            Report report = api.report(r.user.id, r.param("id", ""));
            if (report == null) {
                return Backend.fail(1, "报告不存在");
            }
            JsonObject s = api.sessionByPaper.get(report.paperId);
            Score score = api.score(report);
            List<Object> types = new ArrayList<>();
            for (Map.Entry<Integer, float[]> e : score.byType.entrySet()) {
                types.add(map("type", e.getKey(), "scoreUser", points(e.getValue()[0]), "scoreTotle", points(e.getValue()[1]),
                        "durationUser", (int) e.getValue()[2]));
            }
            return Backend.ok(map("relationId", report.paperId, "title", str(api.mocks.get(str(s, "mockId")), "name"),
                    "duration", report.duration, "totalScore", points(score.max), "score", points(score.total),
                    "scoreObjective", points(score.objective), "scoreSubjective", points(score.subjective), "examTopicTypes", types));
        });
        // the knowledge points of the questions that lost points
        b.user("union/product/app/mock/{id}/getKnowledges", r -> {
            Report report = api.report(r.user.id, r.param("id", ""));
            if (report == null) {
                return Backend.fail(1, "报告不存在");
            }
            Set<String> points = new LinkedHashSet<>();
            for (JsonObject t : api.topicsOf(report.paperId)) {
                if (api.points(t, report.sitting.answers.get(str(t, "id"))) < Float.parseFloat(str(t, "score"))) {
                    points.add(str(t, "knowledge"));
                }
            }
            List<Object> list = new ArrayList<>();
            for (String p : points) {
                list.add(map("content", p));
            }
            return Backend.ok(list);
        });
        // the questions of a report with the answers and scores (wrong questions, analysis)
        Backend.Handler otherInfo = b.handler("union/product/app/examTopicRef/getUserExamPaperInfo/{id}");
        b.user("union/product/app/examTopicRef/getUserExamPaperInfo/{id}", r -> {
            if (!api.reports.containsKey(r.param("id", ""))) {
                return otherInfo != null ? otherInfo.handle(r) : Backend.fail(1, "报告不存在");
            }
            Report report = api.report(r.user.id, r.param("id", ""));
            if (report == null) {
                return Backend.fail(1, "报告不存在");
            }
            return Backend.ok(api.paper(api.sessionByPaper.get(report.paperId), report.sitting));
        });
    }

    // ----- times and states

    private long begin(JsonObject session) {
        return base + num(session, "beginIn") * 60000L;
    }

    private long end(JsonObject session) {
        return base + num(session, "endIn") * 60000L;
    }

    /** "1" not begun, "2" in its window, "3" over. */
    private String examState(JsonObject session) {
        long now = System.currentTimeMillis();
        return now < begin(session) ? "1" : now < end(session) ? "2" : "3";
    }

    /** 1 not started, 2 answering (a sitting with answers), 3 handed in. */
    private int userExamState(String userId, JsonObject session) {
        if (latestReport(userId, str(session, "examPaperId")) != null) {
            return 3;
        }
        return openSitting(userId, str(session, "examPaperId")) != null ? 2 : 1;
    }

    /** Why the user can't open or answer the paper now, or null. */
    private String refuse(String userId, JsonObject session) {
        if (!signed(str(session, "mockId")).contains(userId)) {
            return "报名后才可以参加考试哦~";
        }
        if (System.currentTimeMillis() < begin(session)) {
            return "还未到达考试时间哦~";
        }
        return null;
    }

    private long lessonBegin(JsonObject lesson) {
        return base + num(lesson, "beginIn") * 60000L;
    }

    private long lessonEnd(JsonObject lesson) {
        return lessonBegin(lesson) + num(lesson, "minutes") * 60000L;
    }

    /** "10" not begun, "20" live, "40" replay ready, "30" replay being made. */
    private String lessonStatus(JsonObject lesson) {
        long now = System.currentTimeMillis();
        if (now < lessonBegin(lesson)) {
            return "10";
        }
        if (now < lessonEnd(lesson)) {
            return "20";
        }
        return lesson.has("playback") && lesson.get("playback").getAsBoolean() ? "40" : "30";
    }

    /** A lesson in the shape RespCourseLesperiodBean reads. */
    private Map<String, Object> lessonRow(JsonObject lesson) {
        String room = str(lesson, "roomId");
        Map<String, Object> row = map("id", str(lesson, "id"), "name", str(lesson, "name"), "type", str(lesson, "type"),
                "status", lessonStatus(lesson), "role", "2", "teacherId", str(lesson, "teacherId"),
                "beginDate", format(lessonBegin(lesson)), "endDate", format(lessonEnd(lesson)));
        row.put("urlLiveStudent", "https://view.csslcloud.example/live?roomid=" + room + "&userid=cc-" + room);
        if ("40".equals(lessonStatus(lesson))) {
            row.put("urlLivePlayback", "https://view.csslcloud.example/replay?userid=cc-" + room + "&roomid=" + room
                    + "&liveid=live-" + str(lesson, "id") + "&recordid=rec-" + str(lesson, "id"));
        }
        return row;
    }

    // ----- contests, papers and sittings

    private LinkedHashSet<String> signed(String mockId) {
        return signUps.computeIfAbsent(mockId, k -> new LinkedHashSet<>());
    }

    private List<JsonObject> sessionsOf(String mockId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sessions.values()) {
            if (str(s, "mockId").equals(mockId)) {
                list.add(s);
            }
        }
        return list;
    }

    private List<JsonObject> topicsOf(String paperId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : topics.values()) {
            if (str(t, "paperId").equals(paperId)) {
                list.add(t);
            }
        }
        return list;
    }

    private Sitting sitting(String userId, String batchNo, String paperId) {
        return sittings.computeIfAbsent(userId + "/" + batchNo, k -> {
            Sitting s = new Sitting();
            s.userId = userId;
            s.batchNo = batchNo;
            s.paperId = paperId;
            return s;
        });
    }

    /** The user's latest sitting of the paper with answers that isn't handed in. */
    private Sitting openSitting(String userId, String paperId) {
        Sitting open = null;
        for (Sitting s : sittings.values()) {
            if (s.userId.equals(userId) && s.paperId.equals(paperId) && !s.closed && !s.answers.isEmpty()) {
                open = s;
            }
        }
        return open;
    }

    private Report latestReport(String userId, String paperId) {
        Report latest = null;
        for (Report report : reports.values()) {
            if (report.userId.equals(userId) && report.paperId.equals(paperId)) {
                latest = report;
            }
        }
        return latest;
    }

    private Report report(String userId, String id) {
        Report report = reports.get(id);
        return report != null && report.userId.equals(userId) ? report : null;
    }

    /** The users who handed the paper in. */
    private int takers(String paperId) {
        Set<String> users = new HashSet<>();
        for (Report report : reports.values()) {
            if (report.paperId.equals(paperId)) {
                users.add(report.userId);
            }
        }
        return users.size();
    }

    /** The questions of a session as RespExerciseListEntity reads them, with a sitting's answers when one is given. */
    private Map<String, Object> paper(JsonObject session, Sitting sitting) {
        List<Object> records = new ArrayList<>();
        List<JsonObject> list = topicsOf(str(session, "examPaperId"));
        for (int i = 0; i < list.size(); i++) {
            JsonObject t = list.get(i);
            String id = str(t, "id");
            List<Object> options = new ArrayList<>();
            int n = 0;
            for (JsonElement o : t.getAsJsonArray("options")) {
                String name = String.valueOf((char) ('A' + n));
                options.add(map("id", id + "-" + name, "examTopicId", id, "optionName", name,
                        "optionDescribe", o.getAsString(), "sortNum", String.valueOf(++n)));
            }
            Answer a = sitting == null ? null : sitting.answers.get(id);
            String status = null;
            String answerScore = null;
            if (a != null && t.get("type").getAsInt() <= 3) {
                status = a.userAnswer.isEmpty() ? "3" : isRight(t, a.userAnswer) ? "1" : "2";
                answerScore = "1".equals(status) ? str(t, "score") : "0";
            } else if (a != null) {
                status = a.userAnswer.isEmpty() && (a.userImg == null || a.userImg.isEmpty()) ? "3" : "1";
                answerScore = a.answerScore.isEmpty() ? null : a.answerScore;
            }
            records.add(map("id", id, "examPaperId", str(t, "paperId"), "type", t.get("type").getAsInt(),
                    "title", str(t, "title"), "material", str(t, "material"), "score", str(t, "score"),
                    "answer", str(t, "answer"), "parsing", str(t, "parsing"), "knowledge", str(t, "knowledge"),
                    "scoreCriteria", str(t, "scoreCriteria"), "chapterName", str(session, "title"),
                    "examOptions", options, "examNo", i + 1,
                    "userAnswer", a == null || a.userAnswer.isEmpty() ? null : a.userAnswer,
                    "duration", a == null ? null : String.valueOf(a.duration),
                    "status", status, "answerScore", answerScore, "userImg", a == null ? null : a.userImg,
                    "batchNo", sitting == null ? null : sitting.batchNo));
        }
        return map("type", "2", "examPaperId", str(session, "examPaperId"),
                "batchNo", sitting == null ? null : sitting.batchNo, "records", records);
    }

    // ----- scoring

    private static class Score {
        float total;
        float max;
        float objective;
        float subjective;
        /** type to {score, full score, seconds}, by type. */
        final Map<Integer, float[]> byType = new TreeMap<>();
    }

    /** Right when the letters equal the key's (order and commas aside). */
    private static boolean isRight(JsonObject topic, String userAnswer) {
        return letters(userAnswer).equals(letters(str(topic, "answer")));
    }

    private static String letters(String answer) {
        char[] chars = answer.replace(",", "").replace(" ", "").toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** The points a question earned: the key decides an objective one, the user's own score (at most full marks) a subjective one. */
    private float points(JsonObject topic, Answer a) {
        float full = Float.parseFloat(str(topic, "score"));
        if (a == null || a.userAnswer.isEmpty() && (a.userImg == null || a.userImg.isEmpty())) {
            return 0;
        }
        if (topic.get("type").getAsInt() <= 3) {
            return isRight(topic, a.userAnswer) ? full : 0;
        }
        try {
            return Math.max(0, Math.min(full, Float.parseFloat(a.answerScore)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Score score(Report report) {
        Score score = new Score();
        for (JsonObject t : topicsOf(report.paperId)) {
            Answer a = report.sitting.answers.get(str(t, "id"));
            float got = points(t, a);
            float full = Float.parseFloat(str(t, "score"));
            int type = t.get("type").getAsInt();
            score.total += got;
            score.max += full;
            if (type <= 3) {
                score.objective += got;
            } else {
                score.subjective += got;
            }
            float[] row = score.byType.computeIfAbsent(type, k -> new float[3]);
            row[0] += got;
            row[1] += full;
            row[2] += a == null ? 0 : a.duration;
        }
        return score;
    }

    // ----- helpers

    private String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String points(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int num(JsonObject o, String key) {
        return o == null || !o.has(key) ? 0 : o.get(key).getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}

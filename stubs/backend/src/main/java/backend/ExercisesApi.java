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
import java.util.concurrent.TimeUnit;

/**
 * The question bank (习题): subjects by exam goal, categories, papers and questions with their
 * answer keys (seed keys exerciseSubjects, exerciseCategories, exercisePapers, exerciseTopics,
 * exerciseDates). Answers are kept per user and batch; a wrong answer (judged here against the
 * key) goes to the user's mistakes; a submitted paper becomes a report scored against the keys;
 * favourites, the target score and the exam date are kept per user. A locked bank (isFree "2")
 * opens only for a user who bought one of its courses (skuIds), as the purchase part answers
 * isBySku. Calls of the shared paths (saving an answer, favourites) about questions this bank
 * doesn't have go on to the part that served the path before.
 */
final class ExercisesApi {

    /** The answers of one sitting (batchNo) of a user. */
    private static class Batch {
        String userId;
        String batchNo;
        String subjectId;
        /** The paper the questions came from; "" for a list of mistakes or favourites. */
        String paperId = "";
        /** Answered questions: topic id to answer, in the order they were first answered. */
        final Map<String, Answer> answers = new LinkedHashMap<>();
        /** Submitted: the paper of this sitting has a report and the sitting is over. */
        boolean closed;
    }

    private static class Answer {
        String userAnswer;
        long duration;
        /** 1 right, 2 wrong, 0 not judged (a question this bank doesn't have). */
        int result;
    }

    /** A question in the user's mistakes. */
    private static class Mistake {
        String topicId;
        int errorFrequency;
        final Set<String> batches = new HashSet<>();
    }

    /** A submitted paper. */
    private static class Report {
        String id;
        String userId;
        Batch batch;
        String relationId;
        String relationType;
        String subjectId;
        String catg;
        String title;
        /** Questions the app had in the sitting (length of its examResult). */
        int questionCount;
        long duration;
        String insertDate;
    }

    /** The user's exam settings. */
    private static class Profile {
        String targetScore = "--";
        /** "" none, "yyyy-MM" a month, "yyyy-MM-dd" a day. */
        String examDay = "";
    }

    private final Backend backend;
    private final Store store;
    private final List<JsonObject> subjects = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    /** Top-level papers in seed order. */
    private final List<JsonObject> papers = new ArrayList<>();
    /** Every paper (also the nested chapters) by id. */
    private final Map<String, JsonObject> paperById = new LinkedHashMap<>();
    private final Map<String, JsonObject> topicById = new LinkedHashMap<>();
    private final List<JsonObject> dates = new ArrayList<>();

    private final Map<String, Batch> batches = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, Mistake>> mistakes = new HashMap<>();
    /** Favourites per user: relationType + ":" + relationId, newest last. */
    private final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    private final Map<String, Report> reports = new LinkedHashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private int nextReportId = 1;

    private ExercisesApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store();
        JsonObject seed = store.seed;
        for (JsonElement e : seed.getAsJsonArray("exerciseSubjects")) {
            subjects.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("exerciseCategories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("exercisePapers")) {
            papers.add(e.getAsJsonObject());
            index(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("exerciseTopics")) {
            topicById.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("exerciseDates")) {
            dates.add(e.getAsJsonObject());
        }
    }

    private void index(JsonObject paper) {
        paperById.put(str(paper, "id"), paper);
        if (paper.has("children")) {
            for (JsonElement c : paper.getAsJsonArray("children")) {
                index(c.getAsJsonObject());
            }
        }
    }

    static void register(Backend b) {
        ExercisesApi api = new ExercisesApi(b);

        // the subjects of the user's exam goal (all of them for a user without one)
        b.user("union/product/app/examChapter/listExamCategory", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject s : api.subjects) {
                if (r.user.tag == null || r.user.tag.isEmpty() || has(s, "tagIds", r.user.tag)) {
                    list.add(map("id", str(s, "id"), "categoryName", str(s, "categoryName")));
                }
            }
            return Backend.ok(list);
        });
        // the dashboard of a subject: done count, accuracy, target score, exam date, categories
        b.user("union/product/app/examPaper/getExamHomePage/{id}/{subjectId}", r -> Backend.ok(api.homePage(r.user, r.param("subjectId", ""))));
        b.user("base/base/app/appUserInfo/updateTargetScore", r -> {
            String score = r.param("targetScore", "");
            if (!score.matches("\\d{1,4}")) {
                return Backend.fail(1, "目标分数不正确");
            }
            api.profile(r.user.id).targetScore = score;
            return Backend.ok(score);
        });
        b.user("base/base/app/appUserInfo/updatExamDay", r -> {
            String day = r.param("examDay", "");
            if (!day.matches("\\d{4}-\\d{2}(-\\d{2})?")) {
                return Backend.fail(1, "考试时间不正确");
            }
            api.profile(r.user.id).examDay = day;
            return Backend.ok(day);
        });
        // the exam dates of the user's exam goal
        b.user("union/product/app/examChapter/listExamDateByTagId", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject d : api.dates) {
                if (r.user.tag == null || r.user.tag.isEmpty() || has(d, "tagIds", r.user.tag)) {
                    list.add(map("id", str(d, "id"), "name", str(d, "name"), "examDate", str(d, "examDate")));
                }
            }
            return Backend.ok(list);
        });
        // a page of the top-level papers of a category, with the user's access to each
        b.user("union/product/app/examChapter/listExamPaper/{page}/{rows}/{catg}/{subjectId}", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject p : api.papers) {
                if (str(p, "subjectId").equals(r.param("subjectId")) && str(p, "catg").equals(r.param("catg"))) {
                    list.add(api.paperRow(r.user, p));
                }
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // the questions of a paper (or of the given question ids); an unfinished sitting resumes
        b.user("union/product/app/examTopicRef/getExamPaperTopic/{id}/{type}/{subjectId}/{chapterId}/{lessonExerciseIds}", r -> {
            String ids = r.param("lessonExerciseIds", "0");
            List<JsonObject> topics = new ArrayList<>();
            JsonObject paper = api.paperById.get(r.param("id"));
            if (!ids.isEmpty() && !"0".equals(ids)) {
                for (String id : ids.split(",")) {
                    JsonObject topic = api.topicById.get(id.trim());
                    if (topic != null && !api.canOpen(r.user, api.paperById.get(str(topic, "paperId")))) {
                        return Backend.fail(1, "购买班级后可获得此题库权限哦~");
                    }
                    if (topic != null) {
                        topics.add(topic);
                    }
                }
            } else if (paper != null) {
                if (!api.canOpen(r.user, paper)) {
                    return Backend.fail(1, "购买班级后可获得此题库权限哦~");
                }
                topics = api.topicsOf(paper);
            }
            Batch open = paper == null ? null : api.openBatch(r.user.id, str(paper, "id"));
            List<Object> records = new ArrayList<>();
            for (int i = 0; i < topics.size(); i++) {
                records.add(api.record(r.user.id, topics.get(i), i + 1, open));
            }
            Map<String, Object> data = map("type", r.param("type"), "examPaperId", paper == null ? "" : str(paper, "id"),
                    "batchNo", open == null ? null : open.batchNo, "records", records);
            return Backend.ok(data);
        });
        // one answer of a sitting, judged against the key; wrong answers go to the mistakes
        Backend.Handler savedAnswer = b.handler("union/product/app/userExamTopic/saveUserExamTopic");
        b.user("union/product/app/userExamTopic/saveUserExamTopic", r -> {
            String topicId = r.param("examTopicId", "");
            String batchNo = r.param("batchNo", "");
            if (savedAnswer != null && !api.topicById.containsKey(topicId)) {
                return savedAnswer.handle(r);
            }
            if (topicId.isEmpty() || batchNo.isEmpty()) {
                return Backend.fail(1, "参数错误");
            }
            Batch batch = api.batch(r.user.id, batchNo);
            if (batch.subjectId == null) {
                batch.subjectId = r.param("subjectId", "");
                batch.paperId = r.param("examPaperId", "");
            }
            Answer answer = new Answer();
            answer.userAnswer = r.param("userAnswer", "");
            answer.duration = parseLong(r.param("duration"));
            JsonObject topic = api.topicById.get(topicId);
            answer.result = topic == null ? 0 : (api.isRight(topic, answer.userAnswer) ? 1 : 2);
            batch.answers.put(topicId, answer);
            if (answer.result == 2) {
                Mistake m = api.mistakesOf(r.user.id).computeIfAbsent(topicId, k -> {
                    Mistake n = new Mistake();
                    n.topicId = k;
                    return n;
                });
                if (m.batches.add(batch.batchNo)) {
                    m.errorFrequency++;
                }
                // newest mistakes last
                api.mistakesOf(r.user.id).remove(topicId);
                api.mistakesOf(r.user.id).put(topicId, m);
            } else if (answer.result == 1 && "2".equals(r.param("errorBank"))) {
                // "错题做对后直接移除"
                api.mistakesOf(r.user.id).remove(topicId);
            }
            return Backend.ok(null);
        });
        // submit: the sitting ends and becomes a report (its id is the data)
        b.user("union/product/app/userExamPaper/saveUserExamPaper", r -> {
            if (!"2".equals(r.param("examStatus"))) {
                return Backend.ok(null);
            }
            Batch batch = api.batch(r.user.id, r.param("batchNo", ""));
            batch.closed = true;
            Report report = new Report();
            report.id = "r" + api.nextReportId++;
            report.userId = r.user.id;
            report.batch = batch;
            report.relationId = r.param("relationId", "");
            report.relationType = r.param("relationType", "");
            report.subjectId = r.param("subjectId", "");
            report.catg = r.param("catg", "");
            report.questionCount = r.param("examResult", "").length();
            report.duration = parseLong(r.param("duration"));
            report.insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject paper = api.paperById.get(report.relationId);
            if (paper != null) {
                batch.paperId = report.relationId;
                report.title = str(paper, "name");
                report.catg = str(paper, "catg");
            } else {
                report.title = "5".equals(report.relationType) ? "错题练习" : "6".equals(report.relationType) ? "收藏练习" : "练习";
            }
            api.reports.put(report.id, report);
            return Backend.ok(report.id);
        });
        // the report, scored against the keys
        b.user("union/product/app/userExamPaper/{id}/getUserExamPaper", r -> {
            Report report = api.report(r.user.id, r.param("id"));
            return report == null ? Backend.fail(1, "报告不存在") : Backend.ok(api.score(report));
        });
        // the questions of a report with the user's answers (the analysis)
        b.user("union/product/app/examTopicRef/getUserExamPaperInfo/{id}", r -> {
            Report report = api.report(r.user.id, r.param("id"));
            if (report == null) {
                return Backend.fail(1, "报告不存在");
            }
            List<Object> records = new ArrayList<>();
            List<JsonObject> topics = api.topicsOf(report);
            for (int i = 0; i < topics.size(); i++) {
                records.add(api.record(r.user.id, topics.get(i), i + 1, report.batch));
            }
            return Backend.ok(map("examPaperId", report.batch.paperId, "batchNo", report.batch.batchNo, "records", records));
        });
        // the user's reports, newest first (catg "0" or subjectId "0": all)
        b.user("union/product/app/userExamPaper/listUserExamPaper/{page}/{rows}/{catg}/{subjectId}", r -> {
            List<Object> list = new ArrayList<>();
            List<Report> all = new ArrayList<>(api.reports.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Report report = all.get(i);
                if (report.userId.equals(r.user.id) && matches(report.subjectId, r.param("subjectId")) && matches(report.catg, r.param("catg"))) {
                    Map<String, Object> score = api.score(report);
                    list.add(map("id", report.id, "title", api.catgName(report), "subtitle", report.title,
                            "accuracy", score.get("accuracy"), "subjectId", report.subjectId, "relationType", report.relationType,
                            "catg", report.catg, "relationId", report.relationId, "insertDate", report.insertDate));
                }
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // the user's mistakes, newest first (catg "0": all categories)
        b.user("union/product/app/examTopic/listErrorExamTopic/{page}/{rows}/{catg}/{subjectId}", r -> {
            List<Object> list = new ArrayList<>();
            List<Mistake> all = new ArrayList<>(api.mistakesOf(r.user.id).values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Mistake m = all.get(i);
                JsonObject topic = api.topicById.get(m.topicId);
                JsonObject paper = api.paperById.get(str(topic, "paperId"));
                if (matches(str(paper, "subjectId"), r.param("subjectId")) && matches(str(paper, "catg"), r.param("catg"))) {
                    Map<String, Object> record = api.record(r.user.id, topic, list.size() + 1, null);
                    record.put("errorFrequency", String.valueOf(m.errorFrequency));
                    list.add(record);
                }
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // the user's favourite questions, newest first (catg "" or "0": all categories)
        b.user("union/base/app/userCollection/getListPage4Exam", r -> {
            List<Object> list = new ArrayList<>();
            List<String> all = new ArrayList<>(api.favouritesOf(r.user.id));
            for (int i = all.size() - 1; i >= 0; i--) {
                if (!all.get(i).startsWith("1:")) {
                    continue;
                }
                JsonObject topic = api.topicById.get(all.get(i).substring(2));
                JsonObject paper = api.paperById.get(str(topic, "paperId"));
                if (matches(str(paper, "subjectId"), r.param("subjectId")) && matches(str(paper, "catg"), r.param("catg"))) {
                    list.add(api.record(r.user.id, topic, list.size() + 1, null));
                }
            }
            return Backend.ok(page(list, r.intParam("page", 1), r.intParam("limit", 10)));
        });
        // praise "1" adds to the favourites, "2" takes out
        Backend.Handler collect = b.handler("union/base/app/userCollection/userCollect");
        b.user("union/base/app/userCollection/userCollect", r -> {
            String relationType = r.param("relationType", "1");
            String relationId = r.param("relationId", "");
            if (collect != null && !"1".equals(relationType)) {
                return collect.handle(r);
            }
            if ("1".equals(relationType) && !api.topicById.containsKey(relationId)) {
                return Backend.fail(1, "题目不存在");
            }
            String key = relationType + ":" + relationId;
            if ("1".equals(r.param("praise"))) {
                api.favouritesOf(r.user.id).add(key);
            } else {
                api.favouritesOf(r.user.id).remove(key);
            }
            return Backend.ok(null);
        });
        Backend.Handler collectStatus = b.handler("union/base/app/userCollection/getUserCollectionStatus");
        b.user("union/base/app/userCollection/getUserCollectionStatus", r -> {
            String id = r.param("relationId", "");
            if (collectStatus != null && !api.topicById.containsKey(id)) {
                return collectStatus.handle(r);
            }
            for (String key : api.favouritesOf(r.user.id)) {
                if (key.substring(key.indexOf(':') + 1).equals(id)) {
                    return Backend.ok("1");
                }
            }
            return Backend.ok("0");
        });
        // the courses that open a bank: relationType "3" a category (relationId its catg), else a paper
        b.open("union/product/app/spu/listExamClass/{page}/{limit}/{relationType}/{relationId}", r -> {
            Set<String> skuIds = new LinkedHashSet<>();
            String relationId = r.param("relationId", "");
            if ("3".equals(r.param("relationType"))) {
                for (JsonObject c : api.categories) {
                    if (str(c, "catg").equals(relationId)) {
                        skuIds.addAll(strings(c, "skuIds"));
                    }
                }
            } else if (api.paperById.containsKey(relationId)) {
                skuIds.addAll(api.skuIdsOf(api.paperById.get(relationId)));
            }
            return Backend.ok(page(api.courses(skuIds), r.intParam("page", 1), r.intParam("limit", 10)));
        });
    }

    // ----- the dashboard

    private Map<String, Object> homePage(Store.User user, String subjectId) {
        String userId = user.id;
        int done = 0;
        int right = 0;
        Set<String> practising = new HashSet<>();
        for (Batch batch : batches.values()) {
            if (subjectId.equals(batch.subjectId) && batch.userId.equals(userId)) {
                for (Answer a : batch.answers.values()) {
                    done++;
                    if (a.result == 1) {
                        right++;
                    }
                }
            }
        }
        List<Object> records = new ArrayList<>();
        for (JsonObject c : categories) {
            if (!str(c, "subjectId").equals(subjectId)) {
                continue;
            }
            int errors = 0;
            for (Mistake m : mistakesOf(userId).values()) {
                JsonObject paper = paperById.get(str(topicById.get(m.topicId), "paperId"));
                if (str(paper, "subjectId").equals(subjectId) && str(paper, "catg").equals(str(c, "catg"))) {
                    errors++;
                }
            }
            // users who have answered in this category
            practising.clear();
            for (Batch batch : batches.values()) {
                for (String topicId : batch.answers.keySet()) {
                    JsonObject paper = paperById.get(str(topicById.get(topicId), "paperId"));
                    if (str(paper, "subjectId").equals(subjectId) && str(paper, "catg").equals(str(c, "catg"))) {
                        practising.add(batch.userId);
                    }
                }
            }
            records.add(map("catg", str(c, "catg"), "catgName", str(c, "catgName"), "type", str(c, "type"),
                    "errorTotal", errors, "onlineNum", practising.size(), "remarks", str(c, "remarks"),
                    "hot", c.get("hot").getAsInt(), "isFree", str(c, "isFree"),
                    "buyStatus", owns(user, strings(c, "skuIds")) ? "2" : "1"));
        }
        Profile profile = profile(userId);
        Map<String, Object> data = map("doTotal", done, "accuracy", String.valueOf(done == 0 ? 0 : Math.round(right * 100f / done)),
                "targetScore", profile.targetScore, "hideExamDay", 1, "records", records);
        if (profile.examDay.length() > 7) {
            // a day: the countdown in days (today counts as one)
            long days = 0;
            try {
                long exam = new SimpleDateFormat("yyyy-MM-dd").parse(profile.examDay).getTime();
                days = TimeUnit.MILLISECONDS.toDays(exam - System.currentTimeMillis()) + 1;
            } catch (java.text.ParseException e) {
                // the format was checked when it was set
            }
            data.putAll(map("defineExamDay", 2, "choiceExamDay", 0, "examDay", (int) days, "examMonth", profile.examDay));
        } else {
            // a month, or none yet ("--" on the dashboard)
            data.putAll(map("defineExamDay", 1, "choiceExamDay", profile.examDay.isEmpty() ? 1 : 0, "examDay", 0,
                    "examMonth", profile.examDay.isEmpty() ? null : profile.examDay));
        }
        return data;
    }

    private Profile profile(String userId) {
        return profiles.computeIfAbsent(userId, k -> new Profile());
    }

    // ----- papers and access

    private Map<String, Object> paperRow(Store.User user, JsonObject p) {
        Map<String, Object> row = map("id", str(p, "id"), "name", str(p, "name"), "knowledgeNum", p.get("knowledgeNum").getAsInt(),
                "importance", str(p, "importance"), "isFree", isLocked(p) ? "2" : "1",
                "buyStatus", owns(user, skuIdsOf(p)) ? "2" : "1");
        if (p.has("children")) {
            List<Object> children = new ArrayList<>();
            for (JsonElement c : p.getAsJsonArray("children")) {
                children.add(paperRow(user, c.getAsJsonObject()));
            }
            row.put("children", children);
        }
        return row;
    }

    /** Locked: the paper or its category is not free. */
    private boolean isLocked(JsonObject paper) {
        return "2".equals(str(paper, "isFree")) || "2".equals(str(category(paper), "isFree"));
    }

    private JsonObject category(JsonObject paper) {
        for (JsonObject c : categories) {
            if (str(c, "subjectId").equals(str(paper, "subjectId")) && str(c, "catg").equals(str(paper, "catg"))) {
                return c;
            }
        }
        return null;
    }

    /** The courses that open the paper: its own, else its category's. */
    private List<String> skuIdsOf(JsonObject paper) {
        List<String> skuIds = strings(paper, "skuIds");
        return skuIds.isEmpty() ? strings(category(paper), "skuIds") : skuIds;
    }

    private boolean canOpen(Store.User user, JsonObject paper) {
        return !isLocked(paper) || owns(user, skuIdsOf(paper));
    }

    /** Bought: the purchase part's isBySku answers true for one of the courses (nothing is bought without it). */
    private boolean owns(Store.User user, List<String> skuIds) {
        Backend.Handler isBySku = backend.handler("union/app/userSku/isBySku");
        if (isBySku == null) {
            return false;
        }
        for (String id : skuIds) {
            Map<String, String> params = new HashMap<>();
            params.put("skuId", id);
            Object answer = isBySku.handle(new Backend.Request("union/app/userSku/isBySku", params, user));
            if (answer instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) answer).get("data"))) {
                return true;
            }
        }
        return false;
    }

    /** Course rows (SystemClassItemBean) of the catalogue's skus that are on sale. */
    private List<Object> courses(Set<String> skuIds) {
        List<Object> list = new ArrayList<>();
        if (!store.seed.has("purchaseSkus")) {
            return list;
        }
        for (JsonElement e : store.seed.getAsJsonArray("purchaseSkus")) {
            JsonObject sku = e.getAsJsonObject();
            if (skuIds.contains(str(sku, "id")) && (!sku.has("listed") || sku.get("listed").getAsBoolean())) {
                list.add(map("id", str(sku, "id"), "skuName", str(sku, "skuName"), "image", str(sku, "image"),
                        "buyers", str(sku, "buyers"), "priceSale", str(sku, "priceSale"), "priceView", str(sku, "priceView"),
                        "teacherList", new ArrayList<>()));
            }
        }
        return list;
    }

    /** The questions of a paper: its own, then those of its chapters. */
    private List<JsonObject> topicsOf(JsonObject paper) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : topicById.values()) {
            if (str(t, "paperId").equals(str(paper, "id"))) {
                list.add(t);
            }
        }
        if (paper.has("children")) {
            for (JsonElement c : paper.getAsJsonArray("children")) {
                list.addAll(topicsOf(c.getAsJsonObject()));
            }
        }
        return list;
    }

    /** The questions of a report: the paper's, or for a list of mistakes or favourites those answered. */
    private List<JsonObject> topicsOf(Report report) {
        JsonObject paper = paperById.get(report.relationId);
        if (paper != null) {
            return topicsOf(paper);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : report.batch.answers.keySet()) {
            if (topicById.containsKey(id)) {
                list.add(topicById.get(id));
            }
        }
        return list;
    }

    // ----- sittings, answers and reports

    private Batch batch(String userId, String batchNo) {
        return batches.computeIfAbsent(userId + "/" + batchNo, k -> {
            Batch b = new Batch();
            b.userId = userId;
            b.batchNo = batchNo;
            return b;
        });
    }

    /** The user's latest sitting of the paper that has answers and isn't submitted. */
    private Batch openBatch(String userId, String paperId) {
        Batch open = null;
        for (Batch b : batches.values()) {
            if (b.userId.equals(userId) && b.paperId.equals(paperId) && !b.closed && !b.answers.isEmpty()) {
                open = b;
            }
        }
        return open;
    }

    private Report report(String userId, String id) {
        Report report = reports.get(id);
        return report != null && report.userId.equals(userId) ? report : null;
    }

    /** Right when the answer equals the key (order of the letters and commas aside); any text answers a written question. */
    private boolean isRight(JsonObject topic, String userAnswer) {
        if (topic.get("type").getAsInt() > 3) {
            return !userAnswer.trim().isEmpty();
        }
        return letters(userAnswer).equals(letters(str(topic, "answer")));
    }

    private static String letters(String answer) {
        char[] chars = answer.replace(",", "").replace(" ", "").toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** The report scored against the keys (ReportBean.DataBean). */
    private Map<String, Object> score(Report report) {
        List<JsonObject> topics = topicsOf(report);
        StringBuilder result = new StringBuilder();
        int right = 0;
        int wrong = 0;
        float score = 0;
        float total = 0;
        for (JsonObject t : topics) {
            float points = Float.parseFloat(str(t, "score"));
            total += points;
            Answer a = report.batch.answers.get(str(t, "id"));
            if (a == null || a.userAnswer.trim().isEmpty()) {
                result.append('3');
            } else if (isRight(t, a.userAnswer)) {
                result.append('1');
                right++;
                score += points;
            } else {
                result.append('2');
                wrong++;
            }
        }
        // a list of mistakes or favourites: the questions left unanswered
        for (int i = topics.size(); i < report.questionCount && paperById.get(report.relationId) == null; i++) {
            result.append('3');
        }
        int count = result.length();
        return map("id", report.id, "title", report.title, "score", points(score), "totalScore", points(total),
                "accuracy", String.valueOf(count == 0 ? 0 : Math.round(right * 100f / count)),
                "totalNumber", count, "rightNumber", right, "errorTotal", wrong, "unanswered", count - right - wrong,
                "duration", report.duration, "examResult", result.toString(), "insertDate", report.insertDate);
    }

    private String catgName(Report report) {
        if ("5".equals(report.relationType)) {
            return "错题本";
        }
        if ("6".equals(report.relationType)) {
            return "收藏夹";
        }
        for (JsonObject c : categories) {
            if (str(c, "subjectId").equals(report.subjectId) && str(c, "catg").equals(report.catg)) {
                return str(c, "catgName");
            }
        }
        return "练习";
    }

    /** A question as RespExerciseListEntity's RecordsBean reads it; with the sitting's answer when one is given. */
    private Map<String, Object> record(String userId, JsonObject t, int examNo, Batch batch) {
        String id = str(t, "id");
        List<Object> options = new ArrayList<>();
        int n = 0;
        for (JsonElement o : t.getAsJsonArray("options")) {
            String name = String.valueOf((char) ('A' + n));
            options.add(map("id", id + "-" + name, "examTopicId", id, "optionName", name,
                    "optionDescribe", o.getAsString(), "sortNum", String.valueOf(++n)));
        }
        Answer answer = batch == null ? null : batch.answers.get(id);
        // how this question went for everyone and for the user
        int all = 0;
        int allRight = 0;
        int mine = 0;
        int mineRight = 0;
        for (Batch b : batches.values()) {
            Answer a = b.answers.get(id);
            if (a != null) {
                all++;
                allRight += a.result == 1 ? 1 : 0;
                if (b.userId.equals(userId)) {
                    mine++;
                    mineRight += a.result == 1 ? 1 : 0;
                }
            }
        }
        JsonObject paper = paperById.get(str(t, "paperId"));
        return map("id", id, "examPaperId", str(t, "paperId"), "type", t.get("type").getAsInt(), "title", str(t, "title"),
                "material", str(t, "material"), "score", str(t, "score"), "answer", str(t, "answer"), "parsing", str(t, "parsing"),
                "knowledge", str(t, "knowledge"), "importance", str(t, "importance"), "chapterName", str(paper, "name"),
                "examOptions", options, "examNo", examNo,
                "userAnswer", answer == null ? null : answer.userAnswer,
                "duration", answer == null ? null : String.valueOf(answer.duration),
                "batchNo", batch == null ? null : batch.batchNo,
                "inteTotalAccuracy", all == 0 ? "0" : String.valueOf(allRight / (float) all),
                "inteUserDoNum", String.valueOf(mine),
                "inteUserAccuracy", mine == 0 ? "0" : String.valueOf(mineRight / (float) mine));
    }

    private LinkedHashMap<String, Mistake> mistakesOf(String userId) {
        return mistakes.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private LinkedHashSet<String> favouritesOf(String userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    // ----- helpers

    /** A page (1-based) of the list as the app's paged beans read it. */
    static Map<String, Object> page(List<Object> all, int page, int rows) {
        int size = Math.max(1, rows);
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return map("records", new ArrayList<>(all.subList(from, to)), "total", all.size(), "size", size,
                "current", Math.max(1, page), "pages", (all.size() + size - 1) / size);
    }

    /** "0", "" or no value matches everything. */
    private static boolean matches(String value, String filter) {
        return filter == null || filter.isEmpty() || "0".equals(filter) || filter.equals(value);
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

    private static boolean has(JsonObject o, String array, String value) {
        return strings(o, array).contains(value);
    }

    private static List<String> strings(JsonObject o, String array) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(array)) {
            for (JsonElement e : o.getAsJsonArray(array)) {
                list.add(e.getAsString());
            }
        }
        return list;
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

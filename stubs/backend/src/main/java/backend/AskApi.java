package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "Ask a senior": the questionnaire answers (one per user, kept), the schools (seed "askSchools"),
 * recommended by the user's answer, and each school's seniors (seed "askSeniors"), paged.
 */
final class AskApi {

    private AskApi() {
    }

    static void register(Backend b) {
        Store s = b.store();
        // Answers by user id, in the shape PaperAnswerBean.Data reads.
        Map<String, Map<String, Object>> answers = new HashMap<>();
        b.user("union/product/app/userPaperAnswer/addUserPaperAnswer", r -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, Object> answer = answers.get(r.user.id);
            if (answer == null) {
                answer = new LinkedHashMap<>();
                answer.put("delFlag", "0");
                answer.put("insertBy", r.user.id);
                answer.put("insertDate", now);
                answer.put("userId", r.user.id);
                answers.put(r.user.id, answer);
            }
            answer.put("lastUpdateBy", r.user.id);
            answer.put("lastUpdateDate", now);
            answer.put("profession", r.param("profession", ""));
            answer.put("quality", r.param("quality", ""));
            answer.put("regionType", r.param("regionType", ""));
            return Backend.ok(null);
        });
        b.user("union/product/app/userPaperAnswer/getUserPaperAnswer", r -> Backend.ok(answers.get(r.user.id)));
        // Schools of the region and kind the user asked for are recommended; the rest are listed
        // nationwide. Without an answer every school is in the nationwide list.
        b.user("union/product/app/postgraduateSchool/getSchoolList", r -> {
            Map<String, Object> answer = answers.get(r.user.id);
            List<JsonElement> recommend = new ArrayList<>();
            List<JsonElement> other = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("askSchools")) {
                JsonObject school = e.getAsJsonObject();
                boolean match = answer != null
                        && school.get("regionType").getAsString().equals(answer.get("regionType"))
                        && school.get("quality").getAsString().equals(answer.get("quality"));
                (match ? recommend : other).add(school);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("otherList", other);
            data.put("recommendList", recommend);
            return Backend.ok(data);
        });
        // Seniors filtered by school, name and sex when given, paged by current and size.
        b.open("union/product/app/schoolSenior/getListPage", r -> {
            String schoolId = r.param("schoolId", "");
            String name = r.param("name", "");
            String sex = r.param("sex", "");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("askSeniors")) {
                JsonObject senior = e.getAsJsonObject();
                if ((schoolId.isEmpty() || senior.get("schoolId").getAsString().equals(schoolId))
                        && (name.isEmpty() || senior.get("name").getAsString().contains(name))
                        && (sex.isEmpty() || senior.get("sex").getAsString().equals(sex))) {
                    found.add(senior);
                }
            }
            int current = Math.max(1, r.intParam("current", 1));
            int size = Math.max(1, r.intParam("size", 10));
            int from = Math.min(found.size(), (current - 1) * size);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("current", current);
            page.put("pages", (found.size() + size - 1) / size);
            page.put("records", found.subList(from, Math.min(found.size(), from + size)));
            page.put("searchCount", true);
            page.put("size", size);
            page.put("total", found.size());
            return Backend.ok(page);
        });
    }
}

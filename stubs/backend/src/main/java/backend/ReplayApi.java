package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class replays and recorded lessons (回放、录播): a class's chapters with their lessons for the
 * players' lesson list and next-lesson button, and where the user last stopped in a lesson, to go
 * on from there. The chapters are those of the class syllabus (the classes part's listCourseNew,
 * which falls back to the course catalogue for other skus); the progress is the one the players'
 * view records keep in {@link Store} (addUserLesperiodViewRecord), per user and lesson, in seconds.
 */
final class ReplayApi {

    private ReplayApi() {
    }

    static void register(Backend b) {
        Store s = b.store();
        Backend.Handler syllabus = b.handler("union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}");

        // the chapters of a class (examType "1" written, "2" interview, "0" all), each with its lessons
        b.user("union/product/app/course/listUserCourseLespBySkuIdNew", r -> {
            if (syllabus == null) {
                return Backend.ok(List.of());
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("page", "1");
            params.put("rows", String.valueOf(Integer.MAX_VALUE));
            params.put("skuId", r.param("skuId", ""));
            params.put("examType", r.param("examType", "0"));
            Object answer = syllabus.handle(new Backend.Request(r.path, params, r.user));
            Object data = answer instanceof Map ? ((Map<?, ?>) answer).get("data") : null;
            Object records = data instanceof Map ? ((Map<?, ?>) data).get("records") : null;
            return Backend.ok(records != null ? records : List.of());
        });

        // where the user stopped in the lesson (seconds), or no data when never watched
        b.user("union/product/app/userLesperiodProgress/lastLesperiodRecordByLesperiodId", r -> {
            Store.Progress p = s.progress(r.user.id, r.param("lesperiodId", ""));
            if (p == null) {
                return Backend.ok(null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lesperiodId", p.lesperiodId);
            data.put("videoCoordinate", String.valueOf(p.seconds));
            return Backend.ok(data);
        });
    }
}

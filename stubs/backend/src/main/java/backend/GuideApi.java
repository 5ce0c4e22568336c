package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Exam-goal tags (the first-run guide and the Home title): seed key "tags". */
final class GuideApi {

    private GuideApi() {
    }

    static void register(Backend b) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement e : b.store().seed.getAsJsonArray("tags")) {
            tags.add(e.getAsJsonObject());
        }
        // the tags under a parent ("0": the top level)
        b.open("union/product/app/spu/getTagListPage", r -> {
            String pid = r.param("pid", "0");
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject t : tags) {
                if (t.get("pid").getAsString().equals(pid)) {
                    children.add(t);
                }
            }
            return Backend.ok(children);
        });
        // a tag followed by the tags under it
        b.open("union/product/app/spu/getTagTreeListById", r -> {
            String id = r.param("tagId", "");
            List<JsonObject> tree = new ArrayList<>();
            for (JsonObject t : tags) {
                if (t.get("id").getAsString().equals(id)) {
                    tree.add(0, t);
                } else if (t.get("pid").getAsString().equals(id)) {
                    tree.add(t);
                }
            }
            return Backend.ok(tree.isEmpty() || !tree.get(0).get("id").getAsString().equals(id) ? new ArrayList<>() : tree);
        });
    }
}

/*
 * Builds two per-class download listings from the seed's classes and classLessons, and serves the
 * generated files they link to. Both listings answer only when the isStudySku handler returns data
 * true, and otherwise fail with code 1. The lesson listing keeps, per course, type 2 lessons as
 * .mp4 links and type 1 lessons whose playback is true as .ccr links. The document listing names
 * each doc lessonId-index and links it as a .pdf. Both listings drop courses that end up empty.
 * file maps those paths back through the same lessons map and builds either an MP4 made of an ftyp
 * box and a free box, a zip holding replay.json and an empty doc/ entry, or a one-page PDF showing
 * the document's name. It answers 404 for an unknown path or id, 416 when Backend.range gives
 * null, 206 for a partial range, and headers alone for HEAD. Missing keys read as empty arrays or
 * empty strings through array and str.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads for offline study: the lessons (replays) and the coursewares of a class the user may
 * download, and the files themselves. The classes and their courses (chapters) come from the seed
 * key classes, the lessons and their docs from classLessons. Only the user's own, unexpired classes
 * answer (as the classes part's isStudySku tells). Files are generated small stand-ins served by
 * this server under download/: a recorded lesson (type 2) is an .mp4, a live lesson's replay is a
 * zip package (.ccr) the app unzips, and a courseware is a one-page PDF named after the document.
 */
final class DownloadApi {

    private final Map<String, JsonObject> classes = new LinkedHashMap<>();
    private final Map<String, JsonObject> lessons = new LinkedHashMap<>();
    private final String base;

    private DownloadApi(Store store, String base) {
        this.base = base;
        for (JsonElement e : array(store.seed, "classLessons")) {
            lessons.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : array(store.seed, "classes")) {
            classes.put(str(e.getAsJsonObject(), "skuId"), e.getAsJsonObject());
        }
    }

    static void register(Backend b) {
        DownloadApi api = new DownloadApi(b.store(), b.baseUrl());
        Backend.Handler studySku = b.handler("union/app/userSku/isStudySku");

        // the replays of a class, by course; live lessons without a replay and other kinds are left out
        b.user("union/product/app/lesperiod/listUserDownloadLesperiod", r -> {
            if (!Boolean.TRUE.equals(((Map<?, ?>) studySku.handle(r)).get("data"))) {
                return Backend.fail(1, "班级已过期或未购买");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement ce : array(api.classes.get(r.param("skuId", "")), "courses")) {
                JsonObject c = ce.getAsJsonObject();
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement id : array(c, "lessons")) {
                    JsonObject l = api.lessons.get(id.getAsString());
                    String type = str(l, "type");
                    boolean replay = "1".equals(type) && l.has("playback") && l.get("playback").getAsBoolean();
                    if (replay || "2".equals(type)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", str(l, "id"));
                        row.put("name", str(l, "name"));
                        row.put("type", Integer.parseInt(type));
                        row.put("down", 0);
                        row.put("urlLiveDownload", api.base + "download/lesson/" + str(l, "id") + ("2".equals(type) ? ".mp4" : ".ccr"));
                        list.add(row);
                    }
                }
                if (!list.isEmpty()) {
                    rows.add(course(c, "listLesperiod", list));
                }
            }
            return Backend.ok(rows);
        });

        // the coursewares (lesson documents) of a class, by course
        b.user("union/product/app/lesperiod/listUserDownloadLesperiodDoc", r -> {
            if (!Boolean.TRUE.equals(((Map<?, ?>) studySku.handle(r)).get("data"))) {
                return Backend.fail(1, "班级已过期或未购买");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement ce : array(api.classes.get(r.param("skuId", "")), "courses")) {
                JsonObject c = ce.getAsJsonObject();
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement id : array(c, "lessons")) {
                    JsonObject l = api.lessons.get(id.getAsString());
                    int i = 0;
                    for (JsonElement de : array(l, "docs")) {
                        String docId = str(l, "id") + "-" + i++;
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", docId);
                        row.put("name", str(de.getAsJsonObject(), "name"));
                        row.put("url", api.base + "download/doc/" + docId + ".pdf");
                        row.put("down", 0);
                        list.add(row);
                    }
                }
                if (!list.isEmpty()) {
                    rows.add(course(c, "listLesperiodDoc", list));
                }
            }
            return Backend.ok(rows);
        });

        b.context("/download/", api::file);
    }

    private static Map<String, Object> course(JsonObject c, String key, List<Map<String, Object>> list) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", str(c, "id"));
        row.put("name", str(c, "name"));
        row.put("examType", Integer.parseInt(str(c, "examType").isEmpty() ? "0" : str(c, "examType")));
        row.put("check", false);
        row.put(key, list);
        return row;
    }

    /** GET download/lesson/{id}.mp4|.ccr and download/doc/{lessonId}-{n}.pdf, whole or a byte range; 404 for anything else. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.startsWith("/download/lesson/")) {
            JsonObject l = lessons.get(id);
            if (l != null && name.endsWith(".mp4")) {
                body = mp4(str(l, "name"));
                type = "video/mp4";
            } else if (l != null && name.endsWith(".ccr")) {
                body = replayPackage(l);
                type = "application/zip";
            }
        } else if (path.startsWith("/download/doc/") && name.endsWith(".pdf") && id.contains("-")) {
            JsonObject l = lessons.get(id.substring(0, id.lastIndexOf('-')));
            int n = Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
            if (l != null && n < array(l, "docs").size()) {
                body = pdf(str(array(l, "docs").get(n).getAsJsonObject(), "name"));
                type = "application/pdf";
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // a range answers 206 with that part, as file servers do (Aria resumes by it)
        byte[] part = Backend.range(ex, body);
        if (part == null) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        int status = part == body ? 200 : 206;
        body = part;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** A minimal MP4 (an ftyp box and a free box carrying the lesson name). */
    private static byte[] mp4(String title) {
        byte[] text = title.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBox(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        writeBox(out, "free", text);
        return out.toByteArray();
    }

    private static void writeBox(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(payload, 0, payload.length);
    }

    /** The offline replay package of a live lesson: a zip with the lesson's description and docs list. */
    private static byte[] replayPackage(JsonObject l) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("replay.json"));
            JsonObject info = new JsonObject();
            info.addProperty("lesperiodId", str(l, "id"));
            info.addProperty("name", str(l, "name"));
            info.addProperty("roomId", str(l, "roomId"));
            info.addProperty("duration", l.has("duration") ? l.get("duration").getAsLong() : 0);
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("doc/"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A one-page PDF showing the document's title. */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 18 Tf 50 780 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + content.getBytes(StandardCharsets.UTF_8).length + " >>\nstream\n" + content + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.UTF_8).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.UTF_8).length;
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static com.google.gson.JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

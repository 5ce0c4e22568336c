package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's backend, which can't be had here: an HTTP server on 127.0.0.1 that
 * serves the paths of the app's ApiService. Each area registers its paths (AccountApi, ...); the
 * state lives in {@link Store}. Responses are JSON in the shape the app's beans read:
 * {"code":0,"message":"...","data":...}. A call to a path that needs a login answers HTTP 401
 * when its Bearer token is missing, unknown or expired.
 */
public class Backend {

    /** A registered path. */
    public interface Handler {
        Object handle(Request request);
    }

    /** One call: its parameters (query and form body) and the user (null for a guest on an open path). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Store.User user;

        Request(String path, Map<String, String> params, Store.User user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String defaultValue) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? defaultValue : v;
        }

        public int intParam(String name, int defaultValue) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? defaultValue : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    private static class Route {
        final Handler handler;
        final boolean login;

        Route(Handler handler, boolean login) {
            this.handler = handler;
            this.login = login;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths with {name} segments (ApiService @Path); the segment values become parameters. */
    private final Map<String, Route> patterns = new LinkedHashMap<>();

    private Backend(int port) throws IOException {
        store = new Store(Seed.load());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        AccountApi.register(this);
        AskApi.register(this);
        GuideApi.register(this);
        CheckinApi.register(this);
        AddressApi.register(this);
        PurchaseApi.register(this);
        // after PurchaseApi, whose order detail and activity config it extends
        OrderApi.register(this);
        // before ClassApi, which passes the lesson ids it doesn't know (the public lessons) on to it
        HomeApi.register(this);
        // after the parts whose course list and lessons it passes on to (see Backend.handler)
        ClassApi.register(this);
        // after ClassApi, whose answer of whether a class is the user's it reads
        LiveApi.register(this);
        // after ClassApi, whose syllabus it lists
        ReplayApi.register(this);
        ExercisesApi.register(this);
        // after HomeApi, whose public courses, news and reads it reads
        MessageApi.register(this);
        // after ExercisesApi and ClassApi, whose question paths and lessons it passes other papers and lessons on to
        MockApi.register(this);
        // after OrderApi, whose parcels it reads, and PurchaseApi, whose favourite courses it lists
        MineApi.register(this);
        // after ClassApi, whose answer of whether a class is the user's it reads
        DownloadApi.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        log("backend on " + backend.baseUrl());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /** A path anyone may call. */
    public void open(String path, Handler handler) {
        (path.contains("{") ? patterns : routes).put(path, new Route(handler, false));
    }

    /** A path for logged-in users. */
    public void user(String path, Handler handler) {
        (path.contains("{") ? patterns : routes).put(path, new Route(handler, true));
    }

    /** A raw HTTP handler for a path prefix (e.g. the OSS object endpoint, which isn't JSON). */
    public void context(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
    }

    private Route match(String path, Map<String, String> params) {
        String[] segments = path.split("/");
        for (Map.Entry<String, Route> e : patterns.entrySet()) {
            String[] pattern = e.getKey().split("/");
            if (pattern.length != segments.length) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < pattern.length && same; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    values.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    same = pattern[i].equals(segments[i]);
                }
            }
            if (same) {
                params.putAll(values);
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The handler registered for a path so far, or null; a part that serves some of the calls of
     * a path another part serves too passes the rest on to it.
     */
    public Handler handler(String path) {
        Route route = (path.contains("{") ? patterns : routes).get(path);
        return route == null ? null : route.handler;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("message", "success");
        body.put("data", data);
        return body;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", null);
        return body;
    }

    /**
     * The part of body that the request's "Range: bytes=from-[to]" asks for, with Accept-Ranges and
     * Content-Range set, as file servers and OSS answer it (206); body itself when no range is asked,
     * null for a range that starts past its end.
     */
    static byte[] range(HttpExchange exchange, byte[] body) {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            return body;
        }
        String[] fromTo = range.substring(6).split("-", -1);
        int from = Integer.parseInt(fromTo[0]);
        int to = fromTo[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(fromTo[1]), body.length - 1);
        if (from > to) {
            return null;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        return Arrays.copyOfRange(body, from, to + 1);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/{2,}", "/");
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(body, params);
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                route = match(path, params);
            }
            if (route == null) {
                log(exchange.getRequestMethod() + " /" + path + " -> 404");
                send(exchange, 404, fail(404, "no such path: /" + path));
                return;
            }
            // an open path sees the caller too when the call carries a valid token (a guest: null)
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Store.User user = auth != null && auth.startsWith("Bearer ") ? store.userForToken(auth.substring(7)) : null;
            if (route.login) {
                if (user == null) {
                    log(exchange.getRequestMethod() + " /" + path + " -> 401");
                    send(exchange, 401, fail(401, "unauthorized"));
                    return;
                }
            }
            Object result;
            synchronized (store) {
                result = route.handler.handle(new Request(path, params, user));
            }
            log(exchange.getRequestMethod() + " /" + path + " " + params.keySet() + " -> 200");
            send(exchange, 200, result);
        } catch (RuntimeException e) {
            log("error: " + e);
            send(exchange, 500, fail(500, String.valueOf(e.getMessage())));
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

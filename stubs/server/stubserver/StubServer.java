// Stand-in for the app's server (which is not available): a small HTTP server answering every call
// of com.app.alop.service.ServiceApi from the in-memory Store, and serving images under /uploads/.
// The app reaches it through the JVM's HTTP proxy setting, so request lines carry absolute URLs
// (http://api-host.example/api/..., http://cdn.example/uploads/...); only the path and query count.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Store.ApiException;
import stubserver.Store.User;

public final class StubServer {
    private static final int DEFAULT_LIMIT = 10;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private HttpServer server;
    private ExecutorService executor;

    /** dataDir holds news.json and uploads/ with the images shipped for the news. */
    public StubServer(File dataDir) {
        store = new Store(dataDir);
    }

    /** Starts listening on 127.0.0.1:port; port 0 picks a free one (see getPort). */
    public synchronized void start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store.deleteUploads();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = new StubServer(dataDir);
        stub.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.getPort()
                + " (use it as the HTTP proxy; data from " + dataDir.getAbsolutePath() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveFile(exchange, path.substring("/uploads/".length()));
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(route(exchange, path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiException e) {
            sendError(exchange, e.status, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private Object route(HttpExchange ex, String path) throws IOException {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/api/user/register": {
                method(ex, "POST");
                JsonObject body = body(ex);
                User user = store.register(Store.str(body, "email"), Store.str(body, "password"),
                        Store.str(body, "name"), Store.str(body, "phone"), Store.str(body, "user_type"));
                return loggedIn(user);
            }
            case "/api/user/login": {
                method(ex, "POST");
                JsonObject body = body(ex);
                String type = Store.str(body, "login_type");
                if (type == null || type.equals("local")) {
                    return loggedIn(store.loginLocal(Store.str(body, "username"), Store.str(body, "password")));
                } else if (type.equals("facebook")) {
                    return loggedIn(store.loginFacebook(Store.str(body, "login_token")));
                }
                throw new ApiException(400, "unknown login_type " + type);
            }
            case "/api/user/update": {
                method(ex, "POST");
                User user = caller(ex);
                return store.setUserType(user, Store.str(body(ex), "user_type"));
            }
            case "/api/sellpost":
                method(ex, "GET");
                return store.posts(q.get("type"), intParam(q, "page", 1), intParam(q, "limit", DEFAULT_LIMIT));
            case "/api/sellpost/update": {
                method(ex, "POST");
                User user = caller(ex);
                return store.addPost(user, item(body(ex)));
            }
            case "/api/newspost":
                method(ex, "GET");
                return store.news(intParam(q, "page", 1), intParam(q, "limit", DEFAULT_LIMIT));
            case "/api/servicepoint":
                method(ex, "GET");
                return store.spots(intParam(q, "page", 1), intParam(q, "limit", DEFAULT_LIMIT));
            case "/api/servicepoint/getNearByService":
                method(ex, "GET");
                return store.nearBy(doubleParam(q, "lat", null), doubleParam(q, "lng", null),
                        doubleParam(q, "distance", Double.MAX_VALUE), intParam(q, "limit", Integer.MAX_VALUE));
            case "/api/servicepoint/me":
                method(ex, "GET");
                return store.spotsOf(caller(ex));
            case "/api/servicepoint/update": {
                method(ex, "POST");
                User user = caller(ex);
                JsonObject body = body(ex);
                long id;
                try {
                    String raw = Store.str(body, "id");
                    id = raw == null ? 0 : Long.parseLong(raw);
                } catch (NumberFormatException e) {
                    throw new ApiException(400, "id must be a number");
                }
                return store.saveSpot(user, id, item(body));
            }
            default:
                break;
        }
        if (path.startsWith("/api/user/index/")) {
            method(ex, "GET");
            return store.user(pathId(path, "/api/user/index/"));
        }
        if (path.startsWith("/api/newspost/index/")) {
            method(ex, "GET");
            return store.newsItem(pathId(path, "/api/newspost/index/"));
        }
        throw new ApiException(404, "no such path " + path);
    }

    /** The {user, token: {accessToken}} answer of register and login, with a fresh token. */
    private Map<String, Object> loggedIn(User user) {
        Map<String, Object> token = new HashMap<>();
        token.put("accessToken", store.issueToken(user));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", user);
        answer.put("token", token);
        return answer;
    }

    private User caller(HttpExchange ex) {
        return store.authenticate(ex.getRequestHeaders().getFirst("Authorization"));
    }

    private static void method(HttpExchange ex, String expected) {
        if (!ex.getRequestMethod().equalsIgnoreCase(expected)) {
            throw new ApiException(405, ex.getRequestMethod() + " not allowed here, use " + expected);
        }
    }

    /** The request body as a JSON object, parsed strictly; anything else is a 400. */
    private JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            JsonElement json = gson.getAdapter(JsonElement.class).read(reader);
            if (json != null && json.isJsonObject() && reader.peek() == JsonToken.END_DOCUMENT) {
                return json.getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            // answered below
        }
        throw new ApiException(400, "body must be a JSON object");
    }

    private static JsonObject item(JsonObject body) {
        JsonElement item = body.get("item");
        if (item == null || !item.isJsonObject()) {
            throw new ApiException(400, "'item' object is required");
        }
        return item.getAsJsonObject();
    }

    private static long pathId(String path, String prefix) {
        try {
            return Long.parseLong(path.substring(prefix.length()));
        } catch (NumberFormatException e) {
            throw new ApiException(404, "no such item " + path);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiException(400, name + " must be a whole number >= 0");
    }

    private static double doubleParam(Map<String, String> q, String name, Double fallback) {
        String value = q.get(name);
        if ((value == null || value.isEmpty()) && fallback != null) {
            return fallback;
        }
        try {
            double d = Double.parseDouble(value);
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                return d;
            }
        } catch (NullPointerException | NumberFormatException e) {
            // answered below
        }
        throw new ApiException(400, name + " must be a number");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        method(ex, "GET");
        File file = store.upload(name);
        if (file == null) {
            throw new ApiException(404, "no file " + name);
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void sendError(HttpExchange ex, int status, String message) throws IOException {
        Map<String, String> error = new HashMap<>();
        error.put("error", message);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

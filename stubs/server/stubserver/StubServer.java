// Stand-in for the app's server (which is not available): a small server answering every call
// of com.app.alop.service.ServiceApi from the in-memory Store, and serving images under /uploads/.
// The app reaches it through the JVM's HTTP and HTTPS proxy settings, both on its one port: a
// CONNECT (https://api-host.example/api/...) is tunnelled to its HTTPS side, which holds the
// self-signed certificate in tls.p12 (tls-trust.p12 trusts it); plain requests carry absolute URLs
// (http://cdn.example/uploads/...). Only the path and query count; /api/ answers on HTTPS alone.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Store.ApiException;
import stubserver.Store.User;

public final class StubServer {
    private static final int DEFAULT_LIMIT = 10;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final File keyStore;
    private ServerSocket proxy;
    private HttpServer server;
    private HttpsServer tls;
    private ExecutorService executor;

    /** dataDir holds news.json, uploads/ with the images shipped for the news, and tls.p12. */
    public StubServer(File dataDir) {
        store = new Store(dataDir);
        keyStore = new File(dataDir, "tls.p12");
    }

    /** Starts the proxy port on 127.0.0.1:port; port 0 picks a free one (see getPort). */
    public synchronized void start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            proxy = new ServerSocket(port, 50, loopback);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", ex -> handle(ex, false));
        tls.createContext("/", ex -> handle(ex, true));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        tls.setExecutor(executor);
        server.start();
        tls.start();
        executor.execute(() -> accept(proxy));
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return proxy.getLocalPort();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                proxy.close();
            } catch (IOException e) {
                // already closed
            }
            server.stop(0);
            tls.stop(0);
            executor.shutdownNow();
            server = null;
            store.deleteUploads();
        }
    }

    private SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void accept(ServerSocket accepting) {
        while (!accepting.isClosed()) {
            try {
                Socket client = accepting.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop
            }
        }
    }

    /** One proxy connection: a CONNECT goes to the HTTPS side, anything else to the plain one. */
    private void relay(Socket client) {
        try (Socket in = client) {
            InputStream from = in.getInputStream();
            String line = readLine(from);
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                while (!readLine(from).isEmpty()) {
                    // the CONNECT request's headers
                }
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            int port = (connect ? tls : server).getAddress().getPort();
            try (Socket out = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
                if (!connect) {
                    out.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                executor.execute(() -> {
                    try {
                        copy(from, out.getOutputStream());
                        out.shutdownOutput();
                    } catch (IOException e) {
                        // closed below
                    }
                });
                // Once the server side ends, both sockets close.
                copy(out.getInputStream(), in.getOutputStream());
            }
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = new StubServer(dataDir);
        stub.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.getPort()
                + " (use it as the HTTP and HTTPS proxy; data from " + dataDir.getAbsolutePath() + ")");
    }

    private void handle(HttpExchange exchange, boolean secure) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!secure && path.startsWith("/api/")) {
                sendError(exchange, 403, "the API answers on HTTPS only");
            } else if (path.startsWith("/uploads/")) {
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

// Stand-in for the app's server (which is not available): the in-memory data behind StubServer.
// Users, tokens, sell posts and service points live only as long as the process; news comes from
// data/news.json and uploaded images are written to a temporary directory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Keeps accounts, bearer tokens, sell posts, service points and news, and its methods that touch
 * these maps are synchronized on the store; a failure is thrown as ApiException carrying the HTTP
 * status to answer with. Ids come from counters starting at 1, posts iterate newest id first and
 * spots oldest first, and lists come back as Page slices where a page below 1 counts as 1 (page 2,
 * limit 10, of 15 rows gives rows 10 to 14, offset 10, count 15). Request images are decoded from
 * data URIs into sequentially named files, which upload finds before the shipped ones.
 */
final class Store {

    /** An error answered with an HTTP status and a JSON body {"error": message}. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // Field names are the JSON names; transient fields are never sent.
    static final class User {
        long id;
        String name;
        String email;
        String phone;
        String user_type;
        transient String password;
    }

    static final class Post {
        long id;
        long user_id;
        String type;
        String title;
        String description;
        String image;
        String phone;
        String updated_at;
    }

    static final class Spot {
        long id;
        long user_id;
        String name;
        String address;
        String description;
        String phone;
        String image;
        double lat;
        double lng;
        String updated_at;
    }

    /** One page of a list, as the app's *Response models read it. */
    static final class Page {
        final int offset;
        final int count;
        final List<?> rows;

        Page(int offset, int count, List<?> rows) {
            this.offset = offset;
            this.count = count;
            this.rows = rows;
        }
    }

    private final File shippedUploads;
    private final File uploadsDir;
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<Long, User> users = new TreeMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> facebookUsers = new HashMap<>();
    private final Map<Long, Post> posts = new TreeMap<>(Collections.reverseOrder());
    private final Map<Long, Spot> spots = new TreeMap<>();
    private long nextUserId = 1;
    private long nextPostId = 1;
    private long nextSpotId = 1;
    private long nextUploadId = 1;

    Store(File dataDir) {
        shippedUploads = new File(dataDir, "uploads");
        try (Reader in = new InputStreamReader(
                Files.newInputStream(new File(dataDir, "news.json").toPath()), StandardCharsets.UTF_8)) {
            JsonArray array = new JsonParser().parse(in).getAsJsonArray();
            for (JsonElement e : array) {
                news.add(e.getAsJsonObject());
            }
            uploadsDir = Files.createTempDirectory("stubserver-uploads").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Newest first, as the app shows them.
        news.sort(Comparator.comparing((JsonObject n) -> n.get("updated_at").getAsString()).reversed());
    }

    /** Now in the shape TimeUtils parses: UTC with seven fraction digits. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date()) + "0000Z";
    }

    static Page page(List<?> all, int page, int limit) {
        long from = Math.min((long) (Math.max(page, 1) - 1) * limit, all.size());
        long to = Math.min(from + limit, all.size());
        return new Page((int) from, all.size(), new ArrayList<>(all.subList((int) from, (int) to)));
    }

    /** A string field of a request body; null when absent, 400 when not a plain value. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new ApiException(400, "'" + key + "' must be a string");
        }
        return e.getAsString();
    }

    // ---- users and tokens ----

    synchronized User register(String email, String password, String name, String phone, String userType) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ApiException(400, "email and password are required");
        }
        if (findByEmail(email) != null) {
            throw new ApiException(409, "email already registered");
        }
        User user = newUser(name, userType);
        user.email = email.trim();
        user.phone = phone;
        user.password = password;
        return user;
    }

    synchronized User loginLocal(String email, String password) {
        User user = email == null ? null : findByEmail(email);
        if (user == null || password == null || !password.equals(user.password)) {
            throw new ApiException(401, "wrong email or password");
        }
        return user;
    }

    synchronized User loginFacebook(String loginToken) {
        if (loginToken == null || loginToken.isEmpty()) {
            throw new ApiException(400, "login_token is required");
        }
        Long id = facebookUsers.get(loginToken);
        if (id != null) {
            return users.get(id);
        }
        User user = newUser("Facebook user " + nextUserId, null);
        facebookUsers.put(loginToken, user.id);
        return user;
    }

    synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    /** The user an "Authorization: Bearer <token>" header stands for, else 401. */
    synchronized User authenticate(String authorization) {
        String prefix = "bearer ";
        if (authorization == null || !authorization.toLowerCase(Locale.ROOT).startsWith(prefix)) {
            throw new ApiException(401, "missing bearer token");
        }
        Long id = tokens.get(authorization.substring(prefix.length()).trim());
        if (id == null) {
            throw new ApiException(401, "unknown token");
        }
        return users.get(id);
    }

    synchronized User setUserType(User user, String userType) {
        if (userType == null) {
            throw new ApiException(400, "user_type is required");
        }
        user.user_type = userType;
        return user;
    }

    synchronized User user(long id) {
        User user = users.get(id);
        if (user == null) {
            throw new ApiException(404, "no user " + id);
        }
        return user;
    }

    private User newUser(String name, String userType) {
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.user_type = userType;
        users.put(user.id, user);
        return user;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    // ---- sell posts ----

    synchronized Post addPost(User user, JsonObject item) {
        String type = str(item, "type");
        if (!"sell".equals(type) && !"transport".equals(type)) {
            throw new ApiException(400, "item.type must be 'sell' or 'transport'");
        }
        Post post = new Post();
        post.id = nextPostId++;
        post.user_id = user.id;
        post.type = type;
        post.title = str(item, "title");
        post.description = str(item, "description");
        post.phone = str(item, "phone");
        post.image = saveImage(str(item, "image"));
        post.updated_at = now();
        posts.put(post.id, post);
        return post;
    }

    synchronized Page posts(String type, int page, int limit) {
        List<Post> matching = new ArrayList<>();
        for (Post p : posts.values()) {
            if (type == null || type.equals(p.type)) {
                matching.add(p);
            }
        }
        return page(matching, page, limit);
    }

    // ---- service points ----

    /** Adds a point for the user when id is 0, else updates the user's point with that id. */
    synchronized Spot saveSpot(User user, long id, JsonObject item) {
        Spot spot = new Spot();
        if (id != 0) {
            spot = spots.get(id);
            if (spot == null) {
                throw new ApiException(404, "no service point " + id);
            }
            if (spot.user_id != user.id) {
                throw new ApiException(403, "service point " + id + " belongs to another user");
            }
        }
        // An update keeps whatever the request leaves out; a new point needs its coordinates.
        double lat = coordinate(item, "lat", id == 0 ? null : spot.lat);
        double lng = coordinate(item, "lng", id == 0 ? null : spot.lng);
        spot.lat = lat;
        spot.lng = lng;
        spot.name = orElse(str(item, "name"), spot.name);
        spot.address = orElse(str(item, "address"), spot.address);
        spot.description = orElse(str(item, "description"), spot.description);
        spot.phone = orElse(str(item, "phone"), spot.phone);
        spot.image = orElse(saveImage(str(item, "image")), spot.image);
        spot.updated_at = now();
        if (id == 0) {
            spot.id = nextSpotId++;
            spot.user_id = user.id;
            spots.put(spot.id, spot);
        }
        return spot;
    }

    synchronized Page spots(int page, int limit) {
        return page(new ArrayList<>(spots.values()), page, limit);
    }

    synchronized Page spotsOf(User user) {
        List<Spot> mine = new ArrayList<>();
        for (Spot s : spots.values()) {
            if (s.user_id == user.id) {
                mine.add(s);
            }
        }
        return new Page(0, mine.size(), mine);
    }

    /** Points within distanceKm of (lat, lng), nearest first, at most limit of them. */
    synchronized List<Spot> nearBy(double lat, double lng, double distanceKm, int limit) {
        final Map<Spot, Double> distances = new HashMap<>();
        for (Spot s : spots.values()) {
            double d = haversineKm(lat, lng, s.lat, s.lng);
            if (d <= distanceKm) {
                distances.put(s, d);
            }
        }
        List<Spot> result = new ArrayList<>(distances.keySet());
        result.sort(Comparator.comparing(distances::get));
        return new ArrayList<>(result.subList(0, Math.min(limit, result.size())));
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String orElse(String value, String current) {
        return value != null ? value : current;
    }

    private static double coordinate(JsonObject item, String key, Double current) {
        String value = str(item, key);
        if (value == null && current != null) {
            return current;
        }
        try {
            double d = Double.parseDouble(value);
            if (!Double.isInfinite(d) && !Double.isNaN(d)) {
                return d;
            }
        } catch (NullPointerException | NumberFormatException e) {
            // answered below
        }
        throw new ApiException(400, "item." + key + " must be a number");
    }

    // ---- news ----

    synchronized Page news(int page, int limit) {
        List<JsonObject> summaries = new ArrayList<>();
        for (JsonObject n : news) {
            JsonObject summary = n.deepCopy();
            summary.remove("content");
            summaries.add(summary);
        }
        return page(summaries, page, limit);
    }

    synchronized JsonObject newsItem(long id) {
        for (JsonObject n : news) {
            if (n.get("id").getAsLong() == id) {
                return n;
            }
        }
        throw new ApiException(404, "no news " + id);
    }

    // ---- images ----

    /**
     * Keeps an image sent as "data:image/jpg;base64,<URL-safe Base64>" and returns the path it is
     * served under, or null when there is no image or it does not decode (e.g. "...base64,null").
     */
    private String saveImage(String data) {
        if (data == null) {
            return null;
        }
        String ext = "jpg";
        String encoded = data;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            String header = data.substring(5, comma).toLowerCase(Locale.ROOT);
            String subtype = header.replaceFirst("^[^/]*/", "").replaceFirst(";.*$", "");
            if (subtype.matches("[a-z0-9]{1,5}")) {
                ext = subtype.equals("jpeg") ? "jpg" : subtype;
            }
            encoded = data.substring(comma + 1);
        }
        encoded = encoded.trim();
        if (encoded.isEmpty() || encoded.equals("null")) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(encoded);
        } catch (IllegalArgumentException notUrlSafe) {
            try {
                bytes = Base64.getDecoder().decode(encoded);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (bytes.length == 0) {
            return null;
        }
        String name = (nextUploadId++) + "." + sniffExtension(bytes, ext);
        try {
            Files.write(new File(uploadsDir, name).toPath(), bytes);
        } catch (IOException e) {
            throw new ApiException(500, "could not store image: " + e.getMessage());
        }
        return "/uploads/" + name;
    }

    private static String sniffExtension(byte[] b, String fallback) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        return fallback;
    }

    /** An uploaded or shipped file by its name under /uploads/, or null. */
    File upload(String name) {
        if (!name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) {
            return null;
        }
        for (File dir : new File[] {uploadsDir, shippedUploads}) {
            File f = new File(dir, name);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** Removes the uploaded files. */
    synchronized void deleteUploads() {
        File[] files = uploadsDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadsDir.delete();
    }
}

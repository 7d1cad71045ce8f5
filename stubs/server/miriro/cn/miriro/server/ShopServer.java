package miriro.cn.miriro.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's HTTP API, which can't be had: a small server on the JDK's HttpServer, bound to
 * 127.0.0.1 on a free port. It keeps its state in memory, seeded from the files in stubs/server/data, and answers each
 * ShopApi path (the method name) with {"code":..,"message":..,"data":..} shaped like the bean the app reads.
 * The core here routes, parses forms and queries, and writes JSON; one file of handlers per area registers routes.
 */
public class ShopServer {

    /** One ShopApi call: the path's last segment and its form and query fields. */
    public static class Call {
        public final String name;
        public final Map<String, String> fields;

        Call(String name, Map<String, String> fields) {
            this.name = name;
            this.fields = fields;
        }

        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: code, message and data, written as the JSON the app's beans read. */
    public static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public interface Handler {
        Reply handle(Call call);
    }

    public static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    public static Reply ok(String message, Object data) {
        return new Reply(200, message, data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    /** The shop's state: the seed data, changed by the handlers. */
    public final JsonObject store;
    /** Every call received, newest last, so tests can see what the app asked for. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;

    public ShopServer() throws IOException {
        store = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/data"), "*.json")) {
            for (Path file : files) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    store.add(e.getKey(), e.getValue());
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server with every area's handlers. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        StartHandlers.register(server);
        AccountHandlers.register(server);
        CatalogueHandlers.register(server);
        CartHandlers.register(server);
        OrderHandlers.register(server);
        WalletHandlers.register(server);
        ShareHandlers.register(server);
        ServiceHandlers.register(server);
        SalesHandlers.register(server);
        V99Handlers.register(server);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** Serves the bytes as a plain file at that path (e.g. "/download/x.apk"). */
    public void file(String path, byte[] content) {
        files.put(path, content);
    }

    /** The handler routed under that name so far, or null (an area that shares a path hands on what isn't its own). */
    public Handler handler(String name) {
        return routes.get(name);
    }

    /** The newest call of that name, or null. */
    public Call lastCall(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).name.equals(name)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    public JsonArray list(String key) {
        return store.getAsJsonArray(key);
    }

    public JsonObject obj(String key) {
        return store.getAsJsonObject(key);
    }

    /** The first element of a store list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        // Tests look things up while the server thread may be changing the list.
        synchronized (store) {
            for (JsonElement e : list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && o.get(field).getAsString().equals(value)) {
                    return o;
                }
            }
            return null;
        }
    }

    /** The user with that member_id, or null. */
    public JsonObject user(String memberId) {
        return find("users", "member_id", memberId);
    }

    /** The user with that username, or null. */
    public JsonObject userByUsername(String username) {
        return find("users", "username", username);
    }

    /** The user whose username, or else bound phone, is the name; null when there is none. */
    public JsonObject userByName(String name) {
        if (name.isEmpty()) {
            return null;
        }
        JsonObject user = find("users", "username", name);
        return user != null ? user : find("users", "bind_tel", name);
    }

    /** The store's counter under the key (1 when there is none yet), counted on by one. */
    public int nextId(String key) {
        int id = store.has(key) ? store.get(key).getAsInt() : 1;
        store.addProperty(key, id + 1);
        return id;
    }

    /** The first element of the array whose field (as str reads it) has the value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The field as a string; "" when the object is null or the field is absent or JSON null. */
    public static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** The field as a string, "" when it is absent or JSON null; unlike str, a null object is an error. */
    public static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** An object from key, value pairs; values are strings, numbers or JSON (copied). */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? ((JsonElement) kv[i + 1]).deepCopy()
                    : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A copy of the object with only those of its fields: what the reading bean has of a store row. */
    public static JsonObject only(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                o.add(field, from.get(field).deepCopy());
            }
        }
        return o;
    }

    /** A copy of the object without those fields: the store's own keys (owner, links) that no bean reads. */
    public static JsonObject without(JsonObject from, String... fields) {
        JsonObject o = from.deepCopy();
        for (String field : fields) {
            o.remove(field);
        }
        return o;
    }

    /** A page of ten rows, the first page being 1; none for a page before it. */
    public static JsonArray page(JsonArray rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The same page of a list of rows. */
    public static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return page(all, page);
    }

    /** An amount as the shop writes money: two decimals, half up. */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Now in Unix seconds, as text. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A random six-digit code, as the SMS and e-mail codes are. */
    public static String randomCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The MD5 of the text's UTF-8 bytes in lower-case hex. */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            serveImage(ex, path);
            return;
        }
        if (files.containsKey(path)) {
            ex.sendResponseHeaders(200, files.get(path).length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(files.get(path));
            }
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
        }
        Call call = new Call(name, fields);
        calls.add(call);
        Handler handler = routes.get(name);
        byte[] body;
        int status = 200;
        if (handler == null) {
            status = 404;
            body = GSON.toJson(fail(404, "no such call: " + name)).getBytes(StandardCharsets.UTF_8);
        } else {
            Reply reply;
            synchronized (store) {
                reply = handler.handle(call);
            }
            // Seed images are "img/<rrggbb>.png"; the app gets them as this server's URLs.
            body = GSON.toJson(reply).replace("\"img/", "\"" + baseUrl() + "img/").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** /img/<rrggbb>.png: a plain PNG of that colour, standing in for the shop's pictures. */
    private static void serveImage(HttpExchange ex, String path) throws IOException {
        int rgb;
        try {
            rgb = Integer.parseInt(path.substring(5, path.indexOf('.')), 16);
        } catch (RuntimeException e) {
            rgb = 0xCCCCCC;
        }
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * A small working stand-in for the app's bios server, which can't be had. It keeps its data (tags,
 * bios, languages, promo list, module contents, image files) in a data file read at start
 * (bios-server-data.json beside this file) and computes each answer from that data and the
 * request. It listens on loopback only; the app's api_base_url points at http://127.0.0.1:8765/.
 * Created bios and likes live in memory until the next start.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BiosServer {

    private static final Gson GSON = new Gson();
    /** Guards every field below; the app may call from several threads. */
    private static final Object STORE = new Object();
    private static HttpServer http;
    private static JsonObject data;
    private static final Map<String, JsonObject> bios = new LinkedHashMap<>();
    private static final List<JsonObject> created = new ArrayList<>();
    private static int lastId;

    /** An answer other than 200, with its message for the JSON error body. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Arguments: port (8765) and data file (the one beside this source). */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? new File(args[1]) : defaultDataFile());
        System.out.println("Bios server on http://127.0.0.1:" + port + "/");
    }

    /** The data file beside this source, seen from the project root or from a module folder. */
    public static File defaultDataFile() {
        File file = new File("stubs/server/bios-server-data.json");
        return file.exists() ? file : new File("../stubs/server/bios-server-data.json");
    }

    public static int start(int port, File dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            return start(port, in);
        }
    }

    /**
     * Stops a running server, then listens on 127.0.0.1:port (0: any free port) and returns the
     * port. "{base}" in the data becomes this server's own address, so image URLs point at it.
     */
    public static int start(int port, InputStream in) throws IOException {
        stop();
        String text = new String(in.readAllBytes(), UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            int bound = server.getAddress().getPort();
            synchronized (STORE) {
                data = JsonParser.parseString(text.replace("{base}", "http://127.0.0.1:" + bound + "/")).getAsJsonObject();
                bios.clear();
                created.clear();
                lastId = 0;
                for (JsonElement e : data.getAsJsonArray("bios")) {
                    JsonObject bio = e.getAsJsonObject();
                    bios.put(bio.get("id").getAsString(), bio);
                    lastId = Math.max(lastId, bio.get("id").getAsInt());
                }
            }
            server.createContext("/", BiosServer::handle);
            server.start();
            http = server;
            return bound;
        } catch (RuntimeException e) {
            server.stop(0);
            throw e;
        }
    }

    /** A copy of the bios created since the last start, oldest first. */
    public static List<JsonObject> created() {
        synchronized (STORE) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject bio : created)
                copy.add(bio.deepCopy());
            return copy;
        }
    }

    public static void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            if (path.startsWith("files/")) {
                if (!ex.getRequestMethod().equals("GET"))
                    throw new Fail(405, "Use GET for files");
                byte[] png = file(path.substring(path.lastIndexOf('/') + 1));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
                return;
            }
            if (!ex.getRequestMethod().equals("POST"))
                throw new Fail(405, "Use POST for " + path);
            Map<String, String> fields = form(ex);
            synchronized (STORE) {
                answer = answer(path, fields);
            }
        } catch (Fail e) {
            code = e.code;
            answer = failed(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = failed(String.valueOf(e));
        }
        byte[] body = GSON.toJson(answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static JsonObject answer(String path, Map<String, String> f) {
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        if (path.equals("ads")) {
            // The promo list, as PromoItem reads it.
            JsonArray ads = data.getAsJsonArray("ads").deepCopy();
            out.addProperty("count", ads.size());
            out.addProperty("server_time", System.currentTimeMillis() / 1000);
            out.add("data", ads);
        } else if (path.equals("modules-contents")) {
            // One entry per requested module that the data holds, as SettingContent reads it.
            String modules = required(f, "modules");
            JsonObject all = data.getAsJsonObject("modules"), picked = new JsonObject();
            for (String name : modules.split("-")) {
                if (all.has(name))
                    picked.add(name, all.get(name).deepCopy());
            }
            out.add("data", picked);
        } else if (path.matches("tags/[^/]+")) {
            tag(path.substring(5), f, out);
        } else if (path.equals("contents/create")) {
            create(f, out);
        } else if (path.equals("contents/like")) {
            JsonObject bio = bios.get(required(f, "id"));
            if (bio == null)
                throw new Fail(404, "No bio " + f.get("id"));
            String like = required(f, "like");
            if (!like.equals("1") && !like.equals("0"))
                throw new Fail(400, "like must be 1 or 0");
            int likes = Math.max(0, bio.get("likes").getAsInt() + (like.equals("1") ? 1 : -1));
            bio.addProperty("likes", likes);
            out.add("id", bio.get("id"));
            out.addProperty("likes", likes);
        } else {
            throw new Fail(404, "Unknown path " + path);
        }
        return out;
    }

    /** One page of a tag's bios (most liked first for order_by=likes, else newest first). */
    private static void tag(String id, Map<String, String> f, JsonObject out) {
        JsonObject tag = null;
        for (JsonElement e : data.getAsJsonArray("tags")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                tag = e.getAsJsonObject();
        }
        if (tag == null)
            throw new Fail(404, "No tag " + id);
        int page = number(f, "page", 1), limit = number(f, "limit", 20);
        if (page < 1 || limit < 1)
            throw new Fail(400, "page and limit start at 1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tag.getAsJsonArray("bios"))
            list.add(bios.get(e.getAsString()));
        Comparator<JsonObject> newest = Comparator.comparingInt(b -> -b.get("id").getAsInt());
        list.sort("likes".equals(f.get("order_by"))
                ? Comparator.<JsonObject>comparingInt(b -> -b.get("likes").getAsInt()).thenComparing(newest) : newest);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
            JsonObject bio = list.get(i).deepCopy();
            for (JsonElement l : data.getAsJsonArray("languages")) {
                if (l.getAsJsonObject().get("id").equals(bio.get("language_id")))
                    bio.add("languages", l.deepCopy());
            }
            items.add(bio);
        }
        out.addProperty("count", list.size());
        out.addProperty("page", page);
        out.add("data", items);
    }

    /**
     * Stores a submitted bio and counts it. A missing field or a bio already there is answered
     * with status false and a message (HTTP 200), which SubmitBio shows as a failed submit.
     */
    private static void create(Map<String, String> f, JsonObject out) {
        try {
            String text = required(f, "bio_text"), user = required(f, "user_name");
            if (!"1".equals(f.get("boy")) && !"1".equals(f.get("girl")))
                throw new Fail(400, "boy or girl is required");
            List<JsonObject> all = new ArrayList<>(bios.values());
            all.addAll(created);
            for (JsonObject bio : all) {
                if (bio.get("bio_text").getAsString().equalsIgnoreCase(text))
                    throw new Fail(400, "This bio is already there");
            }
            JsonObject bio = new JsonObject();
            bio.addProperty("id", ++lastId);
            bio.addProperty("bio_text", text);
            bio.addProperty("likes", 0);
            bio.addProperty("language_id", number(f, "language_id", 1));
            bio.addProperty("boy", "1".equals(f.get("boy")) ? 1 : 0);
            bio.addProperty("girl", "1".equals(f.get("girl")) ? 1 : 0);
            bio.addProperty("user_name", user);
            bio.addProperty("insta_id", f.getOrDefault("insta_id", ""));
            bio.addProperty("email_mobile", f.getOrDefault("email_mobile", ""));
            created.add(bio);
            out.addProperty("message", "Bio submitted");
            out.addProperty("count", created.size());
            out.add("data", bio.deepCopy());
        } catch (Fail e) {
            out.addProperty("status", false);
            out.addProperty("message", e.getMessage());
        }
    }

    private static String required(Map<String, String> f, String name) {
        String value = f.get(name);
        if (value == null || value.trim().isEmpty())
            throw new Fail(400, name + " is required");
        return value.trim();
    }

    private static int number(Map<String, String> f, String name, int fallback) {
        try {
            return f.containsKey(name) ? Integer.parseInt(f.get(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " must be a number");
        }
    }

    private static JsonObject failed(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("message", message);
        return out;
    }

    /** Form fields from the query and the form-encoded body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        try {
            for (String pair : all.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty())
                    f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "Malformed form body");
        }
        return f;
    }

    /** A small one-colour PNG for each file the data names, drawn in the colour it gives. */
    private static byte[] file(String name) throws IOException {
        String colour;
        synchronized (STORE) {
            JsonObject files = data.getAsJsonObject("files");
            colour = files.has(name) ? files.get(name).getAsString() : null;
        }
        if (colour == null)
            throw new Fail(404, "No file " + name);
        int rgb = Integer.parseInt(colour, 16), size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++)
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(body);
        png.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        png.writeBytes(type.getBytes(UTF_8));
        png.writeBytes(body);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

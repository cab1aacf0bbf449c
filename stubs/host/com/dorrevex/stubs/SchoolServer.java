// Stand-in for the school's server and the server-list/version services, which can't be had here: a small JDK HttpServer on 127.0.0.1 serving login, session check, server list, version check, the person tree, photo upload and photos, with its data in school.json.
package com.dorrevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public final class SchoolServer {

    private static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Object> data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // "id:<userid>" / "name:<username>" -> code
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();   // person id -> JPEG; present = collected
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();  // path -> requests

    private SchoolServer(int port) throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("/com/dorrevex/stubs/school.json")) {
            if (in == null) throw new FileNotFoundException("/com/dorrevex/stubs/school.json");
            data = map(Json.parse(new String(in.readAllBytes(), UTF8)));
        }
        for (Object type : map(data.get("people")).keySet())
            for (Map<String, Object> group : list(map(data.get("people")).get(type)))
                for (Map<String, Object> p : list(group.get("members")))
                    if (Boolean.TRUE.equals(p.get("collected"))) photos.put(s(p.get("id")), jpeg(s(p.get("id")).hashCode()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on any free port of 127.0.0.1 with fresh data. */
    public static SchoolServer start() throws IOException { return new SchoolServer(0); }

    public String address() { return "127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public boolean isCollected(String personId) { return photos.containsKey(personId); }

    public int requestCount(String path) { return counts.getOrDefault(path.replaceFirst("^/+", ""), 0); }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School stand-in server on " + server.address());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> query = query(q < 0 ? "" : raw.substring(q + 1));
            counts.merge(path, 1, Integer::sum);
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply;
            switch (path) {
                case "mobile/user/login.json": reply = login(json(body)); break;
                case "mobile/user/validate.json":
                    reply = valid(json(body)) ? obj("code", 1, "message", "登录状态有效") : obj("code", -1); break;
                case "mbunitservers.action": reply = servers(query.get("lastchange")); break;
                case "mbappfiles.action": reply = version(query.get("appversion")); break;
                case "mobile/photoCollection/getEntryTree.action": reply = entryTree(json(body)); break;
                case "mobile/photoupload/uploadAndroid.json":
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body); break;
                default:
                    byte[] jpg = path.matches("photos/[^/]+\\.jpg") ? photos.get(path.substring(7, path.length() - 4)) : null;
                    send(ex, jpg == null ? 404 : 200, "image/jpeg", jpg);
                    return;
            }
            send(ex, 200, JSON_TYPE, Json.write(reply).getBytes(UTF8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON_TYPE, Json.write(obj("code", -400, "message", String.valueOf(e))).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private Object login(Map<String, Object> b) {
        for (Map<String, Object> u : list(data.get("users"))) {
            if (!s(u.get("username")).equals(s(b.get("username")))
                    || !s(u.get("passwordMd5")).equalsIgnoreCase(s(b.get("password")))) continue;
            String code = UUID.randomUUID().toString();
            sessions.put("id:" + s(u.get("userid")), code);
            sessions.put("name:" + s(u.get("username")), code);
            return obj("code", 1, "userid", u.get("userid"), "username", u.get("username"), "password", u.get("passwordMd5"),
                    "screenname", u.get("screenname"),
                    "validateCode", code, "unitName", u.get("unitName"), "unitId", u.get("unitId"),
                    "photo", u.get("photo"), "schoolId", u.get("schoolId"));
        }
        return obj("code", -2, "message", "用户名或密码错误");
    }

    /** True when "code" is the session code last issued to the request's userid or username. */
    private boolean valid(Map<String, Object> b) {
        String code = s(b.get("code"));
        return !code.isEmpty() && (code.equals(sessions.get("id:" + s(b.get("userid"))))
                || code.equals(sessions.get("name:" + s(b.get("username")))));
    }

    private Object servers(String lastchange) {
        LocalDateTime since = date(lastchange);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> server : list(data.get("servers"))) {
            if (!date(s(server.get("lastchange"))).isAfter(since)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(server);
            if ("SELF".equals(copy.get("serveraddress"))) copy.put("serveraddress", address());
            out.add(copy);
        }
        return obj("retcode", 100, "servers", out);
    }

    private Object version(String appversion) {
        Map<String, Object> v = map(data.get("version"));
        int asked;
        try { asked = Integer.parseInt(s(appversion).trim()); } catch (NumberFormatException e) { asked = 0; }
        if (((Number) v.get("code")).intValue() <= asked) return obj("retcode", 100, "canupdate", 0);
        return obj("retcode", 100, "canupdate", 1,
                "files", List.of("http://" + address() + "/download/facecollect-" + v.get("name") + ".apk"),
                "copyrightinfo", obj("bbmc", v.get("name"), "sjms", v.get("description")));
    }

    private Object entryTree(Map<String, Object> b) {
        if (!valid(b)) return obj("code", -1);
        String isUpload = s(b.get("isUpload")), keyword = s(b.get("keyword")).trim();
        Object groups = map(data.get("people")).get(s(b.get("userType")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : list(groups == null ? List.of() : groups)) {
            String org = s(g.get("name"));
            int total = 0, collected = 0;
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> p : list(g.get("members"))) {
                String id = s(p.get("id"));
                boolean up = photos.containsKey(id);
                total++;
                if (up) collected++;
                if ("1".equals(isUpload) && !up || "2".equals(isUpload) && up) continue;
                if (!keyword.isEmpty() && Stream.of(p.get("name"), p.get("idcard"), p.get("number"), org)
                        .noneMatch(v -> s(v).contains(keyword))) continue;
                children.add(obj("id", id, "name", p.get("name"), "phone", p.get("phone"), "idcard", p.get("idcard"),
                        "path", up ? "http://" + address() + "/photos/" + id + ".jpg" : "", "isUpload", up,
                        "organization", org, "number", p.get("number"), "sex", p.get("sex")));
            }
            if (!children.isEmpty()) out.add(obj("id", g.get("id"), "name", org, "collect", String.valueOf(collected),
                    "notCollect", String.valueOf(total - collected), "total", String.valueOf(total), "children", children));
        }
        return obj("code", 1, "list", out);
    }

    /** multipart/form-data: stores part "file" (filename "<person id>.jpg") as that person's photo. */
    private Object upload(String contentType, byte[] body) {
        String fileName = null;
        byte[] file = null;
        Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (bm.find()) {
            for (String part : new String(body, LATIN1).split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n"); // absent in the empty preamble and the closing "--"
                if (h < 0) continue;
                String headers = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher nm = NAME.matcher(headers), fm = FILENAME.matcher(headers);
                if (nm.find() && "file".equals(nm.group(1)) && fm.find()) {
                    fileName = new String(fm.group(1).getBytes(LATIN1), UTF8);
                    file = content.getBytes(LATIN1);
                }
            }
        }
        if (file == null || file.length == 0) return obj("code", -2, "message", "没有收到照片文件");
        String id = fileName.replaceFirst("\\.[^.]*$", "");
        if (!personExists(id)) return obj("code", -2, "message", "人员不存在：" + id);
        photos.put(id, file);
        return obj("code", 1, "message", "上传成功");
    }

    private boolean personExists(String id) {
        for (Object groups : map(data.get("people")).values())
            for (Map<String, Object> g : list(groups))
                for (Map<String, Object> p : list(g.get("members")))
                    if (id.equals(s(p.get("id")))) return true;
        return false;
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null) { ex.sendResponseHeaders(status, -1); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] jpeg(int seed) {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (seed & 0x7f7f7f);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "jpg", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), UTF8));
        }
        return m;
    }

    private static LocalDateTime date(String text) {
        try { return LocalDateTime.parse(s(text).trim(), DATE); } catch (RuntimeException e) { return LocalDateTime.MIN; }
    }

    private static Map<String, Object> json(byte[] body) {
        try {
            Object v = Json.parse(new String(body, UTF8));
            return v instanceof Map ? map(v) : new HashMap<>();
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) { return (List<Map<String, Object>>) o; }

    /** Minimal JSON: parses to Map/List/String/Long/Double/Boolean/null, writes the same back. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.error();
            return v;
        }

        private Object value() {
            ws();
            char c = i < s.length() ? s.charAt(i) : '\0';
            switch (c) {
                case '{': {
                    i++;
                    Map<String, Object> m = new LinkedHashMap<>();
                    if (eat('}')) return m;
                    do { ws(); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                    expect('}');
                    return m;
                }
                case '[': {
                    i++;
                    List<Object> l = new ArrayList<>();
                    if (eat(']')) return l;
                    do l.add(value()); while (eat(','));
                    expect(']');
                    return l;
                }
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: return number();
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw error();
                        try { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); } catch (NumberFormatException x) { throw error(); }
                        i += 4;
                        break;
                    default: b.append(e); // \" \\ \/
                }
            }
            throw error();
        }

        private Number number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d{1,18}") ? (Number) Long.parseLong(n) : (Number) Double.parseDouble(n);
            } catch (NumberFormatException x) {
                throw error();
            }
        }

        private Object literal(String word, Object v) {
            if (!s.startsWith(word, i)) throw error();
            i += word.length();
            return v;
        }

        private boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!eat(c)) throw error(); }

        private void ws() { while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++; }

        private IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    sep = ",";
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) { b.append(sep); sep = ","; write(o, b); }
                b.append(']');
            } else if (v instanceof String) {
                quote((String) v, b);
            } else {
                b.append(v); // Number, Boolean, null
            }
        }

        private static void quote(String str, StringBuilder b) {
            b.append('"');
            for (char c : str.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}

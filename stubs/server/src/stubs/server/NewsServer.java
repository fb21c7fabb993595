/*
 * Stand-in for the app's news servers (all .example hosts), for tests and the start command;
 * plain JDK 17 (com.sun.net.httpserver), listening on 127.0.0.1:80. stubs/hosts maps every host
 * name the app uses to 127.0.0.1 (JVM flag -Djdk.net.hosts.file), so requests are routed on the
 * path only. Every reply is computed from the request and the data file, read from the path in
 * the system property "stubs.data" (default stubs/server/data.json, relative to the working dir).
 *
 * Dates: a data item may hold "ageMinutes" instead of "date"; each reply then sends
 * now - ageMinutes as "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone, so the app's age
 * badges ("عاجل", hours, days) and historyFeed.php?sinceDay=D stay meaningful whenever it runs.
 *
 * Run on its own: java -cp <classes> stubs.server.NewsServer (from the repo root). In tests:
 * NewsServer.start() (idempotent) and the accessors below. When port 80 is already held by a
 * NewsServer in another class loader (e.g. another Robolectric sandbox) or process, start()
 * returns a handle whose accessors and setters reach that server through /_stub/state and
 * /_stub/control, two paths of this stand-in only.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public final class NewsServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 80;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static NewsServer current;

    private final HttpServer http; // null: a NewsServer elsewhere serves the port
    private Map<String, Object> data;
    private int updateVc;
    private Map<String, String> lastVote;
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();

    private NewsServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server once per class loader; later calls return the same one. */
    public static synchronized NewsServer start() {
        if (current != null) return current;
        Map<String, Object> data = readData(); // before binding, so a bad file leaves the port free
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
            NewsServer server = new NewsServer(http);
            server.load(data);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "news-server");
                t.setDaemon(true);
                return t;
            }));
            http.createContext("/", server::handle);
            http.start();
            current = server;
        } catch (BindException e) {
            NewsServer other = new NewsServer(null);
            Object name = null;
            try { name = other.records().get("server"); } catch (RuntimeException notOurs) { /* name stays null */ }
            if (!"NewsServer".equals(name)) throw new IllegalStateException("port " + PORT + " is held by another program", e);
            current = other;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return current;
    }

    public static void main(String[] args) throws InterruptedException {
        NewsServer server = start();
        if (server.http == null) {
            System.out.println("NewsServer: another NewsServer already serves " + HOST + ":" + PORT);
            return;
        }
        System.out.println("NewsServer: serving http://" + HOST + ":" + PORT + "/ from " + dataPath());
        Thread.currentThread().join();
    }

    public static synchronized void stop() {
        if (current != null && current.http != null) current.http.stop(0);
        current = null;
    }

    // ---- what tests read and set -------------------------------------------------------------

    /** Form fields of the last accepted uploadVoteAnswer.php (ans_seq, vote_ID), or null. */
    public Map<String, String> lastVote() { return (Map<String, String>) records().get("lastVote"); }

    /** Current vote count of each poll option, in option order. */
    public List<Integer> voteCounts() {
        List<Integer> out = new ArrayList<>();
        for (Object n : (List<Object>) records().get("votes")) out.add(((Number) n).intValue());
        return out;
    }

    /** Fields of each uploadMessage.php message (sys, message, question_ID, id). */
    public List<Map<String, String>> messages() { return (List<Map<String, String>>) records().get("messages"); }

    /** One map per uploaded file: path, field, fileName, contentType, bytes (byte[]), fields, id. */
    public List<Map<String, Object>> uploads() { return (List<Map<String, Object>>) records().get("uploads"); }

    /** Users from add_user.php by user_id: token, system, platform, model, ver. */
    public Map<String, Map<String, String>> users() { return (Map<String, Map<String, String>>) records().get("users"); }

    /** The VC that app_forceUpdate.php reports (data default 1). */
    public void setUpdateVersion(int vc) {
        if (http == null) { call("/_stub/control?vc=" + vc); return; }
        synchronized (this) { updateVc = vc; }
    }

    /** Reloads the data file and forgets everything received. */
    public void reset() {
        if (http == null) { call("/_stub/control?reset=1"); return; }
        synchronized (this) { load(readData()); }
    }

    private Map<String, Object> records() {
        if (http != null) synchronized (this) { return state(); }
        Map<String, Object> r = (Map<String, Object>) new Parser(call("/_stub/state")).parse();
        for (Object u : (List<Object>) r.get("uploads")) {
            Map<String, Object> m = (Map<String, Object>) u;
            m.put("bytes", Base64.getDecoder().decode((String) m.get("bytes")));
        }
        return r;
    }

    private Map<String, Object> state() {
        List<Object> votes = new ArrayList<>();
        for (Map<String, Object> o : options()) votes.add(num(o.get("votes")));
        return map("server", "NewsServer", "lastVote", lastVote, "votes", votes, "messages", new ArrayList<>(messages),
                "uploads", new ArrayList<>(uploads), "users", new LinkedHashMap<>(users), "updateVc", updateVc);
    }

    private static String call(String pathAndQuery) {
        try {
            URL url = new URL("http://" + HOST + ":" + PORT + pathAndQuery);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), UTF_8); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> readData() {
        try {
            return (Map<String, Object>) new Parser(Files.readString(dataPath(), UTF_8)).parse();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + dataPath().toAbsolutePath(), e);
        }
    }

    private void load(Map<String, Object> data) {
        this.data = data;
        updateVc = (int) num(obj("update").get("VC"));
        lastVote = null;
        messages.clear();
        uploads.clear();
        users.clear();
    }

    private static Path dataPath() { return Paths.get(System.getProperty("stubs.data", "stubs/server/data.json")); }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static final class Request {
        String path;
        final Map<String, String> p = new LinkedHashMap<>();          // query, form and text parts
        final List<Map<String, Object>> files = new ArrayList<>();   // field, fileName, contentType, bytes
    }

    private record Reply(int code, String type, byte[] body) {
        static Reply json(Object v) {
            return new Reply(200, "application/json; charset=utf-8", NewsServer.json(new StringBuilder(), v).toString().getBytes(UTF_8));
        }
        static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=utf-8", s.getBytes(UTF_8)); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(request(ex));
        } catch (Exception e) {
            r = Reply.text(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private synchronized Reply route(Request q) throws IOException {
        switch (q.path) {
            case "/_mobile_app_data/json_data/departments.php": return Reply.json(data.get("departments"));
            case "/_mobile_app_data/json_data/index.php": return index(q.p);
            case "/details.php": return detailsPage(q.p.get("news_id"));
            case "/ch2/mobile_app/getData.php": return Reply.json(poll());
            case "/ch2/mobile_app/uploadVoteAnswer.php": return vote(q.p);
            case "/ch2/mobile_app/uploadMessage.php": return message(q.p);
            case "/ch2/mobile_app/uploadRecord.php":
            case "/ch2/mobile_app/uploadContactUs.php": return upload(q);
            case "/ch/api/add_user.php": return addUser(q.p);
            case "/ch/app_forceUpdate.php":
                return Reply.json(map("Android", map("VC", String.valueOf(updateVc), "Message", obj("update").get("Message"))));
            case "/_stub/state": return Reply.json(state());
            case "/_stub/control":
                if (q.p.containsKey("reset")) load(readData());
                if (q.p.containsKey("vc")) updateVc = Integer.parseInt(q.p.get("vc"));
                return Reply.json(state());
            default:
                if (q.path.endsWith("/historyFeed.php")) return feed(q.p);
                if (q.path.startsWith("/images/")) return png(q.path.substring(q.path.lastIndexOf('/') + 1));
                return Reply.text(404, "not found: " + q.path);
        }
    }

    // ---- endpoints -----------------------------------------------------------------------------

    private Reply index(Map<String, String> p) {
        if (p.containsKey("news_id")) {
            if (p.get("news_id").isBlank()) return Reply.text(400, "news_id is empty");
            Map<String, Object> n = news(p.get("news_id"));
            return Reply.json(n == null ? List.of() : List.of(pick(n, "id", "title", "date", "image", "content", "editor")));
        }
        if (p.containsKey("video")) return Reply.json(page(list(data.get("videos")), p, "id", "title", "code", "image", "date"));
        if (p.containsKey("programs")) return Reply.json(data.get("programs"));
        if (p.containsKey("programs_this_day")) return Reply.json(data.get("programs_this_day"));
        if (p.containsKey("category"))
            return Reply.json(page(list(obj("categories").get(p.get("category"))), p, "id", "title", "date", "image"));
        return Reply.text(400, "index.php needs category, news_id, video, programs or programs_this_day");
    }

    private Map<String, Object> news(String id) {
        for (Object items : obj("categories").values())
            for (Map<String, Object> n : list(items)) if (String.valueOf(n.get("id")).equals(id)) return n;
        return null;
    }

    private List<Object> page(List<Map<String, Object>> items, Map<String, String> p, String... keys) {
        int per = Math.max(0, intParam(p, "perPage", 20)), from = Math.max(0, intParam(p, "page", 0)) * per;
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(items.size(), from + per); i++) out.add(pick(items.get(i), keys));
        return out;
    }

    private Reply detailsPage(String id) {
        Map<String, Object> n = news(id);
        if (n == null) return Reply.text(404, "no news " + id);
        String t = html(n.get("title")), html = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body><h1>" + t + "</h1><p>" + date(n) + " - " + html(n.get("editor")) + "</p><p>"
                + html(n.get("content")) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private Reply feed(Map<String, String> p) {
        long maxAge = intParam(p, "sinceDay", 1) * 1440L;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : list(data.get("feed")))
            if (num(f.get("ageMinutes")) <= maxAge)
                out.add(map("@attributes", map("id", f.get("id"), "date", date(f)), "title", f.get("title")));
        return Reply.json(out);
    }

    private Map<String, Object> poll() {
        Map<String, Object> poll = obj("poll");
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> o : options())
            options.add(map("votes", String.valueOf(num(o.get("votes"))), "text", o.get("text"), "color", o.get("color")));
        return map("Vote", map("Q", poll.get("Q"), "ID", String.valueOf(poll.get("ID")), "OPTIONS", options),
                "Question", data.get("question"));
    }

    private Reply vote(Map<String, String> p) {
        List<Map<String, Object>> options = options();
        int seq = intParam(p, "ans_seq", -1);
        if (!String.valueOf(obj("poll").get("ID")).equals(p.get("vote_ID")) || seq < 0 || seq >= options.size())
            return Reply.text(200, "rejected: unknown vote_ID or ans_seq");
        options.get(seq).put("votes", num(options.get(seq).get("votes")) + 1);
        lastVote = new LinkedHashMap<>(p);
        return Reply.text(200, "received");
    }

    private Reply message(Map<String, String> p) {
        if (p.getOrDefault("message", "").isBlank())
            return Reply.json(map("status", "failed", "error", "message is missing"));
        Map<String, String> m = new LinkedHashMap<>(p);
        m.put("id", String.valueOf(messages.size() + 1));
        messages.add(m);
        return Reply.json(map("status", "received", "id", m.get("id")));
    }

    private Reply upload(Request q) {
        if (q.files.isEmpty()) return Reply.json(map("status", "failed", "error", "no file part"));
        List<Object> saved = new ArrayList<>();
        for (Map<String, Object> f : q.files) {
            Map<String, Object> u = new LinkedHashMap<>(f);
            u.put("path", q.path);
            u.put("fields", new LinkedHashMap<>(q.p));
            u.put("id", String.valueOf(uploads.size() + 1));
            uploads.add(u);
            byte[] bytes = (byte[]) u.get("bytes");
            try { // a copy for people looking by hand; tests read uploads()
                Path dir = Files.createDirectories(Paths.get("target", "stub-uploads"));
                Files.write(dir.resolve(u.get("id") + "-" + String.valueOf(u.get("fileName")).replaceAll("[^\\w.-]", "_")),
                        bytes);
            } catch (IOException | RuntimeException ignored) {
            }
            saved.add(map("id", u.get("id"), "file", u.get("fileName"), "size", bytes.length));
        }
        return Reply.json(map("status", "received", "files", saved));
    }

    private Reply addUser(Map<String, String> p) {
        String token = p.getOrDefault("token", "").trim(), id = p.getOrDefault("user_id", "").trim();
        if (token.isEmpty()) return Reply.json(map("Command", "Failed", "Error", "token is missing"));
        Map<String, String> fields = new LinkedHashMap<>(p);
        fields.remove("user_id");
        if (users.containsKey(id)) {
            users.put(id, fields);
            return Reply.json(map("Command", "Updated"));
        }
        for (Map.Entry<String, Map<String, String>> e : users.entrySet())
            if (token.equals(e.getValue().get("token"))) id = e.getKey();
        if (!users.containsKey(id)) id = String.valueOf(users.size() + 1);
        users.put(id, fields);
        return Reply.json(map("Command", "Added", "user_id", id));
    }

    private static Reply png(String name) throws IOException {
        int w = 160, h = 120;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- data helpers --------------------------------------------------------------------------

    private Map<String, Object> obj(String key) { return (Map<String, Object>) data.get(key); }

    private List<Map<String, Object>> options() { return list(obj("poll").get("OPTIONS")); }

    private static List<Map<String, Object>> list(Object o) { return o == null ? List.of() : (List<Map<String, Object>>) o; }

    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim()); }

    private static String date(Map<String, Object> item) {
        Object d = item.get("date");
        return d != null ? d.toString() : LocalDateTime.now().minusMinutes(num(item.get("ageMinutes"))).format(DATE);
    }

    /** The named fields of a data item as strings; "date" comes from date(). */
    private static Map<String, Object> pick(Map<String, Object> item, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, k.equals("date") ? date(item) : String.valueOf(item.getOrDefault(k, "")));
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try { return Integer.parseInt(p.get(key).trim()); } catch (RuntimeException e) { return fallback; }
    }

    private static String html(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- request parsing: query string, urlencoded form, multipart/form-data -------------------

    private static Request request(HttpExchange ex) throws IOException {
        Request q = new Request();
        q.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("multipart/form-data")) multipart(body, param(type, "boundary"), q);
        else if (body.length > 0) form(new String(body, UTF_8), q.p);
        return q;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** A parameter of a header value, e.g. boundary=..., name="...", filename="...". */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static void multipart(byte[] b, String boundary, Request q) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) return;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(b, next, headEnd + 4);
            if (end < 0) return;
            String head = new String(b, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, end);
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)").matcher(head);
            String type = ct.find() ? ct.group(1).trim() : null, name = param(head, "name"), file = param(head, "filename");
            if (file != null) {
                q.files.add(map("field", name, "fileName", file, "contentType", type, "bytes", content));
            } else if (name != null) {
                String cs = type == null ? null : param(type, "charset");
                q.p.put(name, new String(content, cs == null ? UTF_8 : Charset.forName(cs)));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON: Map, List, String, Long/Double, Boolean, null; byte[] is written as base64 --------

    private static StringBuilder json(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                json(json(sb, String.valueOf(e.getKey())).append(':'), e.getValue()).append(',');
            return close(sb, '}');
        }
        if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) json(sb, o).append(',');
            return close(sb, ']');
        }
        if (v == null || v instanceof Number || v instanceof Boolean) return sb.append(v);
        sb.append('"');
        for (char c : (v instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) v) : v.toString()).toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"');
    }

    private static StringBuilder close(StringBuilder sb, char bracket) {
        if (sb.charAt(sb.length() - 1) == ',') sb.setLength(sb.length() - 1);
        return sb.append(bracket);
    }

    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) { this.s = s; }

        Object parse() {
            Object v = value();
            skipSpace();
            if (i < s.length()) throw error("text after the value");
            return v;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                while (!eat('}')) {
                    if (!m.isEmpty()) expect(',');
                    skipSpace();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                }
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                while (!eat(']')) {
                    if (!l.isEmpty()) expect(',');
                    l.add(value());
                }
                return l;
            }
            if (c == '"') return string();
            for (Object word : new Object[] {true, false, null})
                if (s.startsWith(String.valueOf(word), i)) { i += String.valueOf(word).length(); return word; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected '" + c + "'");
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                int k = "btnfr".indexOf(e);
                if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(k >= 0 ? "\b\t\n\f\r".charAt(k) : e);
            }
            return sb.toString();
        }

        private void skipSpace() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean eat(char c) {
            skipSpace();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!eat(c)) throw error("expected '" + c + "'"); }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }
    }
}

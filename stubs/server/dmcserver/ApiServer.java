/*
 * Stand-in for the app's REST backend, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver and gson. It serves every request of ../shared/api-contract.md on 127.0.0.1,
 * computes its answers from data.json (beside this file) and from what the app sends, keeps its state
 * in memory and generates the files it links to (PNG images, PDFs, video bytes) at start.
 * Start: java -cp <test classpath> dmcserver.ApiServer [port]   (or -Ddmcserver.port; default 8089)
 */
package dmcserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Data kind in the URL → key in data.json. */
    private static final String[][] KINDS = {{"mcq", "mcq"}, {"flashcard", "flashcards"}, {"lectureNote", "lectureNotes"}, {"videoLecture", "videoLectures"}};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final long started = System.currentTimeMillis();
    public final JsonObject data; // data.json as loaded; what the server answers from
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, JsonObject> users = new HashMap<>(), questions = new HashMap<>(), videos = new HashMap<>(), exams = new HashMap<>(), pricings = new HashMap<>();
    private final Map<String, Map<Integer, JsonObject>> nodes = new HashMap<>();
    private final Map<String, Integer> auth = new HashMap<>(); // token → user
    private final Map<String, String> refresh = new HashMap<>(); // refresh token → its session's token
    private final List<Sub> examSubs = new ArrayList<>(), mcqSubs = new ArrayList<>();
    private final List<long[]> subscriptions = new ArrayList<>(); // {user, package, pricing, start, end}
    private final Map<Integer, LinkedHashSet<String>> bookmarks = new HashMap<>();
    private int nextId = 1;
    /** Every API request as "METHOD uri {form params}", for tests; and what v1/sign answers when a test sets it. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** One submitted answer sheet: a central exam's (official while it ran, else a retake) or an MCQ set's. */
    static class Sub {
        int id, user, target;
        boolean official;
        long at;
        Map<String, String> answers = new HashMap<>();
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    public ApiServer(int port) throws IOException {
        data = loadData().getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) users.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("exams")) {
            exams.put(id(e), e.getAsJsonObject());
            for (JsonElement q : arr(e, "questions")) questions.put(id(q), q.getAsJsonObject());
        }
        for (String[] k : KINDS) {
            nodes.put(k[0], new HashMap<Integer, JsonObject>());
            for (JsonElement e : data.getAsJsonArray(k[1])) index(k[0], e.getAsJsonObject(), null);
        }
        for (JsonElement p : data.getAsJsonArray("packages"))
            for (JsonElement pr : arr(p, "pricings")) { pr.getAsJsonObject().addProperty("package_id", id(p)); pricings.put(id(pr), pr.getAsJsonObject()); }
        for (JsonElement e : data.getAsJsonArray("submissions")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject exam = exams.get(s.get("exam").getAsInt());
            Sub sub = newSub(s.get("user").getAsInt(), id(exam), true, start(exam) + 5 * 60000L, examSubs);
            JsonArray qs = arr(exam, "questions"), ans = arr(s, "answers");
            for (int i = 0; i < qs.size(); i++)
                if (!ans.get(i).isJsonNull()) sub.answers.put("" + id(qs.get(i)), option(qs.get(i).getAsJsonObject(), ans.get(i).getAsInt()));
        }
        makeFiles(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** e.g. http://127.0.0.1:8089, the value for the remote-config key dmc_dreamers_host. */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("dmcserver.port", 8089);
        System.out.println("Stand-in API listening on " + start(port).baseUrl());
        Thread.currentThread().join();
    }

    private static JsonElement loadData() throws IOException {
        String path = System.getProperty("dmcserver.data");
        InputStream in = path != null ? new FileInputStream(path) : ApiServer.class.getResourceAsStream("/dmcserver/data.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/dmcserver/data.json"));
        try { return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)); } finally { in.close(); }
    }

    private void index(String kind, JsonObject n, JsonElement pkg) {
        if (n.has("package")) pkg = n.get("package");
        if (pkg != null) n.add("_pkg", pkg);
        nodes.get(kind).put(id(n), n);
        for (JsonElement q : arr(n, "questions")) questions.put(id(q), q.getAsJsonObject());
        for (JsonElement v : arr(n, "videos")) videos.put(id(v), v.getAsJsonObject());
        for (JsonElement c : arr(n, "items")) index(kind, c.getAsJsonObject(), pkg);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                synchronized (this) { body = files.get(path.substring(7)); }
                if (body == null) throw new Fail(404, "File not found.");
                String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=N-": the rest of a paused download
                if (range != null && range.matches("bytes=\\d+-")) {
                    int from = Integer.parseInt(range.substring(6, range.length() - 1));
                    if (from >= body.length) throw new Fail(416, "Range not satisfiable.");
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, body.length);
                    code = 206;
                }
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            } else {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String token = ex.getRequestHeaders().getFirst("Authorization");
                token = token != null && token.startsWith("Bearer ") ? token.substring(7).trim() : null;
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + params);
                JsonElement payload;
                synchronized (this) { payload = route(ex.getRequestMethod(), path, query, params, token); }
                JsonObject wrap = new JsonObject();
                wrap.addProperty("status", 200);
                wrap.add("data", payload);
                body = GSON.toJson(wrap).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = message(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = message("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Form-encoded pairs; empty pairs (as in "?page=1&&course_id=1") are skipped. */
    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private Matcher match;

    private boolean is(String regex, String path) {
        match = Pattern.compile(regex).matcher(path);
        return match.matches();
    }

    private int g(int group) {
        return Integer.parseInt(match.group(group));
    }

    private JsonElement route(String method, String path, Map<String, String> q, Map<String, String> p, String token) {
        boolean post = method.equals("POST");
        // public requests
        if (post && path.equals("/api/v1/sign")) {
            if (auth.containsKey(token) && p.containsKey("fcm")) users.get(auth.get(token)).addProperty("fcm_id", p.get("fcm")); // the device's FCM token
            return sign(p);
        }
        if (post && path.equals("/api/v3/auth/login")) return login(p);
        if (post && path.equals("/api/v3/auth/forgot")) return forgot(p);
        if (post && path.equals("/api/v1/auth/refresh")) {
            String old = refresh.remove(p.get("refreshToken"));
            Integer uid = old == null ? null : auth.remove(old); // the session's old token ends
            if (uid == null) throw new Fail(401, "Unauthenticated.");
            return tokens(uid);
        }
        if (path.equals("/api/v3/courses")) {
            JsonArray a = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("courses")) a.add(obj("id", id(c), "title", str(c, "title"), "icon", url(str(c, "icon"))));
            return a;
        }
        if (path.equals("/api/v1/slider/images")) {
            JsonArray a = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("slider")) a.add(obj("image", url(s.getAsString())));
            return a;
        }
        if (path.equals("/api/v1/notices") || path.equals("/api/v1/notifications")) {
            JsonArray a = new JsonArray();
            for (JsonElement n : data.getAsJsonArray(path.substring(8))) {
                JsonObject o = n.getAsJsonObject().deepCopy();
                o.addProperty("image", url(str(n, "image")));
                a.add(o);
            }
            return a;
        }
        if (path.equals("/api/v3/about")) {
            JsonArray a = new JsonArray();
            for (JsonElement n : data.getAsJsonArray("about"))
                if (str(n, "type").equals(q.get("type"))) a.add(obj("id", id(n), "title", str(n, "title"), "description", str(n, "description"), "created_at", str(n, "created_at")));
            return a;
        }
        if (path.equals("/api/v1/packages")) {
            JsonArray a = new JsonArray();
            for (JsonElement k : data.getAsJsonArray("packages")) {
                if (q.containsKey("course") && !q.get("course").equals(str(k, "course"))) continue;
                a.add(obj("id", id(k), "name", str(k, "name"), "description", str(k, "description"), "short_description", str(k, "short_description"),
                        "benefit", str(k, "benefit"), "icon", url(str(k, "icon")), "is_active", 1, "created_at", str(k, "created_at"), "updated_at", str(k, "created_at")));
            }
            return a;
        }
        if (is("/api/v1/packages/(\\d+)", path)) {
            JsonObject k = find("packages", g(1));
            JsonArray prices = new JsonArray();
            for (JsonElement pr : arr(k, "pricings")) prices.add(pr.getAsJsonObject().deepCopy());
            return obj("name", str(k, "name"), "short_description", str(k, "short_description"), "description", str(k, "description"),
                    "benefit", str(k, "benefit"), "icon", url(str(k, "icon")), "pricings", prices);
        }

        // requests of a logged-in user
        Integer uid = token == null ? null : auth.get(token);
        if (uid == null) throw new Fail(401, "Unauthenticated.");
        JsonObject user = users.get(uid);
        if (post && path.equals("/api/v1/auth/logout")) {
            auth.remove(token);
            refresh.values().remove(token);
            return message("You have been logged out.");
        }
        if (path.equals("/api/v3/user")) return userJson(user);
        if (post && path.equals("/api/v3/profile/update")) return updateProfile(user, p);
        if (path.equals("/api/v3/user/statistics")) return statistics(user, q.get("course_id"));
        if (is("/api/v3/centraltest/course/(\\d+)/examList", path)) {
            List<JsonObject> ended = new ArrayList<>();
            for (JsonObject e : sortedExams()) if (e.get("course").getAsInt() == g(1) && ended(e)) ended.add(0, e);
            JsonArray a = new JsonArray();
            for (JsonObject e : page(ended, q)) {
                JsonObject o = examStatus(e);
                o.addProperty("id", id(e));
                o.addProperty("participate", link("/api/v3/exam/" + id(e) + "/participate"));
                o.addProperty("answerSheet", link("/api/v3/exam/" + id(e) + "/answerSheet"));
                o.addProperty("meritList", link("/api/v3/exam/" + id(e) + "/meritList"));
                a.add(o);
            }
            return a;
        }
        if (is("/api/v3/course/(\\d+)/exam/today", path)) return examToday(uid, g(1));
        if (is("/api/v3/exam/(\\d+)/(participate|submit|answerSheet|meritList)", path)) return exam(uid, exams.get(g(1)), match.group(2), p);
        if (is("/api/v3/result/(\\d+)(/answerSheet)?", path)) {
            Sub s = null;
            for (Sub x : examSubs) if (x.id == g(1) && x.user == uid) s = x;
            if (s == null) throw new Fail(404, "Result not found.");
            JsonObject e = exams.get(s.target);
            if (s.official && !ended(e)) throw new Fail(403, "Results are published after the exam ends.");
            return match.group(2) == null ? result(s, e, official(e)) : sheet(uid, arr(e, "questions"), s);
        }
        if (path.equals("/api/v1/examPreparation")) return nodeList("mcq", data.getAsJsonArray("mcq"), uid, true);
        if (is("/api/v1/(flashcard|lectureNote)/course/(\\d+)/subjects", path) || path.equals("/api/v1/videoLecture")) {
            String kind = path.equals("/api/v1/videoLecture") ? "videoLecture" : match.group(1);
            String course = kind.equals("videoLecture") ? q.get("course") : match.group(2);
            JsonArray a = new JsonArray();
            for (JsonElement n : data.getAsJsonArray(kind + "s")) if (str(n, "course").equals(course)) a.add(n);
            return nodeList(kind, a, uid, true);
        }
        if (is("/api/v1/(mcq|flashcard|lectureNote|videoLecture)/(\\d+)/(children|questions|submit|cards|notes|playlist)", path))
            return content(uid, match.group(1), nodes.get(match.group(1)).get(g(2)), match.group(3), p);
        if (post && path.equals("/api/v1/subscribe")) {
            JsonObject pr = pricings.get(Integer.valueOf(p.get("package_pricing_id")));
            if (pr == null) throw new Fail(404, "Unknown package pricing.");
            // only a successful payment (status 1) of the discount price, or the price where there is none, subscribes
            JsonElement due = pr.has("discount_price") && !pr.get("discount_price").isJsonNull() ? pr.get("discount_price") : pr.get("price");
            String paid = p.containsKey("amount_paid") ? p.get("amount_paid") : "";
            if (!"1".equals(p.get("transaction_status")) || !paid.matches("\\d+(\\.\\d+)?") || Double.parseDouble(paid) < due.getAsDouble())
                throw new Fail(422, "The payment was not completed.");
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, pr.get("time_span").getAsInt());
            subscriptions.add(new long[]{uid, pr.get("package_id").getAsInt(), id(pr), System.currentTimeMillis(), end.getTimeInMillis()});
            return message("Subscribed to " + str(find("packages", pr.get("package_id").getAsInt()), "name") + " for " + pr.get("time_span").getAsInt() + " months.");
        }
        if (path.equals("/api/v3/subscriptions")) return subscriptionList(uid);
        if (post && path.equals("/api/v3/bookmark")) {
            String type = p.get("type");
            int id = Integer.parseInt(p.get("id"));
            if (!"question".equals(type) && !"video".equals(type) || !(type.equals("question") ? questions : videos).containsKey(id))
                throw new Fail(404, "Nothing to bookmark.");
            LinkedHashSet<String> set = marks(uid);
            boolean added = set.add(type + ":" + id);
            if (!added) set.remove(type + ":" + id);
            JsonObject o = message(added ? "Added to bookmarks." : "Removed from bookmarks.");
            o.addProperty("isBookmarked", added);
            return o;
        }
        if (is("/api/v3/bookmark/(question|video)", path)) {
            List<JsonObject> list = new ArrayList<>();
            for (String k : marks(uid)) {
                String[] t = k.split(":");
                if (t[0].equals(match.group(1)))
                    list.add(0, t[0].equals("video") ? videoJson(uid, Integer.parseInt(t[1])) : question(uid, questions.get(Integer.valueOf(t[1])), true, choiceOf(uid, t[1])));
            }
            JsonArray a = new JsonArray();
            for (JsonObject o : page(list, q)) a.add(o);
            return a;
        }
        throw new Fail(404, "Not found: " + method + " " + path);
    }

    // ---------------------------------------------------------------- auth and profile

    private JsonElement sign(Map<String, String> p) {
        JsonObject s = data.getAsJsonObject("sign");
        String v = p.get("version_code");
        // an up-to-date app gets the announcement (toast, dialog, autoRedirect) the data holds, if any
        if (v == null || Integer.parseInt(v) >= s.get("latest_version_code").getAsInt()) return s.has("announcement") ? s.get("announcement") : new JsonObject();
        return obj("dialog", obj("title", "Update available", "message", "A newer version of the app is available.", "cancellable", true,
                "positiveButton", "Update", "positiveAction", "url", "positiveUrl", str(s, "update_url"),
                "negativeButton", "Later", "negativeAction", "dismiss", "negativeUrl", null));
    }

    private JsonObject userByPhone(String phone) {
        if (phone == null || !phone.matches("01[3-9]\\d{8}")) throw new Fail(422, "Please enter a valid mobile number.");
        for (JsonObject u : users.values()) if (phone.equals(str(u, "phone"))) return u;
        throw new Fail(404, "No account is registered with this number.");
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject u = userByPhone(p.get("phone"));
        String password = p.get("password");
        if (password == null) return obj("password_status", str(u, "password") == null ? "none" : "exist");
        if (password.isEmpty()) throw new Fail(422, "Please enter a password.");
        if (str(u, "password") == null) u.addProperty("password", password);
        else if (!str(u, "password").equals(password)) throw new Fail(422, "The password is not correct.");
        if (p.containsKey("fcm_id")) u.addProperty("fcm_id", p.get("fcm_id"));
        if (p.get("device_info") != null) u.addProperty("device_hash", Integer.toHexString(p.get("device_info").hashCode()));
        return tokens(id(u));
    }

    private JsonElement forgot(Map<String, String> p) {
        JsonObject u = userByPhone(p.get("phone"));
        if (str(u, "question") == null) throw new Fail(422, "No security question is set for this number.");
        String answer = p.get("answer");
        if (answer == null) {
            System.out.println("[stand-in API] question for " + str(u, "phone") + ": " + str(u, "question"));
            JsonObject o = message("A question has been sent to " + str(u, "phone") + ".");
            o.addProperty("question", str(u, "question"));
            return o;
        }
        if (!answer.trim().equalsIgnoreCase(str(u, "answer"))) throw new Fail(422, "The answer is not correct.");
        String password = p.get("password");
        if (password == null) return message("The answer is correct. Set a new password.");
        if (password.isEmpty()) throw new Fail(422, "Please enter a password.");
        u.addProperty("password", password);
        return tokens(id(u));
    }

    private JsonObject tokens(int uid) {
        JsonObject u = users.get(uid);
        String a = UUID.randomUUID().toString().replace("-", ""), r = UUID.randomUUID().toString().replace("-", "");
        auth.put(a, uid);
        refresh.put(r, a);
        JsonObject ud = obj("id", uid);
        for (String k : new String[]{"name", "email", "college_name", "hsc_year", "phone", "blood_group", "fcm_id"})
            ud.addProperty(k, str(u, k) == null ? "" : str(u, k)); // the app reads these with optString: no JSON null
        return obj("authToken", a, "refreshToken", r, "required_profile_update", str(u, "name") == null, "userData", ud);
    }

    private JsonObject userJson(JsonObject u) {
        Set<Long> packs = new HashSet<>();
        for (long[] s : subscriptions) if (s[0] == id(u) && s[4] > System.currentTimeMillis()) packs.add(s[1]);
        return obj("id", id(u), "name", str(u, "name"), "email", str(u, "email"), "phone", str(u, "phone"), "photo", url(str(u, "photo")),
                "college_name", str(u, "college_name"), "hsc_year", u.has("hsc_year") ? u.get("hsc_year") : null, "blood_group", str(u, "blood_group"),
                "point", u.has("point") ? u.get("point").getAsInt() : 0, "packages", packs.size(), "device_hash", str(u, "device_hash"));
    }

    private JsonElement updateProfile(JsonObject u, Map<String, String> p) {
        for (String k : new String[]{"name", "email", "college_name", "blood_group", "fcm_id"})
            if (p.containsKey(k)) u.addProperty(k, p.get(k).trim().isEmpty() ? null : p.get(k).trim());
        if (p.containsKey("hsc_year")) u.addProperty("hsc_year", p.get("hsc_year").trim().matches("\\d{4}") ? Integer.valueOf(p.get("hsc_year").trim()) : null);
        if (p.get("photo") != null && !p.get("photo").isEmpty()) {
            String name = "photo-" + id(u) + "-" + (nextId++) + ".jpg";
            files.put(name, Base64.getMimeDecoder().decode(p.get("photo")));
            u.addProperty("photo", name);
        }
        return message("Profile updated successfully.");
    }

    // ---------------------------------------------------------------- central tests

    private long start(JsonObject e) { return started + e.get("start").getAsLong() * 60000L; }
    private long end(JsonObject e) { return started + e.get("end").getAsLong() * 60000L; }
    private boolean ended(JsonObject e) { return System.currentTimeMillis() >= end(e); }
    private boolean running(JsonObject e) { long now = System.currentTimeMillis(); return now >= start(e) && now < end(e); }

    private List<JsonObject> sortedExams() {
        List<JsonObject> l = new ArrayList<>(exams.values());
        Collections.sort(l, (a, b) -> Long.compare(start(a), start(b)));
        return l;
    }

    private JsonObject examStatus(JsonObject e) {
        return obj("title", str(e, "title"), "start_datetime", fmt.format(new Date(start(e))), "end_datetime", fmt.format(new Date(end(e))),
                "duration", e.get("duration").getAsInt(), "question_count", arr(e, "questions").size());
    }

    private List<Sub> official(JsonObject e) {
        List<Sub> l = new ArrayList<>();
        for (Sub s : examSubs) if (s.target == id(e) && s.official) l.add(s);
        return l;
    }

    private Sub officialOf(int uid, JsonObject e) {
        for (Sub s : official(e)) if (s.user == uid) return s;
        return null;
    }

    private JsonElement examToday(int uid, int course) {
        String today = fmt.format(new Date()).substring(0, 10);
        JsonObject e = null;
        for (JsonObject x : sortedExams())
            if (x.get("course").getAsInt() == course && (running(x) || fmt.format(new Date(start(x))).startsWith(today)) && (e == null || !running(e))) e = x;
        if (e == null) throw new Fail(404, "There is no exam today.");
        Sub mine = officialOf(uid, e);
        String ex = "/api/v3/exam/" + id(e);
        return obj("data", examStatus(e), "participate", running(e) && mine == null ? link(ex + "/participate") : null,
                "result", ended(e) && mine != null ? link("/api/v3/result/" + mine.id) : null,
                "answerSheet", ended(e) && mine != null ? link(ex + "/answerSheet") : null,
                "meritList", ended(e) ? link(ex + "/meritList") : null, "isParticipated", mine != null);
    }

    private JsonElement exam(int uid, JsonObject e, String action, Map<String, String> p) {
        if (e == null) throw new Fail(404, "Exam not found.");
        if (System.currentTimeMillis() < start(e)) throw new Fail(403, "This exam has not started yet.");
        Sub mine = officialOf(uid, e);
        if (action.equals("participate") || action.equals("submit")) {
            if (running(e) && mine != null) throw new Fail(403, "You have already submitted this exam.");
            if (action.equals("participate")) {
                JsonArray qs = new JsonArray();
                for (JsonElement q : arr(e, "questions")) qs.add(question(uid, q.getAsJsonObject(), false, null));
                return obj("questions", qs, "submit", link("/api/v3/exam/" + id(e) + "/submit"));
            }
            Sub s = newSub(uid, id(e), running(e), System.currentTimeMillis(), examSubs);
            s.answers.putAll(answers(p));
            return s.official ? message("Your answers have been submitted.") : obj("result", link("/api/v3/result/" + s.id));
        }
        if (!ended(e)) throw new Fail(403, "This is published after the exam ends.");
        if (action.equals("answerSheet")) {
            if (mine == null) for (Sub s : examSubs) if (s.target == id(e) && s.user == uid) mine = s;
            return sheet(uid, arr(e, "questions"), mine);
        }
        List<Sub> ranked = official(e);
        final Map<Sub, Double> marks = new HashMap<>();
        for (Sub s : ranked) marks.put(s, score(arr(e, "questions"), s)[3]);
        Collections.sort(ranked, (a, b) -> a.equals(b) ? 0 : marks.get(b).equals(marks.get(a)) ? Long.compare(a.at, b.at) : Double.compare(marks.get(b), marks.get(a)));
        JsonArray a = new JsonArray();
        for (Sub s : ranked) {
            JsonObject u = users.get(s.user);
            a.add(obj("user_id", s.user, "name", str(u, "name"), "college_name", str(u, "college_name"), "hsc_year", str(u, "hsc_year"),
                    "phone", str(u, "phone"), "photo", url(str(u, "photo")), "obtain_marks", marks.get(s)));
        }
        return a;
    }

    private Sub newSub(int uid, int target, boolean official, long at, List<Sub> list) {
        Sub s = new Sub();
        s.id = nextId++;
        s.user = uid;
        s.target = target;
        s.official = official;
        s.at = at;
        list.add(s);
        return s;
    }

    /** question[<id>]=<option text> → id → text; blank choices are unanswered. */
    private static Map<String, String> answers(Map<String, String> p) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, String> en : p.entrySet())
            if (en.getKey().matches("question\\[\\d+]") && !en.getValue().trim().isEmpty())
                m.put(en.getKey().substring(9, en.getKey().length() - 1), en.getValue().trim());
        return m;
    }

    /** {correct, wrong, unanswered, marks}: +1 a correct answer, -0.25 a wrong one. */
    private static double[] score(JsonArray qs, Sub s) {
        double[] r = new double[4];
        for (JsonElement q : qs) {
            String choice = s.answers.get("" + id(q));
            r[choice == null ? 2 : choice.equals(option(q.getAsJsonObject(), q.getAsJsonObject().get("answer").getAsInt())) ? 0 : 1]++;
        }
        r[3] = r[0] - 0.25 * r[1];
        return r;
    }

    private JsonObject result(Sub s, JsonObject e, List<Sub> peers) {
        JsonArray qs = arr(e, "questions");
        double[] r = score(qs, s);
        double sum = 0;
        int position = 1;
        for (Sub o : peers) {
            double m = score(qs, o)[3];
            sum += m;
            if (o != s && m > r[3]) position++;
        }
        JsonObject o = obj("id", s.id, "examTitle", str(e, e.has("title") ? "title" : "name"), "obtain_marks", r[3], "total_marks", (double) qs.size(),
                "correct_answers", (int) r[0], "wrong_answers", (int) r[1], "unanswered", (int) r[2],
                "averageMarks", peers.isEmpty() ? 0.0 : Math.round(sum / peers.size() * 100) / 100.0, "totalParticipant", peers.size(), "position", position);
        boolean exam = e.has("title");
        o.addProperty("answerSheet", exam ? link("/api/v3/result/" + s.id + "/answerSheet") : null);
        o.addProperty("meritList", exam ? link("/api/v3/exam/" + id(e) + "/meritList") : null);
        return o;
    }

    private JsonArray sheet(int uid, JsonArray qs, Sub s) {
        JsonArray a = new JsonArray();
        for (JsonElement q : qs) a.add(question(uid, q.getAsJsonObject(), true, s == null ? null : s.answers.get("" + id(q))));
        return a;
    }

    private JsonObject question(int uid, JsonObject q, boolean withAnswer, String choice) {
        JsonArray options = new JsonArray();
        for (JsonElement op : arr(q, "options")) options.add(op.getAsString());
        JsonObject o = obj("id", id(q), "question", str(q, "question"), "options", options, "yourChoice", choice, "isBookmarked", marks(uid).contains("question:" + id(q)));
        if (withAnswer) {
            o.addProperty("correct", option(q, q.get("answer").getAsInt()));
            o.addProperty("comment", str(q, "comment"));
        }
        return o;
    }

    /** The user's exams of the course (every course when none is given). */
    private JsonElement statistics(JsonObject u, String course) {
        JsonArray list = new JsonArray();
        double[] total = new double[4];
        Set<Integer> taken = new HashSet<>();
        for (int i = examSubs.size() - 1; i >= 0; i--) {
            Sub s = examSubs.get(i);
            JsonObject e = exams.get(s.target);
            if (s.user != id(u) || !inCourse(e, course)) continue;
            double[] r = score(arr(e, "questions"), s);
            for (int k = 0; k < 4; k++) total[k] += r[k];
            taken.add(s.target);
            list.add(obj("title", str(e, "title"), "created_at", fmt.format(new Date(s.at)), "obtain_marks", r[3], "total_marks", (double) arr(e, "questions").size(),
                    "correct_answers", (int) r[0], "wrong_answers", (int) r[1], "unanswered", (int) r[2], "on_running_exam", running(e),
                    "result", link("/api/v3/result/" + s.id), "answerSheet", link("/api/v3/result/" + s.id + "/answerSheet"), "meritList", link("/api/v3/exam/" + s.target + "/meritList")));
        }
        int held = 0, live = 0;
        for (JsonObject e : exams.values()) {
            if (!inCourse(e, course)) continue;
            if (System.currentTimeMillis() >= start(e)) held++;
            if (running(e)) live++;
        }
        return obj("user_name", str(u, "name"), "total_exam_count", held, "participated_exam_count", taken.size(), "total_given_answers", (int) (total[0] + total[1]),
                "total_correct_answer", (int) total[0], "total_wrong_answer", (int) total[1], "total_unanswered", (int) total[2],
                "total_obtained_marks", total[3], "live_exam_count", live, "participated_exams", list);
    }

    private static boolean inCourse(JsonObject exam, String course) {
        return course == null || course.equals(exam.get("course").getAsString());
    }

    // ---------------------------------------------------------------- MCQ sets, flash cards, lecture notes, video lectures

    private boolean access(int uid, JsonObject n) {
        if (!n.has("_pkg")) return true;
        for (long[] s : subscriptions) if (s[0] == uid && s[1] == n.get("_pkg").getAsInt() && s[4] > System.currentTimeMillis()) return true;
        return false;
    }

    private JsonArray nodeList(String kind, JsonArray list, int uid, boolean top) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            JsonObject n = e.getAsJsonObject();
            String at = "/api/v1/" + kind + "/" + id(n) + "/";
            boolean leaf = !n.has("items");
            JsonObject o = obj("id", id(n), "name", str(n, "name"), "icon", str(n, "icon"), "background_image", n.has("background_image") ? url(str(n, "background_image")) : "");
            if (kind.equals("mcq") && top) o.addProperty("title", str(n, "name"));
            if (!top || kind.equals("videoLecture")) o.addProperty("hasAccess", access(uid, n));
            if (kind.equals("mcq")) {
                o.addProperty("children", leaf ? "" : link(at + "children"));
                if (leaf) { o.addProperty("questions", link(at + "questions")); o.addProperty("submit", link(at + "submit")); }
            } else if (kind.equals("videoLecture")) {
                o.addProperty("playlist", leaf ? link(at + "playlist") : "");
                if (!leaf && n.has("playlist")) o.add("playlist", n.get("playlist")); // a set's own value, e.g. null
                o.addProperty("children", leaf ? "" : link(at + "children"));
            } else {
                o.addProperty("list", leaf ? "" : link(at + "children"));
                if (leaf) o.addProperty(kind.equals("flashcard") ? "flashcards" : "lectureNotes", link(at + (kind.equals("flashcard") ? "cards" : "notes")));
            }
            a.add(o);
        }
        return a;
    }

    private JsonElement content(int uid, String kind, JsonObject n, String what, Map<String, String> p) {
        if (n == null) throw new Fail(404, "Not found.");
        if (what.equals("children")) return nodeList(kind, arr(n, "items"), uid, false);
        if (!access(uid, n)) throw new Fail(403, "Buy a package to open this.");
        JsonArray a = new JsonArray();
        if (what.equals("questions") && n.has("questions")) {
            for (JsonElement q : arr(n, "questions")) a.add(question(uid, q.getAsJsonObject(), false, null));
        } else if (what.equals("submit") && n.has("questions")) {
            Sub s = newSub(uid, id(n), false, System.currentTimeMillis(), mcqSubs);
            s.answers.putAll(answers(p));
            List<Sub> peers = new ArrayList<>();
            for (Sub x : mcqSubs) if (x.target == id(n)) peers.add(x);
            return obj("result", result(s, n, peers), "answerSheet", sheet(uid, arr(n, "questions"), s));
        } else if (what.equals("cards") && n.has("cards")) {
            for (JsonElement c : arr(n, "cards")) a.add(url(c.getAsString()));
        } else if (what.equals("notes") && n.has("notes")) {
            for (JsonElement c : arr(n, "notes")) a.add(obj("name", str(c, "name"), "file", url(str(c, "file"))));
        } else if (what.equals("playlist") && n.has("videos")) {
            for (JsonElement v : arr(n, "videos")) a.add(videoJson(uid, id(v)));
        } else throw new Fail(404, "Not found.");
        return a;
    }

    private JsonObject videoJson(int uid, int id) {
        JsonObject v = videos.get(id);
        return obj("id", id, "title", str(v, "title"), "src", v.has("src") ? str(v, "src") : url("video-" + id + ".mp4"), "coverImage", url(str(v, "cover")), "isBookmarked", marks(uid).contains("video:" + id));
    }

    /** The user's latest answer to a question in any submission, for the bookmark list to mark it right or wrong. */
    private String choiceOf(int uid, String qid) {
        String c = null;
        for (List<Sub> l : java.util.Arrays.asList(examSubs, mcqSubs)) for (Sub s : l) if (s.user == uid && s.answers.containsKey(qid)) c = s.answers.get(qid);
        return c;
    }

    private LinkedHashSet<String> marks(int uid) {
        if (!bookmarks.containsKey(uid)) bookmarks.put(uid, new LinkedHashSet<String>());
        return bookmarks.get(uid);
    }

    private JsonElement subscriptionList(int uid) {
        JsonArray a = new JsonArray();
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            long[] s = subscriptions.get(i);
            if (s[0] != uid) continue;
            JsonObject k = find("packages", (int) s[1]), pr = pricings.get((int) s[2]);
            int sold = 0;
            for (long[] x : subscriptions) if (x[1] == s[1]) sold++;
            JsonArray sets = new JsonArray();
            for (JsonObject n : nodes.get("mcq").values()) if (n.has("package") && n.get("package").getAsInt() == s[1]) sets.add(id(n));
            a.add(obj("id", id(k), "name", str(k, "name"), "icon", url(str(k, "icon")), "description", str(k, "description"),
                    "short_description", str(k, "short_description"), "benefit", str(k, "benefit"), "time_span", pr.get("time_span").getAsInt(),
                    "price", pr.get("price").getAsInt(), "discounted_price", pr.get("discount_price").getAsInt(), "point_price", pr.get("point_price").getAsInt(),
                    "is_bought", true, "total_sold", sold, "sets", sets));
        }
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int n = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int from = Math.max(0, (n - 1) * 10);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + 10));
    }

    private JsonObject find(String key, int id) {
        for (JsonElement e : data.getAsJsonArray(key)) if (id(e) == id) return e.getAsJsonObject();
        throw new Fail(404, "Not found.");
    }

    private String url(String file) { return file == null ? null : base + "/files/" + file; }
    private String link(String path) { return base + path; }
    private static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }
    private static JsonArray arr(JsonElement e, String k) { JsonObject o = e.getAsJsonObject(); return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }
    private static String option(JsonObject q, int i) { return q.getAsJsonArray("options").get(i).getAsString(); }

    private static String str(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static JsonObject message(String m) { return obj("message", m); }

    /** obj("a", 1, "b", "x") → {"a":1,"b":"x"}; values: String, Number, Boolean, JsonElement or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    // ---------------------------------------------------------------- generated files

    private void makeFiles(JsonElement e) throws IOException {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) makeFiles(c);
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("file") && o.has("pages")) files.put(str(o, "file"), pdf(str(o, "name"), o.get("pages").getAsInt()));
            if (o.has("cover")) files.put("video-" + id(o) + ".mp4", video());
            for (Map.Entry<String, JsonElement> en : o.entrySet()) makeFiles(en.getValue());
        }
        if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) files.put(e.getAsString(), png(e.getAsString().hashCode()));
    }

    /** A 48×48 PNG in one colour. */
    private static byte[] png(int rgb) throws IOException {
        int w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < w; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) { z.write(rgb >> 16 | 0x40); z.write(rgb >> 8 | 0x40); z.write(rgb | 0x40); }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A valid PDF of the given number of pages, each with one line of text. */
    private static byte[] pdf(String title, int pages) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        String safe = title.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1");
        for (int i = 0; i < pages; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            String s = "BT /F1 14 Tf 20 100 Td (" + safe + " - page " + (i + 1) + ") Tj ET";
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An MP4 file header (ftyp box) followed by 4 KB of padding: bytes for the player and downloader. */
    private static byte[] video() {
        byte[] b = new byte[24 + 4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 16, 0, 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}

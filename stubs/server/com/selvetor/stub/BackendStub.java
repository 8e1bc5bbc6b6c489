/*
 * Stand-in for the watch platform's web service (WS_URL: POST JSON or GET, reply {"d": text}), its
 * account API (CS_URL: form posts, plain JSON replies), the head-picture upload and the files it
 * serves (WA_URL), for tests and the start shell; not the real server. JDK HttpServer on
 * 127.0.0.1, a free port, in-process. Accounts, sessions, children, family, bound watches and
 * watch settings are what the app stored; what watches report (position, battery, online state,
 * heart rate and steps, routes, alarms), their factory settings, the weather per city and the newer
 * build come from a JSON data file (default stubs/server/devices.json; its times are minutes or
 * hours before the start of the stand-in).
 *
 * Data file: {"app": {"version", "file"}, "weather": {CITY: {cond, tmp, min, max, wind, aqi, qlty}},
 * "watches": [{"tsn", "online" (0/1/2), "battery", "lastOnlineMinutesAgo", "location": {minutesAgo and
 * LocationEntity keys: GLa, GLo, La, Lo, Status, GeoInfo, Speed}, "heartRate": {rate, minutesAgo},
 * "steps": {count, minutesAgo}, "settings": {factory settings, keys as setting() reads},
 * "alarms": [{alarmType, alarmStr, minutesAgo, geo?}], "routes": [{hoursAgo, minutes, origin, end,
 * points: [[lng, lat], ...]}]}]}. Only watches listed there can be bound.
 */
package com.selvetor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStub {

    private static final String WS_PATH = "/Services/UserServer.asmx/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String COOKIE = "SessionId";

    private final HttpServer server;
    private final Random random = new SecureRandom();
    private final long base = System.currentTimeMillis() / 60000 * 60000;
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> feedback = new HashMap<>();
    private final List<Child> children = new ArrayList<>();
    private final Map<String, Watch> watches = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject weather = new JSONObject();
    private String appVersion, appFile;

    private static class Child {
        String owner, name, age, sex, height, head = "";
        final Map<String, String> family = new LinkedHashMap<>();
        final List<String> tsns = new ArrayList<>();
    }

    private static class Route {
        long start, end;
        JSONObject json;
        boolean deleted;
    }

    private static class Watch {
        JSONObject data, location;
        Map<String, String> settings;
        final List<JSONObject> alarms = new ArrayList<>();
        final Set<Integer> pushed = new HashSet<>();
        final List<Route> routes = new ArrayList<>();
    }

    private BackendStub(String dataFile) throws IOException {
        try {
            load(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(String dataFile) throws IOException {
        return new BackendStub(dataFile == null ? "stubs/server/devices.json" : dataFile);
    }

    public String wsUrl() {
        return waUrl() + "/Services/UserServer.asmx";
    }

    public String waUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- reads for tests ----

    /** The password stored for a phone; null when the phone has no account. */
    public synchronized String password(String phone) {
        return passwords.get(phone);
    }

    /** The last verification or invitation code sent to a phone; null when none was sent. */
    public synchronized String lastCode(String phone) {
        Integer c = codes.get(phone);
        return c == null ? null : c.toString();
    }

    /**
     * A watch's saved setting, in the form its get operation answers: "sos" (a,b,c), "monitor",
     * "watchPhone", "modes" (push,work,talk), "locate" (1-4), "clock" (state,HH:mm,days), "rail"
     * (RailEntity JSON), "railState", "heartState"; null when unset or the watch is unknown.
     */
    public synchronized String setting(String tsn, String key) {
        Watch w = watches.get(tsn);
        return w == null ? null : w.settings.get(key);
    }

    /** The last feedback a phone sent, as {type, content}; null when none. */
    public synchronized String[] feedback(String phone) {
        return feedback.get(phone);
    }

    /** A child seen by phone, as GetChildDetail answers it plus "tsn" (its watches, comma list); null when none. */
    public synchronized String child(String phone, String name) throws JSONException {
        Child c = find(phone, name);
        return c == null ? null : detail(c).put("tsn", String.join(",", c.tsns)).toString();
    }

    // ---- data file ----

    private void load(JSONObject data) throws JSONException, IOException {
        if (data.has("weather")) {
            weather = data.getJSONObject("weather");
        }
        JSONObject app = data.optJSONObject("app");
        if (app != null) {
            appVersion = app.getString("version");
            appFile = app.getString("file");
            files.put(appFile, apk(appVersion));
        }
        JSONArray list = data.getJSONArray("watches");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            Watch w = new Watch();
            String tsn = d.getString("tsn");
            w.data = d;
            reset(w);
            JSONObject l = d.optJSONObject("location");
            if (l != null) {
                w.location = new JSONObject(l.toString());
                w.location.remove("minutesAgo");
                w.location.put("Tsn", tsn).put("GPSTime", ago(l.optDouble("minutesAgo", 0)))
                        .put("IsOnline", d.optInt("online"));
                if (d.has("battery")) {
                    w.location.put("Battery", d.getString("battery"));
                }
                if (d.has("lastOnlineMinutesAgo")) {
                    w.location.put("LastOnline", ago(d.getDouble("lastOnlineMinutesAgo")));
                }
            }
            JSONArray alarms = d.optJSONArray("alarms");
            for (int j = 0; alarms != null && j < alarms.length(); j++) {
                JSONObject a = alarms.getJSONObject(j);
                String at = ago(a.getDouble("minutesAgo"));
                w.alarms.add(new JSONObject().put("ID", j + 1).put("terminalId", i + 1).put("tsn", tsn)
                        .put("alarmType", a.optInt("alarmType")).put("alarmStr", a.getString("alarmStr"))
                        .put("date", at).put("gpsTime", at).put("enabled", 1)
                        .put("geo", a.optString("geo", l == null ? "" : l.optString("GeoInfo"))));
            }
            JSONArray routes = d.optJSONArray("routes");
            for (int j = 0; routes != null && j < routes.length(); j++) {
                JSONObject r = routes.getJSONObject(j);
                Route route = new Route();
                route.start = at(r.getDouble("hoursAgo") * 60);
                route.end = route.start + r.getInt("minutes") * 60000L;
                StringBuilder points = new StringBuilder();
                JSONArray ps = r.getJSONArray("points");
                for (int k = 0; k < ps.length(); k++) {
                    points.append(k == 0 ? "" : ";").append(k + 1).append(':')
                            .append(ps.getJSONArray(k).getDouble(0)).append(',').append(ps.getJSONArray(k).getDouble(1));
                }
                long s = (route.end - route.start) / 1000;
                route.json = new JSONObject().put("Coordinates", points.toString())
                        .put("StartTime", time.format(route.start)).put("EndTime", time.format(route.end))
                        .put("ElapsedTime", String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60))
                        .put("Location", r.getString("origin") + ":" + r.getString("end"));
                w.routes.add(route);
            }
            watches.put(tsn, w);
        }
    }

    /** The watch's factory settings from the data file (also what ResetBytsn restores). */
    private static void reset(Watch w) throws JSONException {
        w.settings = new HashMap<>();
        JSONObject s = w.data.optJSONObject("settings");
        for (Iterator<String> k = s == null ? null : s.keys(); k != null && k.hasNext(); ) {
            String key = k.next();
            w.settings.put(key, s.getString(key));
        }
    }

    private long at(double minutesAgo) {
        return base - Math.round(minutesAgo * 60) * 1000;
    }

    private String ago(double minutesAgo) {
        return time.format(at(minutesAgo));
    }

    /** A small zip named as the newer build, standing for its APK. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(WS_PATH)) {
                String d = ws(path.substring(WS_PATH.length()), params(ex, body), ex);
                if (d != null) {
                    send(ex, 200, JSON, new JSONObject().put("d", d).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith("/api/tPhoneUser/")) {
                JSONObject r = account(path.substring(16), params(ex, body));
                if (r != null) {
                    send(ex, 200, JSON, r.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.equals("/api/tPhoneUserChild/Post")) {
                String r = upload(params(ex, new byte[0]), ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (r != null) {
                    send(ex, 200, "text/plain; charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String name = path.substring(7);
                String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(name));
                return;
            }
            send(ex, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    /** Query string, then a JSON or form body. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) throws JSONException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("application/json") && !text.isEmpty()) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                p.put(key, o.getString(key));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(text, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- account API (CS_URL) ----

    private JSONObject account(String op, Map<String, String> p) throws JSONException {
        String phone = p.get("phone"), pw = p.get("password");
        boolean valid = phone != null && phone.matches("\\d{11}"), known = passwords.containsKey(phone);
        switch (op) {
            case "RegisterPhoneUser":
                if (!valid || empty(pw)) {
                    return result(0);
                }
                if (known) {
                    return result(2);
                }
                passwords.put(phone, pw);
                return result(1);
            case "GetPhoneVerificationCode":
                return !valid ? result(0) : known ? result(2) : code(phone);
            case "SMSBackPassword":
                return !valid ? result(0) : !known ? result(2) : code(phone);
            case "GetPhoneKinsfolkCode":
                return !valid ? result(0) : code(phone);
            case "ChangePhoneUserPassword":
                if (!known || empty(pw)) {
                    return result(0);
                }
                passwords.put(phone, pw);
                return result(1);
            default:
                return null;
        }
    }

    private static JSONObject result(int n) throws JSONException {
        return new JSONObject().put("result", n);
    }

    private JSONObject code(String phone) throws JSONException {
        int c = 1000 + random.nextInt(9000);
        codes.put(phone, c);
        return result(1).put("code", c);
    }

    // ---- head pictures (WA_URL) ----

    private String upload(Map<String, String> p, String type, byte[] body) {
        Child c = find(p.get("phone"), p.get("child"));
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (c == null || b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(boundary); i >= 0; ) {
            int head = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + boundary, i + boundary.length());
            if (head < 0 || next < head) {
                return null;
            }
            String headers = s.substring(i, head);
            if (headers.contains("name=\"file\"")) {
                Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(headers);
                String name = "head" + (files.size() + 1) + (m.find() && m.group(1) != null ? m.group(1) : "");
                files.put(name, Arrays.copyOfRange(body, head + 4, next));
                c.head = waUrl() + "/files/" + name;
                return c.head;
            }
            i = next + 2;
        }
        return null;
    }

    // ---- web service (WS_URL) ----

    private Child find(String phone, String name) {
        for (Child c : children) {
            if (c.name.equals(name) && (c.owner.equals(phone) || c.family.containsKey(phone))) {
                return c;
            }
        }
        return null;
    }

    private static String code(int n) {
        return "{\"code\":" + n + "}";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JSONObject detail(Child c) throws JSONException {
        JSONArray family = new JSONArray();
        for (Map.Entry<String, String> f : c.family.entrySet()) {
            family.put(new JSONObject().put("user", f.getKey()).put("salution", f.getValue()));
        }
        return new JSONObject().put("child", c.name).put("age", c.age).put("sex", c.sex).put("height", c.height)
                .put("headsculpture", c.head).put("Family", family);
    }

    private String ws(String op, Map<String, String> p, HttpExchange ex) throws JSONException {
        String phone = p.get("phone");
        Child c = find(phone, p.get("child"));
        switch (op) {
            case "UserLoginStr": {
                String pw = passwords.get(phone);
                if (pw == null || !pw.equals(p.get("password"))) {
                    return code(pw == null ? 2 : 1);
                }
                String token = Long.toHexString(random.nextLong());
                sessions.put(token, phone);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
                return code(0);
            }
            case "GetLoginUser": {
                String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
                Matcher m = Pattern.compile(COOKIE + "=(\\w+)").matcher(cookies);
                String who = m.find() ? sessions.get(m.group(1)) : null;
                return who == null ? "null" : new JSONObject().put("LoginName", who).put("Telphoto", who).toString();
            }
            case "ChangePhoneUserPassword": {
                String pw = passwords.get(phone), newPw = p.get("newPassword");
                int n = pw == null ? 3 : empty(newPw) ? 1 : !pw.equals(p.get("oldPassword")) ? 2 : 0;
                if (n == 0) {
                    passwords.put(phone, newPw);
                }
                return code(n);
            }
            case "BindingUserFeedback":
                if (!passwords.containsKey(phone) || empty(p.get("feedbackcontent"))) {
                    return code(1);
                }
                feedback.put(phone, new String[] {p.get("feedbacktype"), p.get("feedbackcontent")});
                return code(0);
            case "GetPhoneUserChild": {
                JSONArray a = new JSONArray();
                for (Child k : children) {
                    if (k == find(phone, k.name)) {
                        a.put(new JSONObject().put("child", k.name).put("headsculpture", k.head));
                    }
                }
                return a.toString();
            }
            case "GetChildDetail":
                return c == null ? "null" : detail(c).toString();
            case "GetChildTerminal":
                return c == null || c.tsns.isEmpty() ? "null" : String.join(",", c.tsns);
            case "BindingPhoneUserChild": {
                String name = p.get("child"), old = p.get("oldchild");
                Child t = old == null ? null : find(phone, old), same = find(phone, name);
                if (empty(name) || !passwords.containsKey(phone) || (old != null && t == null)
                        || (same != null && same != t)) {
                    return code(1);
                }
                if (t == null) {
                    t = new Child();
                    t.owner = phone;
                    children.add(t);
                }
                t.name = name;
                t.age = p.get("age");
                t.sex = p.get("sex");
                t.height = p.get("height");
                return code(0);
            }
            case "UnboundPhoneUserChild":
                if (c == null) {
                    return code(1);
                }
                if (c.owner.equals(phone)) {
                    children.remove(c);
                } else {
                    c.family.remove(phone);
                }
                return code(0);
            case "BindingPhoneUserChildTerminal": {
                String tsn = p.get("tsn");
                for (Child k : children) {
                    if (k.tsns.contains(tsn)) {
                        return code(3);
                    }
                }
                if (c == null || !watches.containsKey(tsn)) {
                    return code(1);
                }
                c.tsns.add(tsn);
                return code(0);
            }
            case "UnboundPhoneUserChildTerminal":
                return code(c == null ? 2 : c.tsns.remove(p.get("tsn")) ? 0 : 3);
            case "AuthorizationChildFamily": {
                String f = p.get("familyNumber");
                if (c == null) {
                    return code(4);
                }
                if (!passwords.containsKey(f)) {
                    return code(3);
                }
                if (f.equals(c.owner) || c.family.containsKey(f)) {
                    return code(2);
                }
                c.family.put(f, p.getOrDefault("salution", ""));
                return code(0);
            }
            case "getWeather":
                return weather(p.get("city"));
            case "ApkCheckUpdate":
                return appVersion != null && newer(appVersion, p.get("curVersion")) ? waUrl() + "/files/" + appFile : "";
            default:
                return watchOp(op, p);
        }
    }

    private String weather(String city) throws JSONException {
        JSONObject d = city == null ? null : weather.optJSONObject(city), o = new JSONObject();
        if (d == null) {
            o.put("status", "unknown city");
        } else {
            JSONObject day = new JSONObject().put("date", time.format(base).substring(0, 10))
                    .put("tmp", new JSONObject().put("min", d.getString("min")).put("max", d.getString("max")))
                    .put("cond", new JSONObject().put("txt_d", d.getString("cond")))
                    .put("wind", new JSONObject().put("sc", d.getString("wind")));
            o.put("status", "ok").put("basic", new JSONObject().put("city", city))
                    .put("aqi", new JSONObject().put("city", new JSONObject().put("aqi", d.getString("aqi")).put("qlty", d.getString("qlty"))))
                    .put("now", new JSONObject().put("tmp", d.getString("tmp")).put("cond", new JSONObject().put("txt", d.getString("cond"))))
                    .put("daily_forecast", new JSONArray().put(day));
        }
        return new JSONObject().put("HeWeather data service 3.0", new JSONArray().put(o)).toString();
    }

    /** Whether dotted version a is newer than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) {
                return u > v;
            }
        }
        return false;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static final Set<String> WATCH_OPS = new HashSet<>(Arrays.asList("GetLoactionLastNyTsn",
            "GerUpLineTimeByTsn", "GetTerminalDetail", "GetBatteryBytsn", "GetRailBytsn", "GetRailStateBytsn",
            "GetMonitorPhoneByTSN", "GetSosByTSN", "GettTerminalDetailState", "GetOrientationType", "GetClook",
            "GetWatchPhone", "GetHeartRate", "GetTrajectoryLocation", "GetAlarm4MNewForIOSInfoList",
            "GetPostAndroidAlarm", "NewsSOSPhone", "MonitorByPhone", "SetAlarmPush", "SetWorkingMode",
            "SetCallingPatterns", "UpdateOrientationType", "SetWatchPhone", "SetClook", "InsertRail",
            "UpdateRailStateBytsn", "SetHeartRateState", "ResetBytsn", "DeleteTrack"));

    /**
     * Operations on one watch ("tsn"): for a watch the data file lacks, reads answer "null" (heart
     * rate: no record) and writes 设置失败.
     */
    private String watchOp(String op, Map<String, String> p) throws JSONException {
        if (!WATCH_OPS.contains(op)) {
            return null;
        }
        Watch w = watches.get(p.get("tsn"));
        if (w == null) {
            return op.equals("GetHeartRate") ? "0,0,-$0,-" : op.startsWith("Ge") ? "null" : "设置失败";
        }
        JSONObject d = w.data;
        switch (op) {
            case "GetLoactionLastNyTsn":
                return w.location == null ? "null" : w.location.toString();
            case "GerUpLineTimeByTsn":
                return d.has("lastOnlineMinutesAgo") ? ago(d.getDouble("lastOnlineMinutesAgo")) : "null";
            case "GetTerminalDetail":
                return new JSONObject().put("Tsn", p.get("tsn")).put("IsOnline", d.optInt("online")).toString();
            case "GetBatteryBytsn":
                return d.optString("battery", "null");
            case "GetRailBytsn":
                return get(w, "rail");
            case "GetRailStateBytsn":
                return get(w, "railState");
            case "GetMonitorPhoneByTSN":
                return get(w, "monitor");
            case "GetSosByTSN":
                return get(w, "sos");
            case "GettTerminalDetailState":
                return get(w, "modes");
            case "GetOrientationType":
                return get(w, "locate");
            case "GetClook":
                return get(w, "clock");
            case "GetWatchPhone":
                return w.settings.getOrDefault("watchPhone", "");
            case "GetHeartRate": {
                JSONObject h = d.optJSONObject("heartRate"), s = d.optJSONObject("steps");
                return w.settings.getOrDefault("heartState", "0")
                        + "," + (h == null ? "0,-" : h.getInt("rate") + "," + ago(h.getDouble("minutesAgo")))
                        + "$" + (s == null ? "0,-" : s.getInt("count") + "," + ago(s.getDouble("minutesAgo")));
            }
            case "GetTrajectoryLocation": {
                JSONArray a = new JSONArray();
                long from = parse(p.get("starttime"), Long.MIN_VALUE), to = parse(p.get("endtime"), Long.MAX_VALUE);
                for (Route r : w.routes) {
                    if (!r.deleted && r.start <= to && r.end >= from) {
                        a.put(r.json);
                    }
                }
                return a.toString();
            }
            case "GetAlarm4MNewForIOSInfoList":
            case "GetPostAndroidAlarm": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < w.alarms.size(); i++) {
                    if (op.equals("GetAlarm4MNewForIOSInfoList") || w.pushed.add(i)) {
                        a.put(w.alarms.get(i));
                    }
                }
                return a.toString();
            }
            case "DeleteTrack": {
                long from = parse(p.get("starttime"), Long.MAX_VALUE), to = parse(p.get("endtime"), Long.MIN_VALUE);
                for (Route r : w.routes) {
                    r.deleted |= r.start >= from && r.end <= to;
                }
                return "删除成功";
            }
            case "NewsSOSPhone": {
                String sos = String.join(",", p.getOrDefault("sos1", ""), p.getOrDefault("sos2", ""), p.getOrDefault("sos3", ""));
                return put(w, "sos", sos.replace(",", "").isEmpty() ? null : sos);
            }
            case "MonitorByPhone":
                return put(w, "monitor", p.get("phone"));
            case "SetAlarmPush":
                return mode(w, 0, p.get("alarmPushType"));
            case "SetWorkingMode":
                return mode(w, 1, p.get("workingModeType"));
            case "SetCallingPatterns":
                return mode(w, 2, p.get("callingPatternsType"));
            case "UpdateOrientationType":
                return put(w, "locate", p.get("orientationType"));
            case "SetWatchPhone":
                return put(w, "watchPhone", p.getOrDefault("watchPhone", ""));
            case "SetClook":
                return put(w, "clock", p.getOrDefault("clookStat", "0") + "," + p.getOrDefault("clookTime", "")
                        + "," + p.getOrDefault("clookweek", ""));
            case "InsertRail":
                put(w, "rail", new JSONObject().put("ID", 1).put("Efname", p.get("title")).put("Eptype", p.get("type"))
                        .put("Loandlastr", p.get("loandlastr")).toString());
                return "成功";
            case "UpdateRailStateBytsn":
                if (!"0".equals(p.get("state")) && !"1".equals(p.get("state"))) {
                    return "设置失败";
                }
                put(w, "railState", p.get("state"));
                return "更新成功";
            case "SetHeartRateState":
                return put(w, "heartState", p.get("state"));
            default: // ResetBytsn
                reset(w);
                return "设置成功";
        }
    }

    private static String get(Watch w, String key) {
        String v = w.settings.get(key);
        return v == null ? "null" : v;
    }

    private static String put(Watch w, String key, String value) {
        if (value == null) {
            w.settings.remove(key);
        } else {
            w.settings.put(key, value);
        }
        return "设置成功";
    }

    /** Sets one of the three "push,work,talk" mode digits. */
    private static String mode(Watch w, int i, String value) {
        if (value == null || !value.matches("\\d+")) {
            return "设置失败";
        }
        String[] m = w.settings.getOrDefault("modes", "0,0,0").split(",");
        m[i] = value;
        return put(w, "modes", String.join(",", m));
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; otherwise the given default. */
    private long parse(String s, long otherwise) {
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(f, Locale.CHINESE).parse(s).getTime();
            } catch (ParseException | NullPointerException e) {
                // next form
            }
        }
        return otherwise;
    }
}

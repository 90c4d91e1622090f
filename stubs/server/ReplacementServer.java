// Stands in for the app's web services (every host, one HTTPS process): the PHP endpoints, their data for the run,
// and the media its lists name (data.txt, media/). Keystore server.p12 (password jallaro) made with:
// keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname CN=localhost -ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore server.p12 -storepass jallaro && keytool -exportcert -rfc -alias server -keystore server.p12 -storepass jallaro -file c.pem && keytool -importcert -noprompt -alias trust -file c.pem -keystore server.p12 -storepass jallaro
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer implements HttpHandler {
    public static final File DIR = new File("stubs/server");
    static final String[] SLOT = {"Mantra", "Affirmation", "Visulisation", "SwitchWord", "Breathing", "Goal", "Positive", "Gratitude"};
    static final String[] SHORT = {"Mantra", "Aff", "Visu", "Word", "Breth", "Goal", "Positive", "Gratitude"};
    static final String[] SECTION = {"god", "aff", "visu", "word", "goal", "positive", "gratitude", "breathing"};
    static final String[] PART = {"json", "json1", "json_visu", "json_word", "json_goal", "json_positive", "json_gratitude", "json_breathing"};
    static final String[] IMG_FOLDER = {"MantraChanting", "Affirmation", "Visulisation", "SwitchWord", "Goal", "PositiveSelfTalk", "GratitudeJournal"};
    static final String SEP = "%*#><=$";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy"), TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    public static class Account {
        public String mob, name = "", dob = "", email = "", city = "", total = "0", code, referrer = "", plan = "", admin = "", token = "";
        public LocalDate init = LocalDate.now();
        public int trial;
        public Map<String, String> set = new HashMap<>();
    }

    public static class Member {
        public String mob, name, position, status, join = now(), seen = "-";
        public long cnt;
        public int winner;
    }

    public static class Group {
        public String gid, cata, name, target, info, mantra, theme, image, frame, bg, time = LocalDate.now().format(DAY), admin;
        public int winners;
        public Map<String, Member> members = new LinkedHashMap<>();
    }

    final HttpsServer http;
    final Map<String, List<String>> data = new HashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /**
     * Replies a test puts in place of the computed ones: by "path WHAT" (e.g. "e_mala.php GET_WORLD_TOTAL")
     * for the next reply only, or by the endpoint's file name for every reply until the test removes it.
     */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    public Group pub;

    public static void main(String[] args) throws Exception {
        System.out.println(start(Integer.parseInt(args[0])).getBaseUrl());
    }

    public static ReplacementServer start(int port) throws Exception {
        return new ReplacementServer(port);
    }

    ReplacementServer(int port) throws Exception {
        for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath(), UTF_8)) {
            int c = line.indexOf(':');
            if (!line.startsWith("#") && c > 0)
                data.computeIfAbsent(line.substring(0, c).trim(), k -> new ArrayList<>()).add(line.substring(c + 1).trim());
        }
        char[] pw = "jallaro".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this);
        if (data.containsKey("public")) {
            String[] p = data.get("public").get(0).split("\\s*;\\s*");
            pub = group(p[0], p[1], p[2], p[3], p[4], url(p[5]), url(p[6]), p[8], p[9]);
            pub.time = p[7];
        }
        http.start();
    }

    public String getBaseUrl() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes(), out = null;
        Map<String, String> f = new HashMap<>();
        if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, f);
        else for (String kv : new String(body, UTF_8).split("&"))
            if (kv.indexOf('=') > 0)
                f.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
        String type = "text/html; charset=utf-8", name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/webservices/") && path.endsWith(".php")) {
            String r = replies.containsKey(name) ? replies.get(name) : route(path.substring(13), f);
            out = r == null ? null : r.getBytes(UTF_8);
        } else {
            out = uploads.get(path);
            File m = new File(DIR, "media/" + name);
            if (out == null && (path.startsWith("/media/") || path.startsWith("/webservices/temple/sound/")) && m.isFile())
                out = Files.readAllBytes(m.toPath());
            String ext = name.substring(name.lastIndexOf('.') + 1);
            type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp3") ? "audio/mpeg"
                    : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    String route(String p, Map<String, String> f) {
        String what = f.getOrDefault("WHAT", ""), mob = f.getOrDefault("Mobile", f.get("mob"));
        if (replies.containsKey(p + " " + what)) return replies.remove(p + " " + what);
        switch (p) {
            case "e_mala.php": {
                if (what.equals("GET_WORLD_TOTAL")) {
                    long sum = 0;
                    for (Account a : accounts.values()) sum += num(a.total);
                    return "{\"total\":[" + obj("total", "" + sum) + "]}";
                }
                Account a = account(mob, f.getOrDefault("referral", ""));
                if (what.equals("UPDATE_TOTAL")) {
                    a.total = f.getOrDefault("total", a.total);
                    for (int i = 0; i < 8; i++)
                        for (String x : new String[]{"I", "S", "C", "B", "F"})
                            if (f.containsKey(x + SHORT[i])) a.set.put(x.replace("I", "") + SLOT[i], f.get(x + SHORT[i]));
                    return plan(a).isEmpty() ? "" + Math.max(0, left(a)) : plan(a);
                }
                if (what.equals("UPDATE")) {
                    a.name = f.get("name");
                    a.dob = f.get("dob");
                    a.email = f.get("email");
                    a.city = f.get("city");
                    return "Profile Updated";
                }
                List<String> kv = new ArrayList<>(List.of("Name", a.name, "DOB", a.dob, "Email", a.email, "PRIME", prime(a), "IMG", "none",
                        "City", a.city, "Mobile", a.mob, "Total", a.total, "Member", a.admin.isEmpty() ? a.mob : a.admin));
                for (String s : SLOT)
                    kv.addAll(List.of(s, a.set.getOrDefault(s, "none"), "S" + s, a.set.getOrDefault("S" + s, "Default"),
                            "C" + s, a.set.getOrDefault("C" + s, "1"), "B" + s, a.set.getOrDefault("B" + s, "1"), "F" + s, a.set.getOrDefault("F" + s, "1")));
                return "{\"mala\":[" + obj(kv.toArray(new String[0])) + "]}";
            }
            case "get_referral_code.php": {
                if (what.equals("GET_USER_DATA")) {
                    List<String> l = new ArrayList<>();
                    for (Account a : accounts.values())
                        if (a.referrer.equals(f.get("referral")))
                            l.add(obj("Mobile", a.mob, "Name", a.name, "City", a.city, "DOB", a.dob, "Total", a.total, "PRIME", prime(a),
                                    "INIT", a.init.format(DAY), "Trial", "" + a.trial, "PLAN", plan(a)));
                    return l.isEmpty() ? "" : list("user", l);
                }
                Account a = find(mob);
                return list("referral", a == null ? List.of() : List.of(obj("Code", a.code)));
            }
            case "checkfor_user.php": {
                Account a = find(mob);
                if (what.equals("CHECK")) return a == null ? "" : list("check", List.of(obj("Mobile", a.mob, "Name", a.name)));
                if (what.equals("ADD")) {
                    Account admin = find(f.get("admin"));
                    if (a == null || admin == null) return "No User";
                    if (!plan(a).isEmpty() || !a.admin.isEmpty()) return "Already in a Plan";
                    a.admin = admin.mob;
                    return "Done";
                }
                Account admin = a == null || a.admin.isEmpty() ? a : find(a.admin);
                List<String> l = new ArrayList<>();
                for (Account x : accounts.values())
                    if (admin != null && (x == admin || x.admin.equals(admin.mob))) l.add(obj("Mobile", x.mob, "Name", x.name));
                return list("user", l);
            }
            case "set_Token.php": {
                Account a = find(mob);
                if (a != null) a.token = f.get("token");
                return "Token Saved";
            }
            case "get_payment_plan.php":
                return "{\"plan\":" + arr(urls("plans")) + "}";
            case "versionchecker.php": {
                String[] v = data.get("version").get(0).split("\\s*;\\s*");
                return list("json", List.of(obj("TARGET_PACKAGE", f.get("P"), "VERSION", v[0], "LAST_VERSION", v[1], "OTUPDATE", v[2], "UPDATE_DESC", v[3])));
            }
            case "get_TextData.php": {
                List<String> l = new ArrayList<>();
                for (String t : data.getOrDefault("text", List.of())) l.add(obj("Txt", t));
                return list("txtData", l);
            }
            case "get_godvideo.php":
            case "get_godimg.php": {
                boolean img = p.equals("get_godimg.php");
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < (img ? 7 : 8); i++) {
                    List<String> l = urls((img ? "img_" : "vid_") + SECTION[i]);
                    if (img) l.addAll(uploaded(mob, IMG_FOLDER[i]));
                    b.append(i == 0 ? "" : SEP.charAt(i - 1)).append("{\"").append(PART[i]).append("\":").append(arr(l)).append("}");
                }
                return b.toString();
            }
            case "image/upload.php":
            case "sound/upload_sound.php": {
                String part = p.startsWith("image") ? "image" : "audio";
                if (f.containsKey("#data")) {
                    String n = clean(f.get(part));
                    uploads.put(dir(mob, f.get("Folder")) + (n.contains(".") ? n : n + (part.equals("image") ? ".png" : ".mp3")), f.get("#data").getBytes(ISO_8859_1));
                    return "success";
                }
                String u = path(f.containsKey("rename_url") ? f.get("rename_url") : f.get(part.equals("image") ? "image" : "sound"));
                byte[] d = u.startsWith(dir(mob, "")) ? uploads.remove(u) : null;
                if (d == null) return "failed";
                if (f.containsKey("rename_url")) uploads.put(u.substring(0, u.lastIndexOf('/') + 1) + clean(f.get("name")) + u.substring(u.lastIndexOf('.')), d);
                return "success";
            }
            case "get_music.php":
            case "get_meditation.php":
            case "get_affirmation.php":
            case "get_mantra.php":
            case "get_hoponopo.php":
            case "get_gratitude.php":
            case "get_prathna.php": {
                String folder = p.substring(4, p.length() - 4);
                List<String> l = urls(folder);
                l.addAll(uploaded(mob, folder));
                return "{\"" + (folder.equals("prathna") ? "json_prathna" : "json") + "\":" + arr(l) + "}";
            }
            case "get_routine_titles.php":
                return String.join("#", data.getOrDefault("title", List.of()));
            case "get_notification_ring.php":
                return "{\"json\":" + arr(urls("rings")) + "}";
            case "temple/get_aarti.php":
            case "temple/get_flower.php":
            case "temple/get_prasad.php": {
                String k = p.substring(11, p.length() - 4);
                return "{\"" + k + "\":" + arr(urls(k)) + "}";
            }
        }
        if (!p.startsWith("groups/")) return null;
        Group g = groups.get(f.getOrDefault("GID", ""));
        Member m = g == null ? null : g.members.get(mob);
        switch (p.substring(7)) {
            case "check_for_user.php": {
                Account a = find(mob);
                return a == null ? "no user" : list("check", List.of(obj("Name", name(a.mob, "User"), "Mobile", a.mob)));
            }
            case "create_group.php":
                if (g == null) {
                    g = group(f.get("CATA"), f.get("GName"), f.get("GTarget"), f.get("GInfo"), f.get("GTheme"), f.get("IMAGENAME"), f.get("GMantraSound"), f.get("Frame"), f.get("Bg"));
                    g.gid = f.get("GID");
                    g.admin = mob = f.get("Admin");
                    join(g, mob, "User", "Admin", "Approve");
                    Matcher j = Pattern.compile("\\{[^}]*\\}").matcher(f.getOrDefault("JSON", ""));
                    while (j.find()) {
                        Account a = find(field(j.group(), "U_mobile"));
                        join(g, a == null ? field(j.group(), "U_mobile") : a.mob, field(j.group(), "U_name"), "Member", "Pending");
                    }
                    groups.put(g.gid, g);
                }
                return "Created Successfully";
            case "get_group_by_mobile.php": {
                List<String> l = new ArrayList<>();
                for (Group x : groups.values()) {
                    Member y = x.members.get(mob);
                    if (y != null)
                        l.add(obj("GroupId", x.gid, "Catagory", x.cata, "MantraCnt", "" + y.cnt, "GroupName", x.name, "GroupTarget", x.target,
                                "CounterTheme", x.theme, "GroupInfo", x.info, "Status", y.status, "Position", y.position, "GodImg", x.image,
                                "CreationTime", x.time, "Wall", x.bg, "TempleFrame", x.frame, "GodMantra", x.mantra, "AdminMo", x.admin,
                                "AdminNm", name(x.admin, "Admin"), "Completed", y.winner > 0 ? "1" : "0"));
                }
                if (pub == null) return l.isEmpty() ? "no group" : list("get", l);
                Member y = pub.members.get(mob);
                return list("get", l) + list("public", List.of(obj("Catagory", pub.cata, "GroupName", pub.name, "GroupTarget", pub.target,
                        "GroupInfo", pub.info, "CounterTheme", pub.theme, "GodImg", pub.image, "GodMantra", pub.mantra, "CreationTime", pub.time,
                        "TempleFrame", pub.frame, "Wall", pub.bg, "Completed", done(pub) ? "1" : "0", "JOIN", y == null ? "0" : "1",
                        "Count", y == null ? "0" : "" + y.cnt)));
            }
            case "get_group_member_by_gid.php": {
                List<String> l = new ArrayList<>();
                for (Member y : g == null ? List.<Member>of() : g.members.values())
                    l.add(obj("Name", name(y.mob, y.name), "Mobile", y.mob, "Lastseen", y.seen, "MantraCnt", "" + y.cnt, "Completed", y.winner > 0 ? "1" : "0",
                            "Position", y.position, "Status", y.status, "GroupName", g.name, "GodImg", g.image, "CreationTime", g.time,
                            "GroupTarget", g.target, "GroupInfo", g.info, "Winner", "" + y.winner));
                return l.isEmpty() ? "" : list("members", l);
            }
            case "update_counter.php":
                if (m == null) return "No Group";
                m.cnt = num(f.get("CNT"));
                m.seen = now();
                if (m.winner == 0 && m.cnt >= num(g.target)) {
                    m.winner = ++g.winners;
                    return "Completed";
                }
                return "Updated";
            case "group_status_update.php":
                if (m != null && f.get("Status").equals("Approve")) m.status = "Approve";
                else if (m != null) g.members.remove(mob);
                return "Updated";
            case "edit_group_info_by_id.php":
                if (g == null || !f.getOrDefault("GTarget", "").matches("\\d+")) return "Invalid Target";
                g.cata = f.get("CATA");
                g.name = f.get("GName");
                g.target = f.get("GTarget");
                g.mantra = f.get("GMantraSound");
                g.theme = f.get("GTheme");
                g.image = f.get("IMAGENAME");
                g.frame = f.get("Frame");
                g.bg = f.get("Bg");
                return "Group Updated";
            case "group_member_modify_id.php":
                if (g == null) return "No Group";
                if (what.equals("DELETE")) {
                    g.members.remove(mob);
                    return "Deleted";
                }
                Account a = find(mob);
                join(g, a == null ? mob : a.mob, "User", "Member", "Pending");
                return "Added";
            case "delete_group.php":
                if (g == null || !g.admin.equals(mob)) return "Only Admin";
                groups.remove(g.gid);
                return "Deleted";
            case "public_group_join.php":
                join(pub, mob, "User", "Member", "Approve");
                return "Joined";
            case "update_counter_public.php":
                m = pub.members.get(mob);
                if (m == null) return "Not Joined";
                m.cnt = num(f.get("CNT"));
                m.seen = now();
                return done(pub) ? "Completed" : "Updated";
            case "get_public_members.php": {
                List<Member> ms = new ArrayList<>(pub.members.values());
                ms.sort((x, y) -> Long.compare(y.cnt, x.cnt));
                List<String> l = new ArrayList<>();
                for (Member y : ms)
                    l.add(obj("Mobile", y.mob, "Count", "" + y.cnt, "Join", y.join, "LastSeen", y.seen,
                            "Rank", "" + (y.cnt == 0 ? 999999 : l.size() + 1), "Name", name(y.mob, y.name)));
                return list("publicMember", l);
            }
        }
        return null;
    }

    Account account(String mob, String referral) {
        Account a = find(mob);
        if (a != null) return a;
        a = new Account();
        a.mob = mob;
        a.code = "JR" + (1001 + accounts.size());
        for (Account x : accounts.values()) if (x.code.equals(referral)) a.referrer = referral;
        accounts.put(mob, a);
        return a;
    }

    /** The account of a number as stored, or with the same last ten digits. */
    public synchronized Account find(String mob) {
        if (mob == null || accounts.containsKey(mob)) return mob == null ? null : accounts.get(mob);
        String d = mob.replaceAll("\\D", "");
        for (Account a : accounts.values())
            if (d.length() >= 10 && a.mob.replaceAll("\\D", "").endsWith(d.substring(d.length() - 10))) return a;
        return null;
    }

    String plan(Account a) {
        Account admin = a.admin.isEmpty() ? null : find(a.admin);
        return admin != null ? admin.plan : a.plan;
    }

    long left(Account a) {
        return 7 + a.trial - ChronoUnit.DAYS.between(a.init, LocalDate.now());
    }

    String prime(Account a) {
        return !plan(a).isEmpty() || left(a) > 0 ? "1" : "0";
    }

    String name(String mob, String fallback) {
        Account a = find(mob);
        return a != null && !a.name.isEmpty() ? a.name : fallback == null || fallback.isEmpty() ? "User" : fallback;
    }

    Group group(String cata, String name, String target, String info, String theme, String image, String mantra, String frame, String bg) {
        Group g = new Group();
        g.cata = cata;
        g.name = name;
        g.target = target;
        g.info = info == null ? "" : info;
        g.theme = theme;
        g.image = image;
        g.mantra = mantra;
        g.frame = frame;
        g.bg = bg;
        return g;
    }

    void join(Group g, String mob, String name, String position, String status) {
        if (g.members.containsKey(mob)) return;
        Member m = new Member();
        m.mob = mob;
        m.name = name;
        m.position = position;
        m.status = status;
        g.members.put(mob, m);
    }

    boolean done(Group g) {
        long sum = 0;
        for (Member m : g.members.values()) sum += m.cnt;
        return sum >= num(g.target);
    }

    List<String> urls(String key) {
        List<String> l = new ArrayList<>();
        for (String n : data.getOrDefault(key, List.of())) l.add(url(n));
        return l;
    }

    String url(String media) {
        return getBaseUrl() + "/media/" + media;
    }

    List<String> uploaded(String mob, String folder) {
        List<String> l = new ArrayList<>();
        for (String k : uploads.keySet()) if (k.startsWith(dir(mob, folder))) l.add(getBaseUrl() + k);
        return l;
    }

    static String dir(String mob, String folder) {
        return "/up/" + clean(mob) + "/" + (folder.isEmpty() ? "" : clean(folder) + "/");
    }

    static String path(String url) {
        return url == null || url.indexOf('/', 8) < 0 ? "" : url.substring(url.indexOf('/', 8));
    }

    static String clean(String s) {
        return String.valueOf(s).replaceAll("[^A-Za-z0-9._+-]", "_");
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    static void multipart(byte[] body, String ct, Map<String, String> f) {
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part.substring(0, h)), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            String value = part.substring(h + 4, part.length() - 2), fn = file.find() ? file.group(1) : null;
            if (!n.find()) continue;
            if (fn != null) f.put("#data", value);
            f.put(n.group(1), new String((fn != null ? fn : value).getBytes(ISO_8859_1), UTF_8));
        }
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
    }

    static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : ",").append(q(kv[i])).append(':').append(q(kv[i + 1]));
        return b.append('}').toString();
    }

    static String arr(List<String> l) {
        List<String> q = new ArrayList<>();
        for (String s : l) q.add(q(s));
        return "[" + String.join(",", q) + "]";
    }

    static String list(String key, List<String> objects) {
        return "{" + q(key) + ":[" + String.join(",", objects) + "]}";
    }
}

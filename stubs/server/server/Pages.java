// Stand-in back end: GET pages (update download, SSO token and landing pages of 督办/党建, union-auth challenge) and seeded file contents.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.Db.dec;
import static server.Db.str;

final class Pages {
    private final Db db;
    private final Map<String, String> tokens = new ConcurrentHashMap<>(), sessions = new ConcurrentHashMap<>();
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();

    Pages(Db db) {
        this.db = db;
    }

    void mount(HttpServer http) {
        http.createContext("/ClxServer/download/", this::download);
        http.createContext("/db/Home/GetToken", ex -> token(ex, "db"));
        http.createContext("/zhdj/sso/gettoken", ex -> token(ex, "zhdj"));
        http.createContext("/db/Home/SingleLog", ex -> signIn(ex, "db", dec(query(ex).get("rdurl"))));
        http.createContext("/zhdj/sso/verify", ex -> signIn(ex, "zhdj", "/zhdj" + query(ex).getOrDefault("rd", "/")));
        http.createContext("/db/", this::landing);
        http.createContext("/zhdj/", this::landing);
        http.createContext("/appQrcode.php", this::challenge);
        http.createContext("/appAuth.php", this::unionVerify);
    }

    /** The update APK of the current version (any other name is not found). */
    private void download(HttpExchange ex) throws IOException {
        try {
            String version = db.s("SELECT VERSION FROM APP_VERSION");
            if (!ex.getRequestURI().getPath().endsWith("/sjyt_v" + version + ".apk")) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The file served here is a zip with only a plain-text AndroidManifest.xml entry.
            // Unlike a real APK, it has no binary manifest, no code and no signature, so Android
            // cannot install it.
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write(("com.bririlor.sjyt version " + version).getBytes(StandardCharsets.UTF_8));
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", b.toByteArray());
        } catch (Exception e) {
            StubServer.send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** SSO token: sect must be MD5(secret@time) of a registered app (党建 signs the time in milliseconds), for a known user, within 10 minutes. */
    private void token(HttpExchange ex, String system) throws IOException {
        Map<String, String> q = query(ex);
        String time = dec(q.get("time")), user = dec(q.get("xgdm")), error = null;
        try {
            String secret = db.s("SELECT SECRET FROM XTWH_SSO_YY WHERE XT=? AND APPID=?", system, str(q.get("appid")));
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            String signed = system.equals("db") ? time : String.valueOf(at);
            if (secret.isEmpty() || !md5(secret + "@" + signed).equalsIgnoreCase(str(q.get("sect")))) error = "签名验证失败";
            else if (Math.abs(System.currentTimeMillis() - at) > 600_000) error = "请求已过期";
            else if (db.one("SELECT 1 FROM XTWH_DWGL_YHXX WHERE DLZH=? AND YHZT='1'", user) == null) error = "用户不存在";
        } catch (Exception e) {
            error = "参数错误";
        }
        JsonObject o = new JsonObject();
        String token = Db.uuid();
        if (error == null) tokens.put(token, user);
        if (system.equals("db")) {
            o.addProperty("errcode", error == null ? 1 : 0);
            o.addProperty(error == null ? "token" : "errmsg", error == null ? token : error);
        } else {
            o.addProperty(error == null ? "token" : "redescr", error == null ? token : error);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Uses a token once: starts a session (cookie) and leads to the landing page. */
    private void signIn(HttpExchange ex, String system, String target) throws IOException {
        String user = tokens.remove(str(query(ex).get("token")));
        if (user == null) {
            html(ex, 403, "登录失败", "令牌无效或已使用。");
            return;
        }
        String sid = Db.uuid();
        sessions.put(sid, user);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/" + system);
        ex.getResponseHeaders().set("Location", target);
        StubServer.send(ex, 302, "text/plain", new byte[0]);
    }

    private void landing(HttpExchange ex) throws IOException {
        String cookie = str(ex.getRequestHeaders().getFirst("Cookie")), user = null;
        for (String c : cookie.split(";\\s*")) if (c.startsWith("sid=")) user = sessions.get(c.substring(4));
        String title = ex.getRequestURI().getPath().startsWith("/db/") ? "督办系统" : "智慧党建";
        if (user == null) {
            html(ex, 401, title, "请先登录。");
            return;
        }
        String name = "";
        try {
            name = db.s("SELECT YHXM FROM XTWH_DWGL_YHXX WHERE DLZH=?", user);
        } catch (Exception ignored) {
        }
        html(ex, 200, title, "当前用户：" + name + "</p><p>页面：" + ex.getRequestURI());
    }

    /** Union-auth challenge: a one-time random value and where to send the signed answer. */
    private void challenge(HttpExchange ex) throws IOException {
        String rand = Db.uuid(), host = "http://" + ex.getRequestHeaders().getFirst("Host");
        challenges.add(rand);
        JsonObject data = new JsonObject();
        data.addProperty("ver", 1);
        data.addProperty("url", host + "/appAuth.php");
        data.addProperty("rand", rand);
        data.addProperty("ibcversion", 1);
        data.addProperty("domain", "localhost");
        data.addProperty("ibcurl", host);
        data.addProperty("hashtype", "sha256");
        data.addProperty("didsync", 0);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("data", data.toString());
        StubServer.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Accepts an answer that carries an unused challenge, a key owner and a Base64 signature. */
    private void unionVerify(HttpExchange ex) throws IOException {
        String msg;
        try {
            JsonObject a = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Unlike a real union-auth server, this stub checks no signature against any key or
            // hash. Any resp that decodes to non-empty Base64 passes, and sid only has to be
            // non-empty.
            boolean signed = a.has("resp") && Base64.getDecoder().decode(a.get("resp").getAsString()).length > 0;
            msg = !a.has("rand") || !challenges.remove(a.get("rand").getAsString()) ? "挑战码无效"
                    : !a.has("sid") || a.get("sid").getAsString().isEmpty() || !signed ? "签名无效" : null;
        } catch (Exception e) {
            msg = "请求格式错误";
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", msg == null ? 1 : 0);
        o.addProperty("msg", msg == null ? "认证成功" : msg);
        StubServer.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
        StubServer.send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** Gives every seeded file without content its bytes: a small PDF, an image, or a text file. */
    static void fillFiles(Db db) throws Exception {
        for (Map<String, Object> f : db.q("SELECT NBBM, FJMC FROM XTWH_WJGL_FJXX WHERE WJNR IS NULL")) {
            String id = str(f.get("NBBM")), name = str(f.get("FJMC")).toLowerCase();
            byte[] b = name.endsWith(".pdf") ? pdf("Document " + id, 2)
                    : name.endsWith(".png") ? png(new Color(id.hashCode() | 0xFF000000))
                    : ("附件：" + f.get("FJMC")).getBytes(StandardCharsets.UTF_8);
            db.u("UPDATE XTWH_WJGL_FJXX SET WJNR=? WHERE NBBM=?", b, id);
        }
    }

    /** A valid PDF of the given pages, each showing the (ASCII) text. */
    static byte[] pdf(String text, int pages) {
        List<String> o = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        o.add("<< /Type /Catalog /Pages 2 0 R >>");
        o.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        o.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String s = "BT /F1 18 Tf 72 720 Td (" + text + " - " + (i + 1) + "/" + pages + ") Tj ET";
            o.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            o.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < o.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(o.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(o.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(o.size() + 1).append(" /Root 1 0 R /Info << /Title (").append(text).append(") >> >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] png(Color c) throws IOException {
        BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 80);
        g.setColor(c);
        g.fillOval(20, 10, 120, 60);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}

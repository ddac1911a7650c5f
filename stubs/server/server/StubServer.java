// Stand-in for the app's back end (ClxServer API, update download, SSO and union-auth pages, push server) on in-memory H2.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    public static final int PORT = 18765, PUSH_PORT = 18766;
    private static final AtomicInteger DBS = new AtomicInteger();
    static final Map<String, Code> CODES = new HashMap<>();

    static {
        ShellCodes.register(CODES);
        InfoCodes.register(CODES);
        FlowCodes.register(CODES);
    }

    interface Code {
        Object run(Req r) throws Exception;
    }

    /** One API call: endpoint, code, the decoded envelope and the database. */
    static final class Req {
        final String endpoint, code, user, sjlx;
        final JsonObject info;
        final byte[] btnr;
        final Db db;

        Req(String endpoint, JsonObject body, Db db) {
            this.endpoint = endpoint;
            this.db = db;
            code = text(body, "code");
            user = text(body, "Yhnm");
            sjlx = text(body, "Sjlx");
            JsonElement i = JsonParser.parseString(text(body, "info"));
            info = i.isJsonObject() ? i.getAsJsonObject() : new JsonObject();
            btnr = Base64.getMimeDecoder().decode(text(body, "btnr"));
        }

        /** Decoded value of an info key, "" when absent. */
        String s(String key) {
            return Db.dec(raw(key));
        }

        String raw(String key) {
            return text(info, key);
        }

        int n(String key, int def) {
            String v = s(key).trim();
            return v.matches("\\d+") ? Integer.parseInt(v) : def;
        }

        private static String text(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private final String url;
    private final Db db;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final PushServer push;
    public final NtlsGateway gateway;

    private StubServer(int port) throws Exception {
        url = "jdbc:h2:mem:stub" + DBS.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        db = new Db(DriverManager.getConnection(url));
        db.u("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
        db.u("RUNSCRIPT FROM 'classpath:/seed.sql' CHARSET 'UTF-8'");
        Pages.fillFiles(db);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        for (String ep : new String[]{"GetData", "Update", "getByte", "postByte"})
            http.createContext("/ClxServer/" + ep, ex -> api(ep, ex));
        new Pages(db).mount(http);
        push = new PushServer(port == PORT ? PUSH_PORT : port + 1, this::connection);
        gateway = new NtlsGateway(port + 2, this::connection);
    }

    /** Starts the API on the port, the push server on the next one (18766 for 18765) and the tunnel gateway on the one after, with fresh data. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.push.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public void stop() {
        push.stop();
        gateway.stop();
        http.stop(0);
        executor.shutdownNow();
        try {
            db.u("SHUTDOWN");
        } catch (SQLException ignored) {
        }
    }

    /** A new connection to this server's database (tests change data through it, e.g. APP_VERSION). */
    public Connection connection() {
        try {
            return DriverManager.getConnection(url);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start(PORT);
        System.out.println("stub server on http://localhost:" + PORT + ", push on " + PUSH_PORT);
    }

    private void api(String endpoint, HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Req r = new Req(endpoint, body, db);
            Code c = CODES.get(endpoint + "/" + r.code);
            if (c == null) throw new Db.Fail("未知的业务代码：" + endpoint + " " + r.code);
            out = c.run(r);
        } catch (Db.Fail e) {
            status = 400;
            out = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "服务器错误：" + e;
        }
        if (out instanceof byte[]) send(ex, status, "application/octet-stream", (byte[]) out);
        else send(ex, status, out instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                String.valueOf(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

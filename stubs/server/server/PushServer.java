// Stand-in for the app's push (chat) server: the socket end of com.bririlor.sjyt.im.CIMPushManager.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * One JSON object per line over TCP. A client sends {"key":"client_bind","data":{"account":NBBM}}
 * (answered {"type":"reply","key":"client_bind","code":"200",..}) and
 * {"key":"client_message","data":{"Id","Action","Content","Sender":"NBBM@sNum","Receiver"}}: the
 * message is stored in XTWH_JCSJ_JSTX and pushed as {"type":"message",..} to every connection
 * bound to Receiver. Only failures of a message are answered. db must hand out a fresh connection
 * on each call; it is closed after use.
 */
public class PushServer {
    private static final String INSERT = "INSERT INTO XTWH_JCSJ_JSTX (NBBM, FSNM, JSNM, FSXM, JSXM, WZNR, DJSJ, YDZT) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, '0')";
    private static final String NAME = "SELECT MAX(YHXM) FROM V_XTWH_DWGL_FZYH WHERE YHNM = ?";

    private final int port;
    private final Supplier<Connection> db;
    private final Map<String, Set<Client>> bound = new ConcurrentHashMap<>();
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public PushServer(int port, Supplier<Connection> db) {
        this.port = port;
        this.db = db;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    Thread t = new Thread(client::run, "push-client");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException stopped) {
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private static JsonObject reply(String key, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "reply");
        o.addProperty("key", key);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private String name(Connection c, String nbbm) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(NAME)) {
            ps.setString(1, nbbm);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private void message(Client from, JsonObject data) {
        String sender = str(data, "Sender");
        String receiver = str(data, "Receiver");
        if (from.account == null || !sender.split("@")[0].equals(from.account) || receiver.isEmpty()) {
            from.send(reply("client_message", "403", "发送失败，账号未绑定"));
            return;
        }
        String id = str(data, "Id").isEmpty() ? UUID.randomUUID() + "@1" : str(data, "Id");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (Connection c = db.get(); PreparedStatement ps = c.prepareStatement(INSERT)) {
            ps.setString(1, id);
            ps.setString(2, from.account);
            ps.setString(3, receiver);
            ps.setString(4, name(c, from.account));
            ps.setString(5, name(c, receiver));
            ps.setString(6, str(data, "Content"));
            ps.setString(7, time);
            ps.executeUpdate();
        } catch (SQLException e) {
            from.send(reply("client_message", "500", "消息保存失败"));
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "message");
        push.addProperty("id", id);
        push.addProperty("action", str(data, "Action"));
        push.addProperty("content", str(data, "Content"));
        push.addProperty("sender", sender);
        push.addProperty("receiver", receiver);
        for (Client to : bound.getOrDefault(receiver, Set.of())) {
            to.send(push);
        }
    }

    private static String str(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    private class Client {
        private final Socket socket;
        private final PrintWriter out;
        private volatile String account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject body = JsonParser.parseString(line).getAsJsonObject();
                    String key = body.get("key").getAsString();
                    JsonObject data = body.getAsJsonObject("data");
                    if (key.equals("client_bind")) {
                        unbind();
                        account = str(data, "account");
                        bound.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet()).add(this);
                        send(reply(key, "200", "绑定成功"));
                    } else if (key.equals("client_message")) {
                        message(this, data);
                    } else {
                        send(reply(key, "404", "不支持的请求"));
                    }
                }
            } catch (IOException | RuntimeException ignored) {
            }
            close();
        }

        synchronized void send(JsonObject o) {
            out.println(o.toString());
        }

        private void unbind() {
            if (account != null) {
                Set<Client> set = bound.get(account);
                if (set != null) {
                    set.remove(this);
                }
            }
        }

        void close() {
            unbind();
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

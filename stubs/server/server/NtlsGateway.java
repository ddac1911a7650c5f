// Stand-in for the NTLS tunnel gateway (Config.NTLS_HOUST:NTLS_PROXY): holds the engine's tunnels and lists them by user in NTLS_TUNNEL.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** A tunnel opens with its user's id on the first line and lasts until either side closes it. */
public class NtlsGateway {
    private final ServerSocket serverSocket;
    private final Supplier<Connection> db;
    private final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();

    NtlsGateway(int port, Supplier<Connection> db) throws IOException {
        this.db = db;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket s = serverSocket.accept();
                    Thread t = new Thread(() -> hold(s), "ntls-tunnel");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException stopped) {
            }
        }, "ntls-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Tunnels open now. */
    public int open() {
        return tunnels.size();
    }

    /**
     * Unlike a real NTLS gateway, this stub does no handshake and no encryption. It takes the
     * first plain-text line as the user id, then reads and drops every later byte, so nothing
     * passes through the tunnel.
     */
    private void hold(Socket s) {
        String id = UUID.randomUUID().toString();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String user = in.readLine();
            if (user != null) {
                sql("INSERT INTO NTLS_TUNNEL(ID, DLZH) VALUES (?, ?)", id, user.trim().toLowerCase());
                tunnels.add(s);
                while (in.read() != -1) {
                }
            }
        } catch (IOException | SQLException ignored) {
        }
        tunnels.remove(s);
        try {
            s.close();
            sql("DELETE FROM NTLS_TUNNEL WHERE ID=?", id);
        } catch (IOException | SQLException | RuntimeException ignored) {
        }
    }

    private void sql(String sql, String... args) throws SQLException {
        try (Connection c = db.get(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setString(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    void stop() {
        try {
            serverSocket.close();
            for (Socket s : tunnels) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}

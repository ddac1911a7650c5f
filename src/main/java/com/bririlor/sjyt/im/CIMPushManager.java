/*
 * Keeps at most one live connection in static fields that only tasks on the worker thread assign.
 * Each reader thread compares its own socket with the current one to tell a close by the server
 * from a local one, and every outcome reaches listeners through CIMListenerManager.dispatch.
 */
package com.bririlor.sjyt.im;

import android.content.Context;

import com.bririlor.sjyt.im.model.Message;
import com.bririlor.sjyt.im.model.ReplyBody;
import com.bririlor.sjyt.im.model.SentBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's push connection: one TCP socket carrying one JSON object per line. Requests go out as
 * {"key":..,"data":{..}}; the server answers {"type":"reply","key","code","message"} and pushes
 * {"type":"message","id","action","content","sender","receiver"}. Connecting, sending and closing
 * run in order on one worker thread; a reader thread per connection receives.
 */
public class CIMPushManager {
    /**
     * A single thread runs tasks in submission order, so a send queued after connect waits until
     * the connection is made or has failed; daemon threads do not keep the process from exiting.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cim-worker");
        t.setDaemon(true);
        return t;
    });
    private static final Gson gson = new Gson();
    /**
     * volatile because reader threads check it; out is only touched on the worker and needs no
     * such flag.
     */
    private static volatile Socket socket;
    private static PrintWriter out;

    public static void connect(Context context, final String host, final int port) {
        worker.execute(() -> {
            // Closing the previous socket first makes its reader see a different current socket
            // and end without reporting onConnectionClosed.
            close();
            try {
                Socket s = new Socket();
                // 10 s connect timeout; no read timeout is set, so the reader waits until data
                // arrives or the socket closes.
                s.connect(new InetSocketAddress(host, port), 10000);
                // Auto-flush makes each println go out at once.
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                socket = s;
                Thread reader = new Thread(() -> read(s), "cim-reader");
                reader.setDaemon(true);
                reader.start();
                CIMListenerManager.dispatch(l -> l.onConnectionSuccessed(false));
            } catch (IOException e) {
                CIMListenerManager.dispatch(CIMEventListener::onConnectionFailed);
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        SentBody body = new SentBody();
        body.setKey("client_bind");
        body.put("account", account);
        sendRequest(context, body);
    }

    public static void sendRequest(Context context, final SentBody body) {
        // The JSON is built on the calling thread, so later changes to body's data do not alter
        // what is sent.
        final JsonObject json = new JsonObject();
        json.addProperty("key", body.getKey());
        json.add("data", gson.toJsonTree(body.getData()));
        worker.execute(() -> {
            if (out != null) {
                out.println(json.toString());
                // PrintWriter swallows IOExceptions; checkError flushes and reports whether one
                // happened.
                if (!out.checkError()) {
                    CIMListenerManager.dispatch(l -> l.onSentSuccessed(body));
                    return;
                }
            }
            // Not being connected and a failed write both come back as a reply with the request's
            // key and code "500".
            ReplyBody reply = new ReplyBody(body.getKey(), "500", "发送失败，未连接到消息服务器");
            CIMListenerManager.dispatch(l -> l.onReplyReceived(reply));
        });
    }

    public static void stop(Context context) {
        worker.execute(CIMPushManager::close);
    }

    private static void close() {
        // socket is cleared before closing so the reader, woken by the close, no longer finds its
        // socket current.
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // A line that is not a JSON object throws a RuntimeException, which ends the loop
                // as a dropped connection would.
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                if (json.has("type") && json.get("type").getAsString().equals("message")) {
                    Message message = gson.fromJson(json, Message.class);
                    CIMListenerManager.dispatch(l -> l.onMessageReceived(message));
                } else {
                    ReplyBody reply = gson.fromJson(json, ReplyBody.class);
                    CIMListenerManager.dispatch(l -> l.onReplyReceived(reply));
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // Only a connection that ends while still current was closed by the other side.
        if (socket == s) {
            worker.execute(() -> {
                // Checked again on the worker, since connect or stop may have replaced or closed
                // the socket in between.
                if (socket == s) {
                    close();
                    CIMListenerManager.dispatch(CIMEventListener::onConnectionClosed);
                }
            });
        }
    }
}

/*
 * Drives the chat screens under Robolectric against the test server. Each test signs in through
 * contacts(), which waits for the push client's client_bind reply, then opens conversations from a
 * contact card and reads them with rows(). The other users are Phone objects: raw sockets on
 * StubServer.PUSH_PORT that bind an account and exchange one JSON object per line. A Recorder
 * listener is registered before each test and removed after it; it collects every pushed message
 * and reply into events and notes whether any arrived off the main looper.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.Main.view.UserGroupFragment;
import com.bririlor.sjyt.View.Main.view.UserInfoActivity;
import com.bririlor.sjyt.View.im.MessageActivity;
import com.bririlor.sjyt.View.im.chatActivity;
import com.bririlor.sjyt.im.CIMEventListener;
import com.bririlor.sjyt.im.CIMListenerManager;
import com.bririlor.sjyt.im.CIMPushManager;
import com.bririlor.sjyt.im.model.Message;
import com.bririlor.sjyt.im.model.ReplyBody;
import com.bririlor.sjyt.im.model.SentBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/** Chat between two signed-in users: the app as 张三 (U01), the other phones as plain push connections. */
public class ChatTest extends ServerTest {
    /**
     * The listener can add events while idleUntil predicates stream over the list, so a
     * copy-on-write list lets both happen at once without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * This field is volatile so the test thread sees a flag set by a callback on another thread;
     * it only ever turns true.
     */
    private volatile boolean offMainThread;
    private final CIMEventListener recorder = new Recorder();
    /**
     * Every Phone opened through phone() is kept here so close() can shut its socket after the
     * test.
     */
    private final List<Phone> phones = new ArrayList<>();

    @BeforeClass
    public static void seed() {
        // Inserted once for the whole class, this gives the U01–U03 conversation a history row,
        // which conversation() needs because it waits for at least one row.
        TestSupport.sql("INSERT INTO XTWH_JCSJ_JSTX(NBBM, FSNM, JSNM, WZNR, DJSJ, YDZT) VALUES ('W01', 'U01', 'U03', '王厅，您好。', '2024-02-01 09:00:00', '1')");
    }

    @Before
    public void fresh() {
        TestSupport.fresh();
        CIMListenerManager.registerMessageListener(recorder);
    }

    @After
    public void close() throws Exception {
        // CIMListenerManager is static, so without this removal the Recorders of earlier tests
        // would keep receiving events in later tests.
        CIMListenerManager.removeMessageListener(recorder);
        for (Phone p : phones) {
            p.socket.close();
        }
    }

    @Test
    public void signInConnectsAndBindsTheAccount() throws Exception {
        contacts("zhangsan", "123456");
        // U06's phone pushes straight to U01, so the message reaches the app only through the
        // bound push connection.
        phone("U06").send("U01", "张三，在吗？");
        idleUntil("the pushed message", () -> events.stream().anyMatch(e -> e instanceof Message));
        Message m = (Message) events.stream().filter(e -> e instanceof Message).findFirst().get();
        // Phone.send sets Sender to "U06@phone", so only the part before "@" is compared.
        assertEquals("U06", m.getSender().split("@")[0]);
        assertEquals("U01", m.getReceiver());
        assertEquals("张三，在吗？", m.getContent());
        // The check passes only if every listener callback so far ran on the main looper.
        assertFalse(offMainThread);
    }

    @Test
    public void contactCardOpensTheConversationWithItsHistoryAndDates() {
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U02", "李四");
        assertEquals("李四", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
        // The rows are newest first, so each date header comes after the messages of its day:
        // "[2024-02-19]" follows that day's single message.
        assertEquals(Arrays.asList("<明天上午九点开会，请准时参加。", "[2024-02-19]", "<收到，辛苦了。", ">李主任，统计数据已报送。", "[2024-02-18]"), rows(chat));
    }

    @Test
    public void sendingShowsAtOnceReachesTheContactAndStaysInHistory() throws Exception {
        contacts("zhangsan", "123456");
        Phone wangwu = phone("U03");
        MessageActivity chat = conversation("U03", "王五");
        send(chat, "王厅，材料已备好。");
        // The row is checked right after the click, without idling, so it must be added locally
        // before any server round trip.
        assertEquals(">王厅，材料已备好。", rows(chat).get(0));
        // The read blocks until the pushed line arrives, or fails after the 5-second socket
        // timeout.
        JsonObject got = wangwu.next();
        assertEquals("王厅，材料已备好。", got.get("content").getAsString());
        assertEquals("U01", got.get("sender").getAsString().split("@")[0]);
        // Opening a new conversation screen reloads the history from the server, so the sent
        // message must have been stored.
        assertEquals(">王厅，材料已备好。", rows(conversation("U03", "王五")).get(0));
    }

    @Test
    public void aMessageFromTheContactArrivesInTheOpenConversation() throws Exception {
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U03", "王五");
        phone("U03").send("U01", "好的，下午见。");
        idleUntil("the live message", () -> rows(chat).contains("<好的，下午见。"));
        assertEquals("<好的，下午见。", rows(chat).get(0));
    }

    @Test
    public void aMessageFromSomeoneElseDoesNotEnterAnOpenConversation() throws Exception {
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U03", "王五");
        int before = rows(chat).size();
        phone("U06").send("U01", "周八的消息");
        // The test first waits until the listener has the message, then drains the main looper so
        // any UI update posted for it would already have run before the rows are counted.
        idleUntil("the message to arrive", () -> events.stream().anyMatch(e -> e instanceof Message));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, rows(chat).size());
        assertFalse(rows(chat).contains("<周八的消息"));
    }

    @Test
    public void selectCopyAndDeleteMessages() {
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U02", "李四");
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // A long click selects row 0 and shows the copy action.
        assertTrue(holder(list, 0).performLongClick());
        Menu menu = ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_copy).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.action_copy, 0));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has the form "sender: content (yyyy-MM-dd HH:mm)".
        assertEquals("U01: 明天上午九点开会，请准时参加。 (2024-02-19 17:00)", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.copied_message), ShadowToast.getTextOfLatestToast());
        // After a copy the delete action is hidden, which means the selection was cleared, so row
        // 0 has to be long-clicked again before deleting.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertTrue(holder(list, 0).performLongClick());
        assertTrue(menu.performIdentifierAction(R.id.action_delete, 0));
        // Deleting the only 2024-02-19 message also removes its date header, which is left with no
        // messages.
        assertEquals(Arrays.asList("<收到，辛苦了。", ">李主任，统计数据已报送。", "[2024-02-18]"), rows(chat));
    }

    @Test
    public void sendingWithoutAConnectionTellsTheUser() {
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U03", "王五");
        // With the push client stopped, the send has no connection and must end in the failure
        // toast.
        CIMPushManager.stop(chat);
        send(chat, "离线消息");
        idleUntil("the toast", () -> "发送失败，未连接到消息服务器".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagingLoadsOlderPagesAndStopsAtTheLastPage() {
        // Inserts 25 messages, all on 2024-03-01 between 10:01 and 10:25: even i goes from U01 to
        // U05, and odd i from U05 to U01.
        for (int i = 1; i <= 25; i++) {
            TestSupport.sql("INSERT INTO XTWH_JCSJ_JSTX(NBBM, FSNM, JSNM, WZNR, DJSJ, YDZT) VALUES (?, ?, ?, ?, ?, '1')",
                    "P" + i, i % 2 == 0 ? "U01" : "U05", i % 2 == 0 ? "U05" : "U01", "第" + i + "条", String.format("2024-03-01 10:%02d:00", i));
        }
        contacts("zhangsan", "123456");
        MessageActivity chat = conversation("U05", "孙七");
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // 21 rows is a first page of twenty messages plus one date header for the shared day.
        assertEquals(21, rows(chat).size());
        // Scrolling to the last row, position 20, triggers loading the older page.
        list.scrollToPosition(20);
        idleUntil("the second page", () -> rows(chat).size() == 26);
        // Once the five older messages arrive, row 24 is the oldest message, number 1; it has odd
        // i and so is incoming, and row 25 is the date header.
        assertEquals("<第1条", rows(chat).get(24));
        list.scrollToPosition(25);
        // This waits half a second with no further page expected, so an unchanged count shows
        // paging stopped at the last page.
        idleFor(500);
        assertEquals(26, rows(chat).size());
    }

    @Test
    public void chatListShowsConversationsAndATapOpensOneAndMarksItRead() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        // The conversation-list entry is the message item on the toolbar of the contacts fragment.
        Toolbar bar = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserGroupFragment)
                .findFirst().get().getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.message, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(chatActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<chatActivity> c = Robolectric.buildActivity(chatActivity.class, open).setup().visible();
        RecyclerView list = c.get().findViewById(R.id.recycler);
        idleUntil("the conversations", () -> row(list, "李四") != null);
        View lisi = row(list, "李四");
        assertEquals("明天上午九点开会，请准时参加。", text(lisi, R.id.dialog_text));
        assertEquals("2024-02-19", text(lisi, R.id.dialog_date));
        assertEquals("1", text(lisi, R.id.dialog_unread));
        click(lisi);
        Intent chat = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("U02", chat.getStringExtra("FSNM"));
        // The conversation intent carries the other party as FSNM and the unread count shown on
        // the row.
        assertEquals("1", chat.getStringExtra("count"));
        // Pausing and stopping the list here lets restart and resume later make it reload and pick
        // up the read flag.
        c.pause().stop();
        // M03 must be flagged read in the database before MessageActivity for this chat is even
        // built.
        idleUntil("the message marked read", () -> readFlag("M03").equals("1"));
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        idleUntil("the history", () -> rows(m).size() == 5);
        c.restart().resume();
        // After the reload, the unread badge for 李四 is gone, not showing zero.
        idleUntil("the unread count gone", () -> row(list, "李四") != null && row(list, "李四").findViewById(R.id.dialog_unread).getVisibility() == View.GONE);
    }

    // ---- helpers ----

    /** Signs in and opens the contacts page, which connects the push client; waits until the account is bound. */
    private MainActivity contacts(String user, String psw) {
        MainActivity main = TestSupport.signIn(user, psw);
        // Opening the friends tab is what connects the push client, so the bind reply is awaited
        // only after this click.
        click(main.findViewById(R.id.i_friends));
        idleUntil("the account bound", () -> events.stream().anyMatch(e -> e instanceof ReplyBody
                && ((ReplyBody) e).getKey().equals("client_bind") && ((ReplyBody) e).getCode().equals("200")));
        return main;
    }

    private static Intent cardIntent(String nbbm, String name) {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        card.putExtra(UserInfoActivity.NBBM, nbbm);
        card.putExtra(UserInfoActivity.YHXM, name);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        // The fab is the card's chat button; the intent it starts is returned unlaunched so
        // callers can inspect or build it.
        click(info.findViewById(R.id.fab));
        return shadowOf(info).getNextStartedActivity();
    }

    /** The contact card's chat button, then the conversation with its first page loaded. */
    private static MessageActivity conversation(String nbbm, String name) {
        Intent open = cardIntent(nbbm, name);
        // The card addresses the chat with the contact as JSNM and the signed-in U01 as FSNM.
        assertEquals(nbbm, open.getStringExtra("JSNM"));
        assertEquals("U01", open.getStringExtra("FSNM"));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().visible().get();
        // Waiting for at least one row means the contact must already have history with U01.
        idleUntil("the history", () -> rows(chat).size() > 0);
        return chat;
    }

    private static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(com.stfalcon.chatkit.R.id.messageInput)).setText(text);
        click(chat.findViewById(com.stfalcon.chatkit.R.id.messageSendButton));
    }

    /** The conversation as shown, newest first: "<" incoming, ">" outgoing, "[..]" a date header. */
    private static List<String> rows(MessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Each position is rendered into a freshly created and bound holder rather than read from
        // laid-out children, so rows that are off screen are included too.
        for (int i = 0; i < a.getItemCount(); i++) {
            int type = a.getItemViewType(i);
            RecyclerView.ViewHolder h = a.createViewHolder(list, type);
            a.bindViewHolder(h, i);
            // A holder whose item view is itself a TextView is read as a date header; otherwise
            // view type 2 is written as ">" and every other type as "<".
            out.add(h.itemView instanceof TextView ? "[" + ((TextView) h.itemView).getText() + "]"
                    : (type == 2 ? ">" : "<") + ((TextView) h.itemView.findViewById(com.stfalcon.chatkit.R.id.messageText)).getText());
        }
        return out;
    }

    private static View holder(RecyclerView list, int position) {
        // A manual 480×800 measure and layout creates holders for the positions in that window; a
        // position outside it has no holder and would throw a NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only laid-out children are searched, so null means the name is absent or outside the
        // 480×800 window; idleUntil predicates rely on that null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView t = v.findViewById(R.id.dialog_name);
            if (t != null && t.getText().toString().equals(name)) {
                return v;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String readFlag(String nbbm) {
        // This reads the read flag straight from the server's database, bypassing the app.
        try (Connection c = TestSupport.server.connection();
             ResultSet rs = c.createStatement().executeQuery("SELECT YDZT FROM XTWH_JCSJ_JSTX WHERE NBBM='" + nbbm + "'")) {
            // If no row matches, next() returns false and getString throws, which surfaces as an
            // AssertionError.
            rs.next();
            return rs.getString(1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idleFor(long ms) {
        // idleFor keeps running main-looper work for a wall-clock span so anything the screen
        // posts in that time can happen.
        long end = System.currentTimeMillis() + ms;
        idleUntil("a pause", () -> System.currentTimeMillis() >= end);
    }

    private Phone phone(String account) throws Exception {
        Phone p = new Phone(account);
        phones.add(p);
        return p;
    }

    /** The other user's phone: a plain push connection speaking the server's line protocol. */
    private static final class Phone {
        final Socket socket;
        final PrintWriter out;
        final BufferedReader in;
        final String account;

        Phone(String account) throws Exception {
            this.account = account;
            socket = new Socket("localhost", StubServer.PUSH_PORT);
            // The 5-second read timeout makes a missing reply fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            // Autoflush is on, so each println goes onto the socket at once.
            out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // The account is bound before any other use, and the constructor requires a "200" code
            // on the first reply line.
            out.println("{\"key\":\"client_bind\",\"data\":{\"account\":\"" + account + "\"}}");
            assertEquals("200", next().get("code").getAsString());
        }

        void send(String to, String text) {
            JsonObject data = new JsonObject();
            // System.nanoTime() makes the Id differ between messages sent by the same phone.
            data.addProperty("Id", account + System.nanoTime() + "@1");
            data.addProperty("Action", "2");
            data.addProperty("Content", text);
            // The "@phone" suffix is why tests split the sender on "@".
            data.addProperty("Sender", account + "@phone");
            data.addProperty("Receiver", to);
            JsonObject body = new JsonObject();
            body.addProperty("key", "client_message");
            body.add("data", data);
            // The JSON object is written as one line, which is the framing the server reads.
            out.println(body);
        }

        JsonObject next() throws Exception {
            // Each reply is expected on a single line holding one JSON object.
            return JsonParser.parseString(in.readLine()).getAsJsonObject();
        }
    }

    private class Recorder implements CIMEventListener {
        @Override
        public void onMessageReceived(Message message) {
            record(message);
        }

        @Override
        public void onReplyReceived(ReplyBody replyBody) {
            record(replyBody);
        }

        private void record(Object event) {
            // The |= keeps the flag true once any event has come from another thread.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void onSentSuccessed(SentBody sentBody) {
        }

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
        }

        @Override
        public void onConnectionSuccessed(boolean reconnect) {
        }

        @Override
        public void onConnectionClosed() {
        }

        @Override
        public void onConnectionFailed() {
        }

        @Override
        public int getEventDispatchOrder() {
            return 0;
        }
    }
}

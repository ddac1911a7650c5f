/*
 * Runs a one-to-one chat screen on ChatKit views. It takes two participant ids from the launching
 * Intent and asks the presenter for the conversation history one page at a time. Typed text is
 * sent through CIMPushManager, and incoming push messages from the matching sender are added to
 * the list. The fields page, pagesize and totalMessagesCount link the load cycle: Success advances
 * page and stores the server total, and onLoadMore compares against that total. The activity
 * registers as a CIM listener in onCreate and removes itself in onDestroy.
 */
package com.bririlor.sjyt.View.im;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.im.contract.chatContract;
import com.bririlor.sjyt.View.im.model.Message;
import com.bririlor.sjyt.View.im.model.User;
import com.bririlor.sjyt.View.im.presenter.chatPresenter;
import com.bririlor.sjyt.im.CIMEventListener;
import com.bririlor.sjyt.im.CIMListenerManager;
import com.bririlor.sjyt.im.CIMPushManager;
import com.bririlor.sjyt.im.model.ReplyBody;
import com.bririlor.sjyt.im.model.SentBody;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageActivity extends BaseActivity implements
        MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener,
        MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener,
        chatContract.View,
        CIMEventListener {


    /**
     * Starts at one page's worth and is replaced by the server's decoded "count" after each
     * successful load, so onLoadMore stops asking once the adapter holds that many items.
     */
    private int totalMessagesCount = 20;
    protected ImageLoader imageLoader ;
    protected MessagesListAdapter<Message> messagesAdapter;
    /**
     * Id of the local side, chosen in onCreate. The adapter uses it to tell outgoing messages from
     * incoming ones, and onMessageReceived uses it to filter pushes.
     */
    protected String senderId = "0";
    protected String receiveId = "0";
    private Menu menu;
    private int selectionCount;
    private Date lastLoadedDate;
    
    @BindView(R.id.messagesList)
    MessagesList messagesList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input)
    MessageInput input;

    chatContract.Presenter presenter;

    /**
     * Page size and 1-based page index sent with each history query; page only advances in Success
     * when a full page came back.
     */
    int pagesize = 20 ;
    int page = 1;
    private String JSNM = "";
    private String FSNM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        presenter = new chatPresenter<>(this, this) ;
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, final String url, Object payload) {
            }
        };

        Intent intent = getIntent() ;

        JSNM = intent.getStringExtra("JSNM") ;
        FSNM = intent.getStringExtra("FSNM") ;
        // The "count" extra is compared with the literal text "null", not with a null reference.
        // When it matches, JSNM becomes the local sender; otherwise the roles swap and FSNM is the
        // sender.
        if (intent.getStringExtra("count").equals("null"))
        {
            this.senderId = intent.getStringExtra("JSNM") ;
            this.receiveId = intent.getStringExtra("FSNM");
        }
        else
        {
            this.senderId = intent.getStringExtra("FSNM") ;
            this.receiveId = intent.getStringExtra("JSNM") ;
        }

        setToolbar(intent.getStringExtra("YHXM"));

        // Must run after senderId is settled, because the adapter is built with that id to mark
        // which messages are outgoing.
        initAdapter();

        input.setInputListener(this);
        input.setTypingListener(this);
        input.setAttachmentsListener(this);

        // Requests the first page; the result arrives later through Success.
        loadMessages();

        CIMListenerManager.registerMessageListener(this);

    }

    private void initAdapter() {
        messagesAdapter = new MessagesListAdapter<>(senderId, imageLoader);
        messagesAdapter.setDateHeadersFormatter(new DateFormatter.Formatter() {
            @Override
            public String format(Date date) {
                // Today's headers show only the time, yesterday's show a fixed label, and older
                // dates show the date as yyyy-MM-dd.
                if (DateFormatter.isToday(date))
                    return DateFormatter.format(date, DateFormatter.Template.TIME);
                else if (DateFormatter.isYesterday(date))
                    return "以下是最新消息";
                else
                    return DateFormatter.format(date, "yyyy-MM-dd");
            }
        });
        // Selection changes are reported to onSelectionChanged, which toggles the delete and copy
        // menu items.
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        // Tapping an avatar shows a toast with that message's user id.
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar,
                new MessagesListAdapter.OnMessageViewClickListener<Message>() {
                    @Override
                    public void onMessageViewClick(View view, Message message) {
                        ToastUtil.getInstance(MessageActivity.this).Short(message.getUser().getId() + " avatar click").show();
                    }
                });
        this.messagesList.setAdapter(messagesAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setToolbar(String title) {
        // Looks the toolbar up again rather than relying on the bound field, then makes it the
        // action bar with an up arrow; android.R.id.home in onOptionsItemSelected handles that
        // arrow.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept because onSelectionChanged reads it; calling onSelectionChanged(0) right after
        // inflating hides delete and copy until something is selected.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
        onSelectionChanged(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                messagesAdapter.deleteSelectedMessages();
                break;
            case R.id.action_copy:
                // Copies each selected message as text built by getMessageStringFormatter.
                messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                ToastUtil.getInstance(this).Short(R.string.copied_message).show();
                break;
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While messages are selected, back clears the selection instead of leaving the screen.
        if (selectionCount == 0) {
            super.onBackPressed();
        } else {
            messagesAdapter.unselectAllItems();
        }
    }


    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
        // For example, with a server total of 45, a load is triggered at 40 items but not at 45.
        if (totalItemsCount < totalMessagesCount) {
            loadMessages();
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        menu.findItem(R.id.action_delete).setVisible(count > 0);
        menu.findItem(R.id.action_copy).setVisible(count > 0);
    }

    protected void loadMessages() {
        SQLConditionEntity conditionEntity = new SQLConditionEntity() ;
        // Matches messages in either direction between the two participants: FSNM to JSNM, or JSNM
        // to FSNM. The four named parameters supply the values.
        conditionEntity.setWhere(" (fsnm = #{fsnm1} and jsnm = #{jsnm1}) or (fsnm = #{fsnm2} and jsnm = #{jsnm2}) ");
        List<SQLConditionEntity.SQLConditionPrams> cps = new ArrayList<>() ;
        cps.add(new SQLConditionEntity.SQLConditionPrams("fsnm1",FSNM)) ;
        cps.add(new SQLConditionEntity.SQLConditionPrams("jsnm1",JSNM)) ;
        cps.add(new SQLConditionEntity.SQLConditionPrams("fsnm2",JSNM)) ;
        cps.add(new SQLConditionEntity.SQLConditionPrams("jsnm2",FSNM)) ;
        conditionEntity.setPrams(cps);
        JsonObject object = new JsonObject() ;
        // Every request field is Base64-encoded, including the serialized condition. The sort is
        // DJSJ descending, so page 1 holds the newest rows.
        object.addProperty("TableName", Base64Util.encode("XTWH_JCSJ_JSTX")) ;
        object.addProperty("CXTJ",Base64Util.encode(GsonUtils.toJson(conditionEntity))) ;
        object.addProperty("PXZD",Base64Util.encode("DJSJ desc")) ;
        object.addProperty("DQYS",Base64Util.encode(String.valueOf(page))) ;
        object.addProperty("MYHS",Base64Util.encode(String.valueOf(pagesize))) ;
        // Asynchronous; the presenter reports back through the chatContract.View callbacks on this
        // activity.
        presenter.getmsglist("0511",object.toString(),BaseApplication.getsNum(),BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this)) ;
    }

    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
                // Produces "userId: text (yyyy-MM-dd HH:mm)". A message with null text is shown as
                // "[attachment]".
                String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        .format(message.getCreatedAt());

                String text = message.getText();
                if (text == null) text = "[attachment]";

                return String.format(Locale.getDefault(), "%s: %s (%s)",
                        message.getUser().getId(), text, createdAt);
            }
        };
    }

    @Override
    public boolean onSubmit(CharSequence input) {

        // The message is shown at once with an empty id under senderId's user, so it appears as
        // outgoing before any network reply.
        Message message = new Message("", new User(senderId), input.toString());
        messagesAdapter.addToStart(message, true);

        com.bririlor.sjyt.im.model.Message pushMessage = new com.bririlor.sjyt.im.model.Message() ;
        pushMessage.setId(MyUtils.getUUID() + "@1");
        pushMessage.setAction(String.valueOf(2));
        pushMessage.setContent(input.toString());
        pushMessage.setSender(BaseApplication.GetNBBM() + "@" + BaseApplication.getsNum());
        pushMessage.setReceiver(receiveId);

        // The request actually sent is this keyed SentBody; its Sender is built from the
        // application's NBBM and sNum joined by "@".
        SentBody body = new SentBody();
        body.setKey("client_message");
        body.put("Id", MyUtils.getUUID() + "@1");
        body.put("Action", String.valueOf(2));
        body.put("Content", input.toString());
        body.put("Sender", BaseApplication.GetNBBM() + "@" + BaseApplication.getsNum());
        body.put("Receiver", senderId);
        CIMPushManager.sendRequest(this, body);


        return true;
    }

    @Override
    public void onAddAttachments() {

    }

    @Override
    public void onStartTyping() {
    }

    @Override
    public void onStopTyping() {
    }

    @Override
    public void Start() {
    }

    @Override
    public void Success(String result) {
        JsonObject object = new JsonParser().parse(result).getAsJsonObject() ;
        JsonArray rows = object.getAsJsonArray("data") ;
        // Every field in the reply is Base64; "count" decodes to the total number of matching
        // messages and drives onLoadMore.
        totalMessagesCount = Integer.valueOf(Base64Util.decode(object.get("count").getAsString())) ;
        final List<Message> list = new ArrayList<>() ;
        for (int i = 0 ; i < rows.size() ; i ++)
        {
            JsonObject row = rows.get(i).getAsJsonObject() ;

            // Rows carry the JSNM value as the message's user, which the adapter compares with
            // senderId to place the bubble.
            User user = new User(Base64Util.decode(row.get("JSNM").getAsString())) ;
            Message message = new Message(Base64Util.decode(row.get("NBBM").getAsString()) ,user ,Base64Util.decode(row.get("WZNR").getAsString())) ;
            DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                // DJSJ must decode to yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is
                // printed and the message is still added without setCreatedAt being called.
                date = df.parse(Base64Util.decode(row.get("DJSJ").getAsString()));
                Calendar calendar = Calendar.getInstance();//获取日历引用
                calendar.setTime(date);//加载时间
                message.setCreatedAt(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.add(message);
        }
        // Older pages go at the end of the list, after the messages already shown.
        messagesAdapter.addToEnd(list, false);
        // Only a full page moves to the next one. With pagesize 20, 20 rows advance page 1 to 2,
        // while 7 rows leave page unchanged.
        if (pagesize == rows.size())
            page ++ ;
    }

    @Override
    public void End() {

    }

    @Override
    public void Error(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void refreshSuccess(String data) {

    }

    @Override
    public void loadMoreSuccess(String result) {
        Logger.d(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared listener manager so pushes stop reaching this finished
        // activity.
        CIMListenerManager.removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(com.bririlor.sjyt.im.model.Message message) {

        // Sender has the form "id@..."; only messages whose part before the first "@" equals
        // senderId belong to this chat, and all others are ignored.
        if (!message.getSender().split("@")[0].equals(senderId))
            return ;
        User user = new User(message.getReceiver()) ;
        Message msg = new Message(message.getId(), user, message.getContent());
        Date date = new Date() ;
        Calendar calendar = Calendar.getInstance();//获取日历引用
        calendar.setTime(date);//加载时间
        // Adding zero days leaves the timestamp at the current time of receipt.
        calendar.add(Calendar.DAY_OF_MONTH, 0);//在原时间的基础上加减若干天
        msg.setCreatedAt(calendar.getTime());
        messagesAdapter.addToStart(msg ,true) ;
    }


    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Override
    public void onConnectionSuccessed(boolean b) {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {

    }

    @Override
    public void onSentSuccessed(SentBody sentBody) {

    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }
}

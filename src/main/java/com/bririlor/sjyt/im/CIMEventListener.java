/*
 * Callbacks for the push connection's state, received messages and replies, and sent requests;
 * listeners with a lower getEventDispatchOrder are called first.
 */
package com.bririlor.sjyt.im;

import android.net.NetworkInfo;

import com.bririlor.sjyt.im.model.Message;
import com.bririlor.sjyt.im.model.ReplyBody;
import com.bririlor.sjyt.im.model.SentBody;

/**
 * Events of the push connection. CIMListenerManager calls them on the main thread.
 */
public interface CIMEventListener {
    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody replyBody);

    void onSentSuccessed(SentBody sentBody);

    void onNetworkChanged(NetworkInfo networkInfo);

    /**
     * CIMPushManager always passes false here.
     */
    void onConnectionSuccessed(boolean reconnect);

    void onConnectionClosed();

    void onConnectionFailed();

    int getEventDispatchOrder();
}

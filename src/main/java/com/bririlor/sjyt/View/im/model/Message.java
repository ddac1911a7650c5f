package com.bririlor.sjyt.View.im.model;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * A chat bubble. Without a date it is dated now.
 */
public class Message implements IMessage {
    private String id;
    private User user;
    private String text;
    private Date createdAt;

    public Message(String id, User user, String text) {
        this(id, user, text, new Date());
    }

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}

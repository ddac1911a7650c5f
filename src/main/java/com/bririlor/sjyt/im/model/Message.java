/*
 * Gson fills these fields by name from the pushed JSON, so their names must match the keys id,
 * action, content, sender and receiver; the type key has no field and is skipped.
 */
package com.bririlor.sjyt.im.model;

/**
 * A chat message pushed by the server. sender is "NBBM@sNum", receiver an NBBM.
 */
public class Message {
    private String id;
    private String action;
    private String content;
    private String sender;
    private String receiver;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}

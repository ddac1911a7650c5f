package com.bririlor.sjyt.im.model;

/**
 * The push server's answer to a request: the request's key, a code ("200" = ok) and a message.
 */
public class ReplyBody {
    private String key;
    private String code;
    private String message;

    public ReplyBody(String key, String code, String message) {
        this.key = key;
        this.code = code;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

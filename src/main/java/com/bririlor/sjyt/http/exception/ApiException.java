/*
 * Gives every request failure one type with an int code and a message for the user. Codes 1000 to
 * 1002 lie above the HTTP status range, so getCode can hold either a server status or one of them.
 */
package com.bririlor.sjyt.http.exception;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A failed request: a code (HTTP status, or one of the codes below) and a message to show.
 */
public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int NETWORK_ERROR = 1001;
    public static final int TIMEOUT = 1002;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    /**
     * Checks run from most to least specific: SocketTimeoutException, ConnectException and
     * UnknownHostException are all IOExceptions, so testing IOException first would hide them; an
     * ApiException passes through unchanged, keeping its HTTP code.
     */
    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT, "网络连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败", e);
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络异常", e);
        }
        return new ApiException(UNKNOWN, e.getMessage() == null ? "未知错误" : e.getMessage(), e);
    }
}

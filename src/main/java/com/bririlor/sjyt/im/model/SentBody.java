package com.bririlor.sjyt.im.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request sent to the push server: a key ("client_bind", "client_message") and its values.
 */
public class SentBody {
    private String key;
    private final Map<String, String> data = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String name, String value) {
        data.put(name, value);
    }

    public Map<String, String> getData() {
        return data;
    }
}

/*
 * Eagerly created singleton map of shared objects. put and get synchronize on the instance, and no
 * method removes entries.
 */
package com.bririlor.sjyt.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-lifetime in-memory cache.
 */
public class CacheMemoryUtils {
    private static final CacheMemoryUtils INSTANCE = new CacheMemoryUtils();
    private final Map<String, Object> cache = new HashMap<>();

    public static CacheMemoryUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized Object get(String key) {
        // Null means either that there is no entry or that a null was stored.
        return cache.get(key);
    }
}

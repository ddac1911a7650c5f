/*
 * One process-wide map from tag to a running request's Disposable, synchronized so callbacks and
 * screens on different threads can share it.
 */
package com.bririlor.sjyt.http.retrofit;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Running requests by tag, so a screen can cancel one.
 */
public class RxActionManagerImpl {
    private static final RxActionManagerImpl INSTANCE = new RxActionManagerImpl();
    private final Map<String, Disposable> maps = new HashMap<>();

    public static RxActionManagerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String tag, Disposable disposable) {
        // A second add with the same tag replaces the first entry without disposing it.
        maps.put(tag, disposable);
    }

    public synchronized void remove(String tag) {
        maps.remove(tag);
    }

    public synchronized void cancel(String tag) {
        // An unknown tag does nothing; an entry is removed even if its request had already ended.
        Disposable disposable = maps.remove(tag);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}

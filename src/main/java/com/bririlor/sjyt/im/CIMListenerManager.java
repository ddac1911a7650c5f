/*
 * dispatch only posts to the main looper, so events reach listeners later, in the order posted,
 * while registration can happen from any thread.
 */
package com.bririlor.sjyt.im;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered listeners, ordered by getEventDispatchOrder, and hands every push event to
 * them on the main thread.
 */
public class CIMListenerManager {
    /**
     * Copy-on-write: a dispatch loop iterates a snapshot, so a listener removed during it still
     * receives that event.
     */
    private static final List<CIMEventListener> listeners = new CopyOnWriteArrayList<>();

    interface Event {
        void fire(CIMEventListener listener);
    }

    public static void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // List.sort is stable, so listeners with equal order keep their registration order.
            listeners.sort(Comparator.comparingInt(CIMEventListener::getEventDispatchOrder));
        }
    }

    public static void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    static void dispatch(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CIMEventListener listener : listeners) {
                    event.fire(listener);
                }
            }
        });
    }
}

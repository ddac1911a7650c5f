// Stand-in for Recovery: an uncaught-exception handler that reports to a callback, optionally restarts the main page, then chains on.
package com.zxy.recovery.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zxy.recovery.callback.RecoveryCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Recovery {
    public enum SilentMode {
        RESTART, RECOVER_ACTIVITY_STACK, RECOVER_ACTIVITY_TOP
    }

    private static final Recovery INSTANCE = new Recovery();
    private boolean debug;
    private boolean recoverStack = true;
    private boolean recoverEnabled = true;
    private Class<?> mainPage;
    private RecoveryCallback callback;
    private boolean silent;
    private SilentMode silentMode = SilentMode.RECOVER_ACTIVITY_STACK;

    public static Recovery getInstance() {
        return INSTANCE;
    }

    public Recovery debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        this.recoverStack = recoverStack;
        return this;
    }

    public Recovery mainPage(Class<?> mainPage) {
        this.mainPage = mainPage;
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        this.recoverEnabled = recoverEnabled;
        return this;
    }

    public Recovery callback(RecoveryCallback callback) {
        this.callback = callback;
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        this.silent = silent;
        this.silentMode = mode;
        return this;
    }

    public void init(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                report(thread, e);
                if (recoverEnabled && mainPage != null) {
                    restart(app);
                }
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private void report(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        if (debug) {
            Log.e("Recovery", trace.toString());
        }
        if (callback == null) {
            return;
        }
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        StackTraceElement[] frames = root.getStackTrace();
        StackTraceElement top = frames.length > 0 ? frames[0] : null;
        callback.stackTrace(trace.toString());
        callback.cause(root.toString());
        callback.exception(thread.getName(), top != null ? top.getClassName() : root.getClass().getName(),
                top != null ? top.getMethodName() : "", top != null ? top.getLineNumber() : -1);
        callback.throwable(e);
    }

    private void restart(Context app) {
        Intent intent = new Intent(app, mainPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This stub launches mainPage straight away even when silent is off, while the Recovery
        // library instead shows its own recovery screen in that case; it also only adds or drops
        // FLAG_ACTIVITY_CLEAR_TASK here rather than rebuilding the saved activity stack.
        if (!silent || silentMode == SilentMode.RESTART || !recoverStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        app.startActivity(intent);
    }
}

package com.bririlor.sjyt.Utils;

import android.app.Application;

/**
 * Keeps the application for the utilities that need a context of their own.
 */
public class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}

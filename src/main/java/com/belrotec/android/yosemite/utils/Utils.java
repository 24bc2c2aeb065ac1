package com.belrotec.android.yosemite.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for the utility classes. init must run before any of them
 * reads the context.
 */
public class Utils {
    private static Application app;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        app = application;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    /**
     * Runs at once on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

/*
 * Lazily creates one wrapper around a private SharedPreferences file and reads or writes long
 * values in it.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file.
 */
public class PrefHelper {
    private static PrefHelper instance;
    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot build two instances. The context comes from Utils,
     * so Utils.init must have run first.
     */
    public static synchronized PrefHelper getInstance() {
        if (instance == null) {
            instance = new PrefHelper(Utils.getAppContext());
        }
        return instance;
    }

    /**
     * 0 when nothing is stored.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background. getLong sees the new value at once, but it may
        // not be on disk yet.
        prefs.edit().putLong(key, value).apply();
    }
}

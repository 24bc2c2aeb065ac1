/*
 * Wraps one private SharedPreferences file, opened by name. Reads fall back to a default, and
 * writes go through apply(), so a read right after a write on the same store already sees the new
 * value.
 */
package com.belrotec.android.yosemite.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Writes are applied in the background.
 */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Alias of get(key, int); both int methods share keys with put(key, int). Reading a key stored
     * as another type throws ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

/*
 * Every public show method ends in the private show(String, int), which posts its work through
 * Utils.runOnUiThread. The static toast field is read and written only inside those posted
 * runnables.
 */
package com.belrotec.android.yosemite.utils;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time, always shown on the main thread. A new toast replaces the one showing.
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(int resId) {
        show(Utils.getAppContext().getString(resId));
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * The showToast forms only forward to show.
     */
    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void cancel() {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }

    private static void show(final String text, final int duration) {
        // Null or empty text is dropped here, before anything is posted, so a missing string shows
        // nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast still showing is cancelled before its replacement is stored, so the
                // new text appears at once and does not wait in a queue behind the old one.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(Utils.getAppContext(), text, duration);
                toast.show();
            }
        });
    }
}

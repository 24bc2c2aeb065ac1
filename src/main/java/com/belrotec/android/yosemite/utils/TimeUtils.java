package com.belrotec.android.yosemite.utils;

public class TimeUtils {

    /**
     * The device clock in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}

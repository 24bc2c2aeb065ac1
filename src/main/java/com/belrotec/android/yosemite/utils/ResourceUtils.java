/*
 * Looks up a string resource through the application context held by Utils.
 */
package com.belrotec.android.yosemite.utils;

public class ResourceUtils {

    public static String getString(int resId) {
        return Utils.getAppContext().getString(resId);
    }
}

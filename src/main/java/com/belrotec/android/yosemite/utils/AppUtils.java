/*
 * Reads the installed app's version through the package manager, using the context stored by
 * Utils, so Utils.init must run first. Both getters share one lookup and fall back when the
 * package is not found.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, from the package manager.
 */
public class AppUtils {

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = Utils.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed lookup reaches this line; the null makes the getters return an empty
            // name and -1.
            return null;
        }
    }
}

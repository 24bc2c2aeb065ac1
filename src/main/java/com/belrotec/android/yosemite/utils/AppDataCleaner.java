package com.belrotec.android.yosemite.utils;

import android.content.Context;

import com.belrotec.android.yosemite.models.UserSession;

import java.io.File;

/**
 * Wipes the app's own data, for example before switching the server environment.
 */
public class AppDataCleaner {

    public static void clearLoginData() {
        UserSession.getInstance().logout();
    }

    public static void clearCache() {
        Context context = Utils.getAppContext();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Clears every preferences file through its editor, so stores already loaded in memory are
     * emptied too.
     */
    public static void clearPreferences() {
        Context context = Utils.getAppContext();
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
    }

    public static void clearFiles() {
        deleteContents(Utils.getAppContext().getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils.deleteFile(file);
        }
    }
}

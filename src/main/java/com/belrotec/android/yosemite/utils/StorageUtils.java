package com.belrotec.android.yosemite.utils;

import android.content.Context;

import com.belrotec.android.yosemite.application.BelrotecApplication;

import java.io.File;

/**
 * Base folders for AppDirs. Reads the context from BelrotecApplication, because AppDirs loads
 * before Utils.init.
 */
public class StorageUtils {

    /**
     * The app's private data folder.
     */
    public static String getDataDir() {
        return BelrotecApplication.getInstance().getApplicationInfo().dataDir;
    }

    /**
     * The app's folder on external storage, or its files folder when there is none.
     */
    public static String getStorageDir() {
        Context context = BelrotecApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}

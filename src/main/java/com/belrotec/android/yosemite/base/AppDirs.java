/*
 * Holds fixed directory paths under the app's data and storage roots, and starts the log upload
 * service. The paths are built once when the class loads, so later changes to the roots are not
 * reflected. uploadLogs flushes the log appender before starting the service so buffered entries
 * reach the files. The two overloads differ only in where the main flag comes from.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.Intent;

import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.AppMode;
import com.belrotec.android.yosemite.utils.StorageUtils;
import com.tencent.mars.xlog.Log;

public class AppDirs {
    private static String coursesDir = StorageUtils.getDataDir() + "/courses";

    private static String logsDir = StorageUtils.getDataDir() + "/logs";
    private static String logsClassDir = StorageUtils.getDataDir() + "/logs_class";

    static {
        String screenshotsDir = StorageUtils.getStorageDir() + "/screenshots";
    }

    private static String apkDir = StorageUtils.getStorageDir() + "/apk";

    public static String getApkDir() {
        return apkDir;
    }

    public static String getCoursesDir() {
        return coursesDir;
    }

    public static String getLogsClassDir() {
        return logsClassDir;
    }

    public static String getLogsDir() {
        return logsDir;
    }

    public static void uploadLogs(Context context) {
        Log.appenderFlush(true);
        // The intent is built with the caller's context but started through the application
        // context.
        Intent intent = new Intent(context, UploadLogService.class);
        intent.putExtra("uid", UserSession.getInstance().getStudentId());
        // Taken from AppMode.isMain() here; the other overload lets the caller choose.
        intent.putExtra("main", AppMode.isMain());
        Utils.getAppContext().startService(intent);
    }

    public static void uploadLogs(Context context, boolean main) {
        Log.appenderFlush(true);
        Intent intent = new Intent(context, UploadLogService.class);
        intent.putExtra("uid", UserSession.getInstance().getStudentId());
        intent.putExtra("main", main);
        Utils.getAppContext().startService(intent);
    }

    /**
     * True for exactly two codes, 0 and 12; every other value counts as failure.
     */
    public static boolean isSuccessCode(int code) {
        return code == 0 || code == 12;
    }

    //获取aappid

    public static String getAppId(){
        return "YOUR_APP_ID";
    }

    public static int getSchemaVersion() {
        return 2;
    }
}

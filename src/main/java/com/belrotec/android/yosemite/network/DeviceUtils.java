/*
 * Static helpers that read package, memory, display and CPU details from Android system services
 * and Build. The package lookups catch NameNotFoundException and return null or 0 instead of
 * throwing. Failures from the other system services pass through to the caller. DeviceInfo.init
 * calls these helpers to fill its fields.
 */
package com.belrotec.android.yosemite.network;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 硬件信息
 */
public class DeviceUtils {

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageinfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MemoryInfo getMemoryInfo(Context context) {
        MemoryInfo memInfo = new MemoryInfo();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills memInfo in place; the same object is then returned to the caller.
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    public static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Height comes first, so a portrait 1080x2340 screen yields "2340x1080". The metrics
        // follow the current orientation of the default display.
        return height + "x" + width;
    }

    public static String getTotalMemory(Context context) {
        MemoryInfo memoryInfo = getMemoryInfo(context);
        if(memoryInfo == null) return "0 B";
        long totalMem = memoryInfo.totalMem;
        // Integer division truncates toward zero. For example, 4080218931 bytes is at least
        // 1073741824, and 4080218931 / 1073741824 gives "3GB". Only the "0 B" result has a space
        // before its unit.
        if(totalMem < 10) return "0 B";
        if(totalMem < 1024) return "< 1 KB";
        if(totalMem < 1024 * 1024) return String.valueOf(totalMem / 1024) + "KB";
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the product does not
        // overflow before it is compared with the long value.
        if(totalMem < 1024 * 1024 * 1024) return String.valueOf(totalMem / (1024 * 1024)) + "MB";
        return String.valueOf(totalMem / (1024 * 1024 * 1024)) + "GB";
    }

    public static int getVersionCode(Context context) {// 获取版本号
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // This reads the int versionCode field and returns 0 when the package cannot be found.
            return packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {// 获取版本号
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isLargeScreen(Context context){
        // The mask keeps only the size bits of screenLayout. Large and xlarge sizes pass the
        // check; small, normal and undefined do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getCpuAbi() {
        String cpuAbi = "";
        // Build.SUPPORTED_ABIS exists only from API 21. On older devices the method falls through
        // to "unknownCPU".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null){
                for (String abi : abis){
                    if (abi != null && abi.length() != 0) {
                        // Each non-empty ABI is appended with a comma after it, for example
                        // "arm64-v8a,armeabi-v7a,".
                        cpuAbi += (abi + ",");
                    }
                }
                if (cpuAbi.length() > 1){
                    cpuAbi.substring(0, cpuAbi.length() - 2);
                }
            }
        }
        // If no ABI was appended, the method returns "unknownCPU" instead of an empty string.
        if (cpuAbi == null || cpuAbi.length() == 0) {
            cpuAbi = "unknownCPU";
        }
        return cpuAbi;
    }
}

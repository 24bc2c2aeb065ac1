/*
 * Reads the channel written into the running app's own APK file. The path comes from the context's
 * ApplicationInfo, and ChannelReader parses that file. When no path is found, no info comes back,
 * and getChannel returns the caller's default.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

/**
 * 读取应用程序 APK 文件中的信息
 */
public final class WalleChannelReader {

    /**
     * 读取信息中的值, 读取不到时返回默认值
     */
    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // A channel info that is present is used even if its channel is null, so the default
        // covers only a missing info.
        if (channelInfo == null) {
            return defaultChannel;
        }

        return channelInfo.getChannel();
    }

    /**
     * 读取当前应用 APK 文件中的信息
     *
     * @param context 用于获取 APK 路径的 Context
     * @return 读取到的信息, APK 路径为空时返回 null
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        
        File file = new File(apkPath);
        
        return ChannelReader.get(file);
    }

    /**
     * 获取 apk 包在文件系统中的路径
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        String apkPath = null;

        // Any throwable here is swallowed, and the path stays null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }

            apkPath = applicationInfo.sourceDir;
        } catch (Throwable e) {
            // ignore
        }

        return apkPath;
    }
}

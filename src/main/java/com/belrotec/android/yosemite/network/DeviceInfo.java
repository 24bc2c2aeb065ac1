/*
 * Collects app and device facts into one process-wide singleton and formats them for request
 * headers and parameters. init must run before the getters that read fields; until then they
 * return null, false or zero. getChannel is filled lazily on first use. getSummary joins every
 * field into a single semicolon-separated key=value string, so any field init has not set appears
 * there as "null" or 0.
 */
package com.belrotec.android.yosemite.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicbunny.R;

public class DeviceInfo {
    private String versionName;
    private long versionCode;
    private String deviceType;
    private String resolution;
    private String osVersion;
    private String cpuAbi;
    private String memory;
    private String model;
    private int product;
    private String channel;
    private boolean isPad;
    private boolean isCompactScreen;

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly constructed instance.
     */
    private volatile static DeviceInfo instance;

    private DeviceInfo() {

    }

    public static DeviceInfo getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        DeviceUtils.getAppName(context);
        versionName = String.valueOf(DeviceUtils.getVersionName(context));
        versionCode = DeviceUtils.getVersionCode(context);
        osVersion = "Android_" + Build.VERSION.RELEASE;
        resolution = DeviceUtils.getResolution(context);
        cpuAbi = DeviceUtils.getCpuAbi();
        cpuAbi = android.os.Build.CPU_ABI;
        memory = DeviceUtils.getTotalMemory(context);
        model = android.os.Build.MODEL;
        product = com.belrotec.android.yosemite.base.AppDirs.getSchemaVersion();

        float screenWidth = com.belrotec.android.yosemite.utils.ScreenUtils.getScreenWidth();
        float screenHeight = com.belrotec.android.yosemite.utils.ScreenUtils.getScreenHeight();
        // The ratio is the long side over the short side, so orientation does not matter. For
        // example, 1080x2340 gives 2.1667 and is not compact, while 1536x2048 gives 1.3333 and is
        // compact.
        float ratio = screenWidth > screenHeight ? screenWidth / screenHeight : screenHeight / screenWidth;
        // screens at 16:9 or longer are not compact
        if (ratio >= 1.7777778f) {
            isCompactScreen = false;
        } else {
            isCompactScreen = true;
        }

        // Large and xlarge screen layouts count as a pad and get the "androidPad" device type.
        isPad = DeviceUtils.isLargeScreen(context);
        if (isPad) {
            deviceType = "androidPad";
        } else {
            deviceType = "android";
        }
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getChannel() {
        // Only a non-empty result is kept, so an empty read is repeated on the next call.
        if (TextUtils.isEmpty(channel)) {
            channel = WalleChannelReader.getChannel(Utils.getContext(), "defaultChannel");
        }
        return channel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppType() {
        String appType = BelrotecApplication.getAppContext().getString(R.string.app_type);
        // The app_type text is followed directly by the OS version, with no separator between
        // them, and then by ";deviceId=" and the id.
        String extra = osVersion + ";deviceId=" + com.belrotec.android.yosemite.utils.DeviceIdUtils.getDeviceId();
        return appType + extra;
    }

    public String getSummary() {
        return "version=" + versionName + ";version_code=" + versionCode + ";device_type=" + deviceType + ";resolution=" + resolution + ";os_version=" + osVersion + ";cpu=" + cpuAbi + ";memory=" + memory + ";model=" + model + ";product=" + product + ";app_channel=" + getChannel();
    }

    public boolean isCompactScreen() {
        return isCompactScreen;
    }

    public String getVersionName() {
        return versionName;
    }
}

package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrotec.android.yosemite.application.BelrotecApplication;

import java.util.UUID;

/**
 * The device id: ANDROID_ID, or a random id kept in preferences when the system gives none.
 * Reads the context from BelrotecApplication, because onCreate asks for it before Utils.init.
 */
public class DeviceIdUtils {
    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = BelrotecApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uuid", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }
}

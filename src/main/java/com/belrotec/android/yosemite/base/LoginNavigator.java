package com.belrotec.android.yosemite.base;

import android.app.Activity;

/**
 * What follows a login on the older screens.
 */
public class LoginNavigator {

    /**
     * Uploads the logs, as LoginActivity does after a login. The upload takes
     * UserSession.getStudentId(), still 0 right after a login, so the zip is named with the device id.
     */
    public static void onLoginSuccess(Activity activity) {
        AppDirs.uploadLogs(activity);
    }
}

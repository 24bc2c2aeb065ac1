package com.belrotec.android.yosemite.base;

import android.app.Activity;

/**
 * What follows a login on the older screens.
 */
public class LoginNavigator {

    /**
     * Uploads the logs, as LoginActivity does after a login, so they reach the server under the
     * logged-in user.
     */
    public static void onLoginSuccess(Activity activity) {
        AppDirs.uploadLogs(activity);
    }
}

/*
 * Chooses the server base URL from a stored environment flag, toggles that flag with a full data
 * wipe and a restart, and marks TextView labels in staging. The flag lives in global preferences
 * under "environment", where 1 (the default) means production and 0 means staging. A
 * yosemite.server system property overrides both environments. textStringIds records the string id
 * each bound view shows.
 */
package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.utils.AppDataCleaner;
import com.belrotec.android.yosemite.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ServerEnvironment {

    /**
     * The map holds strong references to each bound TextView until unbindText removes it.
     */
    private static Map<TextView, Integer> textStringIds = new HashMap<>();

    public static String getBaseUrl() {
        // The yosemite.server setting points both environments at a server on this machine.
        String server = System.getProperty("yosemite.server");
        // The system property is checked first, so it wins whichever environment is stored.
        if (server != null) {
            return server;
        }
        if (getEnvironment() == 0) {
            return "https://staging.app.example";
        }
        return "https://app.example";
    }

    // 0: staging, 1: production
    public static int getEnvironment() {
        return GlobalPrefs.getGlobalPrefs().getInt("environment", 1);
    }

    public static void switchEnvironment() {
        // The flag is read before the wipe, so the toggle is based on the value in effect now.
        int environment = getEnvironment();
        AppDataCleaner.clearLoginData();
        AppDataCleaner.clearCache();
        AppDataCleaner.clearPreferences();
        AppDataCleaner.clearFiles();
        // Only 0 flips to production; any other stored value, such as 5, becomes staging.
        if(environment == 0){
            GlobalPrefs.getGlobalPrefs().putInt("environment", 1);
            ToastUtils.showLong("切换至正式环境，2s后重启程序");
        }else {
            GlobalPrefs.getGlobalPrefs().putInt("environment", 0);
            ToastUtils.showLong("切换至测试环境，2s后重启程序");
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. The 2000 ms delay matches the restart announced in the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BelrotecApplication.getInstance(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BelrotecApplication.getInstance().startActivity(intent);
                // The process is killed after the activity start is requested, so the app comes
                // back as a fresh process that reads the new flag.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    public static void bindText(TextView textView, int stringId) {
        textStringIds.put(textView, stringId);

        // Any stored value other than 1 counts as staging and appends "(Staging)" to the label.
        boolean isProductionEnvironment = ServerEnvironment.getEnvironment() == 1;
        String noEnvironmentText = BelrotecApplication.getAppContext().getResources().getString(stringId);
        if (isProductionEnvironment) {
            textView.setText(noEnvironmentText);
        } else {
            textView.setText(noEnvironmentText + "(Staging)");
        }
    }

    public static void unbindText(TextView textView) {
        textStringIds.remove(textView);
    }
}

/*
 * Static helpers that open GlobalWebActivity on a URL read from a string resource: the child,
 * privacy and protocol pages.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Intent;

import com.belrotec.magicbunny.R;

public class WebPageLauncher {

    /**
     * Each helper uses the same key_web_url extra as MainActivity.openWebPage and sends no title
     * extra.
     */
    public static void openChildWeb(Activity activity) {
        Intent intent = new Intent(activity, GlobalWebActivity.class);
        intent.putExtra("key_web_url", activity.getString(R.string.child_url));
        activity.startActivity(intent);
    }

    public static void openPrivacyWeb(Activity activity) {
        Intent intent = new Intent(activity, GlobalWebActivity.class);
        intent.putExtra("key_web_url", activity.getString(R.string.privacy_url));
        activity.startActivity(intent);
    }

    public static void openProtocolWeb(Activity activity) {
        Intent intent = new Intent(activity, GlobalWebActivity.class);
        intent.putExtra("key_web_url", activity.getString(R.string.protocal_url));
        activity.startActivity(intent);
    }

}

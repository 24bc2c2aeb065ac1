package com.belrotec.android.yosemite.base.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belrotec.android.yosemite.utils.ToastUtils;

/**
 * Opens another app through its schema, e.g. WeChat.
 */
public class ShareHandler {
    private final Activity activity;
    private final Uri uri;

    ShareHandler(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    /**
     * Shows the tips at once and opens the schema after delayMillis. When no installed app takes
     * the schema, the failed text is shown instead.
     */
    public void handleResult(int delayMillis, int tipsRes, final int failedRes) {
        ToastUtils.show(tipsRes);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(failedRes);
                }
            }
        }, delayMillis);
    }
}

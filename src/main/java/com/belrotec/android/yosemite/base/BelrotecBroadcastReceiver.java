package com.belrotec.android.yosemite.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.Log;

/**
 * Forwards each broadcast that has a non-null action to a single listener.
 */
public class BelrotecBroadcastReceiver extends BroadcastReceiver {
    private static String TAG = "BelrotecBroadcastReceiver";

    public interface ActionListener {
        public void onAction(String action, Intent intent);
    }

    private ActionListener listener;

    public BelrotecBroadcastReceiver(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent
     * broadcast.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged even when no listener is set.
        Log.i(TAG, "receive broadcast " + intent.getAction());
        if (listener == null ) {
            return;
        }

        String action = intent.getAction();
        // Broadcasts without an action are logged but not dispatched.
        if (action != null) {
            // dispatch action
            listener.onAction(action, intent);
        }
    }
}

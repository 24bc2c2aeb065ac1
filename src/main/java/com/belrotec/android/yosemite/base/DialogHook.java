/*
 * Hook interface invoked with a Dialog; implementations supply the behavior.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogHook {
    void onDialog(Dialog dialog);
}

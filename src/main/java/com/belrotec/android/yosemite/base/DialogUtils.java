package com.belrotec.android.yosemite.base;

import android.app.Dialog;

/**
 * Dialog helpers for the older screens; the same as BaseApi.dismissDialog.
 */
public class DialogUtils {

    public static void dismiss(Dialog dialog) {
        BaseApi.dismissDialog(dialog);
    }
}

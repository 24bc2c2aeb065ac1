/*
 * Single-method callback that receives a Dialog to act on.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogAction {
    void onDialog(Dialog dialog);
}

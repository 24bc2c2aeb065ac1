/*
 * Callback handed a Dialog; what it does is up to implementations.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogCallback {
    void onDialog(Dialog dialog);
}

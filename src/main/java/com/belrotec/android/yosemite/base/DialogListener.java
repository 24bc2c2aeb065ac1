/*
 * Listener called with a Dialog, with the same single method as its siblings.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;

public interface DialogListener {
    void onDialog(Dialog dialog);
}

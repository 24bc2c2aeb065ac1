/*
 * Handles the buttons of the leave-class dialog. Cancel only dismisses the dialog. Sure first
 * sends a "CloseConfirmCallback" event to the JavaScript bridge, carrying the code this listener
 * was built with, and then dismisses.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.ui.LeaveclassView;

import java.util.HashMap;

class LeaveConfirmListener implements LeaveclassView.ActionListener {
    final InCourseActivity activity;
    final int code;

    LeaveConfirmListener(InCourseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onCancel() {
        activity.leaveDialog.dismiss();
    }

    @Override
    public void onSure() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("code", code);
        activity.jsBridge.notifyJsWithMap(true, "CloseConfirmCallback", args);
        activity.leaveDialog.dismiss();
    }
}

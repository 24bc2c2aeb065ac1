// Stand-in for RxPermissions by tbruyelle (package rxpermissions2, not served by any registry): the
// app only constructs it for an activity; the instance keeps that activity.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }
}

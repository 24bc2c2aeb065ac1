package com.belrotec.android.yosemite.utils;

/**
 * Toasts for the older screens; the same toast as ToastUtils.
 */
public class ToastUtil {
    public static void showToast(String text) {
        ToastUtils.show(text);
    }
}

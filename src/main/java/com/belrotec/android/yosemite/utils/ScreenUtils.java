package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size in pixels (the whole display, bars included) and density.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return getRealSize().x;
    }

    public static int getScreenHeight() {
        return getRealSize().y;
    }

    public static float getDensity() {
        return Utils.getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * The system density over the app's density: 1 unless the app's resources use their own.
     */
    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density / getDensity();
    }

    private static Point getRealSize() {
        WindowManager manager = (WindowManager) Utils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        return point;
    }
}

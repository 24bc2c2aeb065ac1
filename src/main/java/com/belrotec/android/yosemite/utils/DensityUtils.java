package com.belrotec.android.yosemite.utils;

/**
 * dp to pixel conversion with the app's display density.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * ScreenUtils.getDensity() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Floating-point quotient, e.g. bytes divided by 1024 * 1024 * 1024 gives GB.
     */
    public static double divide(long value, int divisor) {
        return (double) value / divisor;
    }
}

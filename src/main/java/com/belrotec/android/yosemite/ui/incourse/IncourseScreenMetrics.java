/*
 * Works out, once at class load, a 16:9 layout box centred on the screen, taking the long side as
 * the width in either orientation. Compact screens use the full long side as width and long * 9 /
 * 16 as height. Other screens use the full short side as height and short * 16 / 9 as width. The
 * px values feed the dp copies and the centring offsets, all divided by the ScreenUtils density.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.utils.ScreenUtils;

public class IncourseScreenMetrics {

    // 短边
    public static final int shortSide = computeShortSide();
    // 长边
    public static final int longSide = computeLongSide();
    // 整体布局 Height (PX)
    public static final int layoutHeight = computeLayoutHeight();
    // 整体布局 Width (PX)
    public static final int layoutWidth = computeLayoutWidth();
    // 屏幕宽高，横屏 (DP)
    public static final int screenWidth = (int) (longSide / ScreenUtils.getDensity());
    /**
     * These dp fields read shortSide, longSide and the layout sizes, so they must stay declared
     * below them. A static field read before its initializer runs gives 0.
     */
    public static final int screenHeight = (int) (shortSide / ScreenUtils.getDensity());
    // 整体布局宽高 (DP)
    public static final int incourseWidth = (int) (layoutWidth / ScreenUtils.getDensity());
    public static final int incourseHeight = (int) (layoutHeight / ScreenUtils.getDensity());

    public static int horizontalOffset() {
        // Example: a 2340x1080 non-compact screen gives layoutWidth 1920 and an offset of (2340 -
        // 1920) / 2 = 210 px.
        return (longSide - layoutWidth) / 2;
    }

    public static int verticalOffset() {
        return (shortSide - layoutHeight) / 2;
    }

    // The two offsets above in dp.
    public static int getHorizontalOffset() {
        return (int) (horizontalOffset() / ScreenUtils.getDensity());
    }

    public static int getVerticalOffset() {
        return (int) (verticalOffset() / ScreenUtils.getDensity());
    }

    public static int computeShortSide(){
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        return height <= width ? height : width;
    }

    public static int computeLongSide(){
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        return height > width ? height : width;
    }

    public static int computeLayoutHeight() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        if(DeviceInfo.getInstance().isCompactScreen()){
            if(height > width){
                // Example: a compact 1600x1200 screen in landscape gives 1600 * 9 / 16 = 900, so
                // verticalOffset is (1200 - 900) / 2 = 150.
                return (int)(height * 9.0f / 16.0f);
            }else {
                return (int)(width * 9.0f / 16.0f);
            }
        }else{
            if (height <= width){
                return height;
            }else {
                return width;
            }
        }
    }

    public static int computeLayoutWidth() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        if(DeviceInfo.getInstance().isCompactScreen()){
            if(height > width){
                return height;
            }else {
                return width;
            }
        }else{
            if(height <= width){
                // Example: a non-compact 1080x1920 portrait screen takes the else branch and gives
                // 1080 * 16 / 9 = 1920.
                return (int)(height * 16.0f / 9.0f);
            }else {
                return (int)(width * 16.0f / 9.0f);
            }
        }
    }

}

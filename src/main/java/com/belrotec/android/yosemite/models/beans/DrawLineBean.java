/*
 * Describes one drawn line segment by a color string, a laser flag and two endpoints in stored
 * units. The coordinate getters do not return what the setters stored: x values are multiplied by
 * ScreenUtils.getScale() and IncourseScreenMetrics.layoutWidth, y values by the same scale and
 * layoutHeight, all read at call time.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.ui.incourse.IncourseScreenMetrics;
import com.belrotec.android.yosemite.utils.ScreenUtils;

public class DrawLineBean {
    private String color;
    private boolean isLaser;
    private float x0;
    private float x1;
    private float y0;
    private float y1;

    public String getColor() {
        return this.color;
    }

    /**
     * With x0 = 0.25, scale 1 and layoutWidth 800 this returns 200; passing that back to setX0
     * would scale it a second time.
     */
    public float getX0() {
        return this.x0 * ScreenUtils.getScale() * IncourseScreenMetrics.layoutWidth;
    }

    public float getX1() {
        return this.x1 * ScreenUtils.getScale() * IncourseScreenMetrics.layoutWidth;
    }

    public float getY0() {
        return this.y0 * ScreenUtils.getScale() * IncourseScreenMetrics.layoutHeight;
    }

    public float getY1() {
        return this.y1 * ScreenUtils.getScale() * IncourseScreenMetrics.layoutHeight;
    }

    public boolean isIsLaser() {
        return this.isLaser;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIsLaser(boolean isLaser) {
        this.isLaser = isLaser;
    }

    public void setX0(float x0) {
        this.x0 = x0;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY0(float y0) {
        this.y0 = y0;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }
}

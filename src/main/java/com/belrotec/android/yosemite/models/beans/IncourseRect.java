/*
 * A mutable box of four ints with no checks. Zero or negative sizes are kept as given, nothing
 * ties the four values together, and a shared instance changed through a setter is changed for
 * every holder.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * A video tile's position and size in layout pixels.
 */
public class IncourseRect {
    private int x;
    private int y;
    private int width;
    private int height;

    public IncourseRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * A graphics Path that also carries its stroke color as a string, which the drawing view parses at
 * draw time.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.graphics.Path;

public class ColoredPath extends Path {
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

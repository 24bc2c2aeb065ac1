package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Gives every item the same spacing in pixels, read from the map keys "top_decoration",
 * "bottom_decoration", "left_decoration" and "right_decoration". A missing key means no space.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = getSpace(TOP_DECORATION);
        outRect.bottom = getSpace(BOTTOM_DECORATION);
        outRect.left = getSpace(LEFT_DECORATION);
        outRect.right = getSpace(RIGHT_DECORATION);
    }

    private int getSpace(String key) {
        Integer space = spaces.get(key);
        return space == null ? 0 : space;
    }
}

package com.belrotec.android.yosemite.models.review;

/**
 * Base of the review item contents; the item's type picks the subclass.
 */
public class ReviewContent {

    private int id;

    public int getId() {
        return id;
    }
}

package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Abstract base holding seventeen public views of the trophy panel; subclasses supply them in
 * constructor parameter order.
 */
public abstract class TrophyPanelBinding extends ViewDataBinding {

    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout contentLayout;
    @NonNull
    public final android.widget.ImageView trophyImage1;
    @NonNull
    public final android.widget.ImageView trophyImage2;
    @NonNull
    public final android.widget.ImageView trophyImage3;
    @NonNull
    public final android.widget.ImageView trophyImage4;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.support.constraint.ConstraintLayout trophyLayout1;
    @NonNull
    public final android.widget.ImageView trophyIcon1;
    @NonNull
    public final android.widget.ImageView trophyIcon2;
    @NonNull
    public final android.widget.ImageView trophyIcon3;
    @NonNull
    public final android.support.constraint.ConstraintLayout trophyLayout2;
    @NonNull
    public final android.widget.ImageView trophyIcon4;
    @NonNull
    public final android.widget.ImageView trophyIcon5;
    @NonNull
    public final android.widget.ImageView trophyIcon6;
    @NonNull
    public final android.widget.ImageView trophyIcon7;
    @NonNull
    public final android.widget.TextView descriptionText;

    /**
     * Parameter names do not match field names, which are the names FragmentCourseInfo reads:
     * content (backBtn) is stored as rootLayout, reportItem as trophyLayout1. Runs of adjacent
     * ImageView parameters mean a swapped argument compiles and shows under the wrong field.
     */
    protected TrophyPanelBinding(Object bindingComponent, View root, int localFieldCount,
            android.support.constraint.ConstraintLayout content,
            android.support.constraint.ConstraintLayout description,
            android.widget.ImageView image1, android.widget.ImageView image2, android.widget.ImageView image3,
            android.widget.ImageView image4, android.widget.TextView message,
            android.support.constraint.ConstraintLayout rootLayout, android.widget.ImageView title,
            android.widget.ImageView title12, android.widget.ImageView title13,
            android.support.constraint.ConstraintLayout panelLayout, android.widget.ImageView title14,
            android.widget.ImageView title15, android.widget.ImageView title16, android.widget.ImageView image5,
            android.widget.TextView title2) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = content;
        this.contentLayout = description;
        this.trophyImage1 = image1;
        this.trophyImage2 = image2;
        this.trophyImage3 = image3;
        this.trophyImage4 = image4;
        this.titleText = message;
        this.trophyLayout1 = rootLayout;
        this.trophyIcon1 = title;
        this.trophyIcon2 = title12;
        this.trophyIcon3 = title13;
        this.trophyLayout2 = panelLayout;
        this.trophyIcon4 = title14;
        this.trophyIcon5 = title15;
        this.trophyIcon6 = title16;
        this.trophyIcon7 = image5;
        this.descriptionText = title2;
    }

}

/*
 * Exposes seven views of a bound layout, including a ViewPager, two Buttons and a TrophyLayout, as
 * public final fields assigned once in the constructor. The superclass constructor runs first,
 * then the fields are filled from the parameters.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ReviewBindingBase extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout backLayout;
    @NonNull
    public final android.widget.Button nextButton;
    @NonNull
    public final android.widget.Button prevButton;
    @NonNull
    public final android.support.v4.view.ViewPager viewPager;
    @NonNull
    public final android.widget.TextView totalTrophyText;
    @NonNull
    public final android.widget.TextView trophyAddText;
    @NonNull
    public final com.belrotec.android.yosemite.ui.review.TrophyLayout trophyLayout;

    /**
     * Four parameters are renamed as fields: reviewBackLayout becomes backLayout, reviewNext
     * becomes nextButton, reviewPrev becomes prevButton and reviewViewpager becomes viewPager.
     */
    protected ReviewBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.widget.FrameLayout reviewBackLayout, android.widget.Button reviewNext,
            android.widget.Button reviewPrev, android.support.v4.view.ViewPager reviewViewpager,
            android.widget.ImageView totalTrophy, android.support.constraint.ConstraintLayout totalTrophyLayout,
            android.widget.TextView totalTrophyText, android.widget.TextView trophyAddText,
            com.belrotec.android.yosemite.ui.review.TrophyLayout trophyLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backLayout = reviewBackLayout;
        // reviewNext and reviewPrev are adjacent Button parameters, so a caller that passes them
        // in reverse compiles, and nextButton then holds the prev view.
        this.nextButton = reviewNext;
        this.prevButton = reviewPrev;
        this.viewPager = reviewViewpager;
        this.totalTrophyText = totalTrophyText;
        this.trophyAddText = trophyAddText;
        this.trophyLayout = trophyLayout;
    }

}

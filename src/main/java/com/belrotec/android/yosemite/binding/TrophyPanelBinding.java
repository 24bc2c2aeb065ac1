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
    public final android.support.constraint.ConstraintLayout content;
    @NonNull
    public final android.support.constraint.ConstraintLayout description;
    @NonNull
    public final android.widget.ImageView image1;
    @NonNull
    public final android.widget.ImageView image2;
    @NonNull
    public final android.widget.ImageView image3;
    @NonNull
    public final android.widget.ImageView image4;
    @NonNull
    public final android.widget.TextView message;
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView title;
    @NonNull
    public final android.widget.ImageView title3;
    @NonNull
    public final android.widget.ImageView title5;
    @NonNull
    public final android.support.constraint.ConstraintLayout panelLayout;
    @NonNull
    public final android.widget.ImageView title6;
    @NonNull
    public final android.widget.ImageView title7;
    @NonNull
    public final android.widget.ImageView title8;
    @NonNull
    public final android.widget.ImageView image5;
    @NonNull
    public final android.widget.TextView title2;

    /**
     * Parameter names do not match field names for five titles: title12 is stored as title3,
     * title13 as title5, title14 as title6, title15 as title7, title16 as title8. Runs of adjacent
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
        this.content = content;
        this.description = description;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.message = message;
        this.rootLayout = rootLayout;
        this.title = title;
        this.title3 = title12;
        this.title5 = title13;
        this.panelLayout = panelLayout;
        this.title6 = title14;
        this.title7 = title15;
        this.title8 = title16;
        this.image5 = image5;
        this.title2 = title2;
    }

}

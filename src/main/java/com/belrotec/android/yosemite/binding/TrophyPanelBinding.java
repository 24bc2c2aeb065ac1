/*
 * Declares seventeen views of a bound layout as public final fields, which the constructor sets
 * once in declaration order. The class is abstract, so a concrete binding must locate the views
 * and pass them up. The fields form a back control, three item groups, a course image and name,
 * and a teacher icon and name.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class TrophyPanelBinding extends ViewDataBinding {

    /**
     * backButton is held as a ConstraintLayout, so code using it works with a layout type, not a
     * Button.
     */
    @NonNull
    public final android.support.constraint.ConstraintLayout backButton;
    /**
     * classItem, reportItem and reviewItem each come with three ImageViews suffixed Image, Over
     * and State, and the parameters list them in that order.
     */
    @NonNull
    public final android.support.constraint.ConstraintLayout classItem;
    @NonNull
    public final android.widget.ImageView classItemImage;
    @NonNull
    public final android.widget.ImageView classItemOver;
    @NonNull
    public final android.widget.ImageView classItemState;
    /**
     * courseImage and courseNameText form one image-and-text pair; teacherIcon and teacherNameText
     * at the end form another.
     */
    @NonNull
    public final android.widget.ImageView courseImage;
    @NonNull
    public final android.widget.TextView courseNameText;
    @NonNull
    public final android.support.constraint.ConstraintLayout reportItem;
    @NonNull
    public final android.widget.ImageView reportItemImage;
    @NonNull
    public final android.widget.ImageView reportItemOver;
    @NonNull
    public final android.widget.ImageView reportItemState;
    @NonNull
    public final android.support.constraint.ConstraintLayout reviewItem;
    @NonNull
    public final android.widget.ImageView reviewItemImage;
    @NonNull
    public final android.widget.ImageView reviewItemOver;
    @NonNull
    public final android.widget.ImageView reviewItemState;
    @NonNull
    public final android.widget.ImageView teacherIcon;
    @NonNull
    public final android.widget.TextView teacherNameText;

    /**
     * Runs of adjacent ImageView parameters mean a swapped argument compiles and shows under the
     * wrong field.
     */
    protected TrophyPanelBinding(Object bindingComponent, View root, int localFieldCount,
            android.support.constraint.ConstraintLayout backButton,
            android.support.constraint.ConstraintLayout classItem,
            android.widget.ImageView classItemImage, android.widget.ImageView classItemOver,
            android.widget.ImageView classItemState, android.widget.ImageView courseImage,
            android.widget.TextView courseNameText,
            android.support.constraint.ConstraintLayout reportItem,
            android.widget.ImageView reportItemImage, android.widget.ImageView reportItemOver,
            android.widget.ImageView reportItemState,
            android.support.constraint.ConstraintLayout reviewItem,
            android.widget.ImageView reviewItemImage, android.widget.ImageView reviewItemOver,
            android.widget.ImageView reviewItemState, android.widget.ImageView teacherIcon,
            android.widget.TextView teacherNameText) {
        // ViewDataBinding receives the component, root and local field count before any field is
        // set.
        super(bindingComponent, root, localFieldCount);
        // Every parameter is stored under its own name, one to one: seventeen fields from
        // seventeen view parameters.
        this.backButton = backButton;
        this.classItem = classItem;
        this.classItemImage = classItemImage;
        this.classItemOver = classItemOver;
        this.classItemState = classItemState;
        this.courseImage = courseImage;
        this.courseNameText = courseNameText;
        this.reportItem = reportItem;
        this.reportItemImage = reportItemImage;
        this.reportItemOver = reportItemOver;
        this.reportItemState = reportItemState;
        this.reviewItem = reviewItem;
        this.reviewItemImage = reviewItemImage;
        this.reviewItemOver = reviewItemOver;
        this.reviewItemState = reviewItemState;
        this.teacherIcon = teacherIcon;
        this.teacherNameText = teacherNameText;
    }

}

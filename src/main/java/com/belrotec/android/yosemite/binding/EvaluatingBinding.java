/*
 * Holds the evaluating view, image and text of an evaluating layout as public final fields, set
 * once by the constructor that subclasses such as ReadBinding call with the views they have found.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class EvaluatingBinding extends ViewDataBinding {

    @NonNull
    public final EvaluatingView evaluatingView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    protected EvaluatingBinding(Object bindingComponent, View root, int localFieldCount, EvaluatingView evaluatingView, ConstraintLayout layout, ImageView imageView, TextView textView) {
        // localFieldCount is passed to ViewDataBinding unchanged, before any field is stored.
        super(bindingComponent, root, localFieldCount);
        this.evaluatingView = evaluatingView;
        this.imageView = imageView;
        this.textView = textView;
    }
}

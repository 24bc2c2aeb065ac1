/*
 * Holds the test screen's text view as a public final field, set by the constructor that
 * subclasses call.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;

public abstract class TestBaseBinding extends ViewDataBinding {


    @NonNull
    public final TextView testView;

    protected TestBaseBinding(Object bindingComponent, View root, int localFieldCount,
                              @NonNull EvaluatingView animationView, @NonNull TextView testView) {
        // ViewDataBinding is initialised before the field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.testView = testView;
    }
}

/*
 * Exposes four ConstraintLayouts of a bound layout as public final fields, set once by the
 * constructor after ViewDataBinding is initialised. The LinearLayout parameter is received but not
 * stored.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ServiceBindingBase extends ViewDataBinding {

    @NonNull
    public final android.support.constraint.ConstraintLayout questionPutLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout serviceDescLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout serviceTeacherLayout;
    @NonNull
    public final android.support.constraint.ConstraintLayout serviceTrophyMallLayout;

    /**
     * Each ConstraintLayout parameter is stored with Layout appended: questionPut becomes
     * questionPutLayout, serviceDesc becomes serviceDescLayout, serviceTeacher becomes
     * serviceTeacherLayout and serviceTrophyMall becomes serviceTrophyMallLayout. All four share a
     * type, so order alone keeps them apart.
     */
    protected ServiceBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout llTwo, android.support.constraint.ConstraintLayout questionPut,
            android.support.constraint.ConstraintLayout serviceDesc,
            android.support.constraint.ConstraintLayout serviceTeacher,
            android.support.constraint.ConstraintLayout serviceTrophyMall) {
        super(bindingComponent, root, localFieldCount);
        this.questionPutLayout = questionPut;
        this.serviceDescLayout = serviceDesc;
        this.serviceTeacherLayout = serviceTeacher;
        this.serviceTrophyMallLayout = serviceTrophyMall;
    }

}

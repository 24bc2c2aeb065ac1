/*
 * Holds a ResetPasswordLayout from a bound layout in a public final field, set by the constructor
 * after ViewDataBinding is initialised.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ResetPasswordBindingBase extends ViewDataBinding {

    @NonNull
    public final com.belrotec.android.yosemite.ui.view.ResetPasswordLayout resetPassword;

    /**
     * Callers pass the ResetPasswordLayout before the ImageView; the two differ in type, so a swap
     * fails to compile.
     */
    protected ResetPasswordBindingBase(Object bindingComponent, View root, int localFieldCount,
            com.belrotec.android.yosemite.ui.view.ResetPasswordLayout resetPassword,
            android.widget.ImageView backBtn) {
        super(bindingComponent, root, localFieldCount);
        this.resetPassword = resetPassword;
    }

}

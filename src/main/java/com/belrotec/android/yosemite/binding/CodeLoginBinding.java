/*
 * Wraps an inflated view tree whose root is a RelativeLayout and passes two of its id-tagged
 * children up to ResetPasswordBindingBase. The public constructor gathers the views into a slot
 * array, and the private one casts each slot into the base constructor before tagging the root and
 * scheduling a first pass. The only state is mDirtyFlags: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reads it, each inside the instance monitor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class CodeLoginBinding extends ResetPasswordBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each value is an index into the array mapBindings returns; index 0 belongs to the root,
        // so child indexes start at 1.
        sViewsWithIds.put(R.id.iconImage, 1);
        sViewsWithIds.put(R.id.codeLoginView, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts nonzero, so hasPendingBindings() returns true even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public CodeLoginBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 3 is one more than the highest index in sViewsWithIds (2), giving every
        // listed view a slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CodeLoginBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Slot 2 feeds the ResetPasswordLayout parameter and slot 1 the ImageView one; each cast
        // checks the slot's type at run time.
        super(bindingComponent, root, 0
                , (com.belrotec.android.yosemite.ui.view.ResetPasswordLayout) bindings[2]
                , (android.widget.ImageView) bindings[1]
                );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain view tag once mapping is done with it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from variables, so a pass only resets the flag to 0.
            mDirtyFlags = 0;
        }
    }

    // true while dirty flags are set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


}

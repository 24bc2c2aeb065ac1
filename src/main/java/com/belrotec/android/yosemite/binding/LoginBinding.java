/*
 * Binds a view tree whose RelativeLayout root is passed into LoginBindingBase as a field, not kept
 * in a private one. Fourteen slots are collected: the root plus thirteen id-tagged children. As in
 * the sibling bindings, the constructor maps, casts, tags and invalidates, and one monitor-guarded
 * long records whether a pass is pending.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class LoginBinding extends LoginBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids come in groups of layout, icon and text: phone at 1 to 3, verifyCode at 4 to 6 and
        // password at 8 to 10, with sendCodeButton at 7 between them.
        sViewsWithIds.put(R.id.phoneLayout, 1);
        sViewsWithIds.put(R.id.phoneIcon, 2);
        sViewsWithIds.put(R.id.phoneText, 3);
        sViewsWithIds.put(R.id.verifyCodeLayout, 4);
        sViewsWithIds.put(R.id.verifyCodeIcon, 5);
        sViewsWithIds.put(R.id.verifyCodeText, 6);
        sViewsWithIds.put(R.id.sendCodeButton, 7);
        sViewsWithIds.put(R.id.passwordLayout, 8);
        sViewsWithIds.put(R.id.passwordIcon, 9);
        sViewsWithIds.put(R.id.passwordText, 10);
        sViewsWithIds.put(R.id.forgetPassword, 11);
        sViewsWithIds.put(R.id.loginButton, 12);
        sViewsWithIds.put(R.id.loginSwitch, 13);
    }

    private long mDirtyFlags = -1L;

    public LoginBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is root slot 0 plus indexes 1 through 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LoginBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Arguments follow the base parameter order, so the slots arrive as 0, 11, 12, 13, 9, 8,
        // 10, 2, 1, 3, 7, 5, 4, 6. Slot 0 is the root itself, cast to RelativeLayout.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[11]
                , (android.widget.Button) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (android.widget.ImageView) bindings[9]
                , (android.support.constraint.ConstraintLayout) bindings[8]
                , (android.widget.EditText) bindings[10]
                , (android.widget.ImageView) bindings[2]
                , (android.support.constraint.ConstraintLayout) bindings[1]
                , (android.widget.EditText) bindings[3]
                , (android.widget.Button) bindings[7]
                , (android.widget.ImageView) bindings[5]
                , (android.support.constraint.ConstraintLayout) bindings[4]
                , (android.widget.EditText) bindings[6]
                );

        // Uses the field the base constructor has just assigned, so this line must follow super.
        // With no mboundView0 in this class, rootLayout is the handle to the root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from data, so the pass leaves the views as they are and only resets
            // the flag.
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
            // Setting 1 overwrites the starting -1; both count as pending.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


}

/*
 * Binds a view tree rooted at a LinearLayout and passes five id-tagged children, four of them
 * ConstraintLayouts, to ServiceBindingBase. The constructor maps them into a six-slot array, casts
 * each, clears the root's tag, attaches itself to the root and schedules a pass. mDirtyFlags is
 * the only state, and every access to it goes through the instance monitor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class ServiceBinding extends ServiceBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 5 follow this order; the length 6 below adds the root at 0.
        sViewsWithIds.put(R.id.service_teacher, 1);
        sViewsWithIds.put(R.id.service_desc, 2);
        sViewsWithIds.put(R.id.service_trophy_mall, 3);
        sViewsWithIds.put(R.id.ll_two, 4);
        sViewsWithIds.put(R.id.question_put, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ServiceBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ServiceBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Slots arrive as 4, 5, 2, 1, 3 to match the base parameters. Slots 5, 2, 1 and 3 are all
        // ConstraintLayouts, so the casts cannot catch a crossed pair among them.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[4]
                , (android.support.constraint.ConstraintLayout) bindings[5]
                , (android.support.constraint.ConstraintLayout) bindings[2]
                , (android.support.constraint.ConstraintLayout) bindings[1]
                , (android.support.constraint.ConstraintLayout) bindings[3]
                );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's plain tag once mapping has read it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // A pass binds nothing, so it just marks the binding clean.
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

/*
 * Binds the test view layout to TestBaseBinding. mapBindings fills a 3-slot array from the
 * ConstraintLayout root: slot 0 is the root, slot 1 the EvaluatingView and slot 2 the TextView.
 * The private constructor casts these slots and passes them up. No expressions are bound, so
 * mDirtyFlags under this object's lock is the only state, set by invalidateAll() and cleared by
 * executeBindings().
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;
import com.belrotec.magicbunny.R;

public class TestViewBinding extends TestBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 and 2 index the array that mapBindings returns; slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.animationView, 1);
        sViewsWithIds.put(R.id.testView, 2);
    }

    /**
     * Every bit is set, so hasPendingBindings() is true before the first executeBindings().
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mRootView;


    public TestViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: two mapped views plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    // No expressions to bind; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the 1L that invalidateAll() writes.
            if (this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only the flag write is held under the lock.
            this.mDirtyFlags = 1L;
        }
        // Called after the lock is released to schedule executeBindings().
        this.requestRebind();
    }

    private TestViewBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // animationView maps to 1 and testView to 2, so objects[1] and objects[2] are passed in
        // that order.
        super(bindingComponent, root, 0, (EvaluatingView) objects[1], (TextView) objects[2]);
        this.mRootView = (ConstraintLayout) objects[0];
        // Clears the root's plain tag before setRootTag() links this binding to root.
        this.mRootView.setTag(null);
        this.setRootTag(root);
        // Comes last so the fields are set before a rebind is requested.
        this.invalidateAll();
    }
}

/*
 * Binds the course list page layout. mapBindings fills a 10-slot array from the ConstraintLayout
 * root, with slot 0 the root and slots 1 to 9 set by sViewsWithIds, and the private constructor
 * casts each slot and passes it to CourseListBaseBinding. No expressions are bound. mDirtyFlags,
 * guarded by this object's lock, is the only state: invalidateAll() sets it, executeBindings()
 * clears it and hasPendingBindings() reads it.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView;
import com.belrotec.magicbunny.R;

public class CourseListPageBinding extends CourseListBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The layout has no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Slots 1 to 9 index the array that mapBindings returns; slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_content, 1);
        sViewsWithIds.put(R.id.courseList, 2);
        sViewsWithIds.put(R.id.courseListEmpty, 3);
        sViewsWithIds.put(R.id.courseListEmptyText, 4);
        sViewsWithIds.put(R.id.courseListFailed, 5);
        sViewsWithIds.put(R.id.refreshFailedImg, 6);
        sViewsWithIds.put(R.id.refreshFailedText, 7);
        sViewsWithIds.put(R.id.refreshFailedBtn, 8);
        sViewsWithIds.put(R.id.unlogin, 9);
    }

    /**
     * -1L sets every bit, so hasPendingBindings() reports true until executeBindings() resets it.
     * invalidateAll() sets 1L, which makes hasPendingBindings() true again.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mRootView;


    public CourseListPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: nine mapped views plus the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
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
            // Any set bit means pending, so both -1L and 1L report true.
            if (this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that the reader and executeBindings() use.
            this.mDirtyFlags = 1L;
        }
        // Requested after the lock is released, so the monitor is not held while the rebind is
        // scheduled.
        this.requestRebind();
    }

    private CourseListPageBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Casts follow the superclass parameter order. For example, refreshFailedBtn maps to 8, so
        // objects[8] becomes the Button argument, while main_content from slot 1 fills the
        // CoordinatorLayout parameter in fifth place.
        super(bindingComponent, root, 0, (LRecyclerView) objects[2], (LinearLayout) objects[3], (TextView) objects[4], (LinearLayout) objects[5], (CoordinatorLayout) objects[1], (Button) objects[8], (ImageView) objects[6], (TextView) objects[7], (LinearLayout) objects[9]);
        this.mRootView = (ConstraintLayout) objects[0];
        // Clears the root's plain tag before setRootTag() links this binding to root.
        this.mRootView.setTag(null);
        this.setRootTag(root);
        // Runs only after every field has been assigned.
        this.invalidateAll();
    }
}

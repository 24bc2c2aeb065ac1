/*
 * Binds a view tree rooted at a ConstraintLayout, gathering ten id-tagged descendants into an
 * eleven-slot array and handing them to CourseListBindingBase. Construction maps the views, casts
 * them into the base, tags the root and schedules a first pass. After that, mDirtyFlags alone
 * records whether a pass is pending, and it is guarded by the instance monitor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class CourseListBinding extends CourseListBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers need not follow the base constructor's parameter order: main_content takes
        // slot 1 but is the fifth view argument.
        sViewsWithIds.put(R.id.main_content, 1);
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.courseList, 3);
        sViewsWithIds.put(R.id.courseListEmpty, 4);
        sViewsWithIds.put(R.id.courseListFailed, 5);
        sViewsWithIds.put(R.id.refreshFailedImg, 6);
        sViewsWithIds.put(R.id.refreshFailedText, 7);
        sViewsWithIds.put(R.id.refreshFailedBtn, 8);
        sViewsWithIds.put(R.id.unlogin, 9);
        sViewsWithIds.put(R.id.topTitle, 10);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public CourseListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots hold the root at 0 plus indexes 1 through 10 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CourseListBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Arguments follow the base signature, so the slots arrive as 2, 3, 4, 5, 1, 8, 6, 7, 10,
        // 9. Slots 4, 5 and 9 are all LinearLayouts, so a misplaced index among them still passes
        // its cast but lands in the wrong field.
        super(bindingComponent, root, 0
                , (android.support.design.widget.AppBarLayout) bindings[2]
                , (com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (android.support.design.widget.CoordinatorLayout) bindings[1]
                , (android.widget.Button) bindings[8]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[9]
                );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Drops the plain tag on the root view once mapBindings has used it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No variables feed this layout, so a pass does nothing but reset the flag;
            // hasPendingBindings then reports false until invalidateAll runs again.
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
        // Any nonzero value counts as dirty, and 1 replaces the starting -1.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


}

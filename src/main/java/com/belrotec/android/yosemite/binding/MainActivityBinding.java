/*
 * Binds the main screen layout. mapBindings fills a 6-slot array from the ConstraintLayout root:
 * slot 0 is the root, and slots 1 to 5 hold the logged-out and logged-in layouts, the navigation
 * bar and its container, and the view pager. The private constructor casts these slots and passes
 * them to MainTabsBinding. Nothing is bound by expression, so the only state is mDirtyFlags:
 * invalidateAll() sets it and executeBindings() clears it.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.belrotec.magicbunny.R;

public class MainActivityBinding extends MainTabsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 5 in the mapBindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.unlogin, 1);
        sViewsWithIds.put(R.id.login, 2);
        sViewsWithIds.put(R.id.navigationBarLayout, 3);
        sViewsWithIds.put(R.id.navigationBar, 4);
        sViewsWithIds.put(R.id.viewPager, 5);
    }

    /**
     * Every bit is set at creation, so hasPendingBindings() is true before any executeBindings()
     * call.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mRootView;


    public MainActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: five mapped views plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    // No expressions to bind; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Reads the flags under the same lock that executeBindings() and invalidateAll() use to write
     * them.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true.
            this.mDirtyFlags = 1L;
        }
        // Called outside the lock to schedule executeBindings().
        this.requestRebind();
    }

    private MainActivityBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // For example, login maps to 2, so objects[2] becomes loginLayout and is passed first,
        // while unlogin from slot 1 comes fourth as unloginLayout.
        super(bindingComponent, root, 0, (ConstraintLayout) objects[2], (TabLayout) objects[4], (LinearLayout) objects[3], (ConstraintLayout) objects[1], (ViewPager) objects[5]);
        this.mRootView = (ConstraintLayout) objects[0];
        // Clears the root's plain tag; setRootTag() then attaches this binding to root.
        this.mRootView.setTag(null);
        this.setRootTag(root);
        // Leaves the flags at 1L, so hasPendingBindings() is true until executeBindings() runs.
        this.invalidateAll();
    }
}

/*
 * Gives the fragment typed access to the views of its layout, found once when the binding is made.
 * The public constructor lets mapBindings walk the root and place each tagged view, and each id
 * listed in sViewsWithIds, into a slot of an Object array. The private constructor then casts each
 * slot to its field. The layout has no variables, so the dirty-flag methods only track whether a
 * rebind is pending.
 */
package com.belrotec.android.yosemite.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView;
import com.belrotec.magicbunny.R;

/**
 * Binds fragment_mycourse_list, the older course list: the list under a collapsing app bar, a
 * back-to-top button and the empty, error and login-tip states.
 */
public class FragmentMyCourseListBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings resolves every view from this layout alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the CoordinatorLayout root, so the mapped ids take slots 1 to 7.
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.backToTopButton, 3);
        sViewsWithIds.put(R.id.emptyView, 4);
        sViewsWithIds.put(R.id.errorView, 5);
        sViewsWithIds.put(R.id.retryButton, 6);
        sViewsWithIds.put(R.id.loginTipView, 7);
    }

    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final LRecyclerView recyclerView;
    @NonNull
    public final ImageView backToTopButton;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final LinearLayout errorView;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final LinearLayout loginTipView;
    @NonNull
    private final CoordinatorLayout mRootView;

    /**
     * Bit 0 marks a pending rebind: invalidateAll sets it and executeBindings clears it, both
     * under this object's lock.
     */
    private long mDirtyFlags = -1L;

    public FragmentMyCourseListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentMyCourseListBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // The 0 is the number of observable fields this binding watches.
        super(bindingComponent, root, 0);
        this.appBarLayout = (AppBarLayout) objects[1];
        this.recyclerView = (LRecyclerView) objects[2];
        this.backToTopButton = (ImageView) objects[3];
        this.emptyView = (LinearLayout) objects[4];
        this.errorView = (LinearLayout) objects[5];
        this.retryButton = (Button) objects[6];
        this.loginTipView = (LinearLayout) objects[7];
        this.mRootView = (CoordinatorLayout) objects[0];
        // mapBindings has already found the root, so its tag is cleared.
        this.mRootView.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        this.setRootTag(root);
        // Sets the flag and schedules the first executeBindings.
        this.invalidateAll();
    }

    // No expressions to bind; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    /**
     * True from construction until the first executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}

/*
 * Binds a view tree rooted at a FrameLayout that holds three TrophyView children, passing them to
 * BaseReviewTrophyBinding. The constructor maps a four-slot array, casts each slot, clears the
 * root's tag, attaches itself to the root and schedules a first pass. A single long, guarded by
 * the instance monitor, then records whether a pass is still pending.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class TopTrophiesBinding extends BaseReviewTrophyBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // top_trophy1 to top_trophy3 take slots 1 to 3, so the slot number matches the id's digit.
        sViewsWithIds.put(R.id.top_trophy1, 1);
        sViewsWithIds.put(R.id.top_trophy2, 2);
        sViewsWithIds.put(R.id.top_trophy3, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TopTrophiesBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the root plus the three trophies.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TopTrophiesBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // All three arguments are TrophyViews, so the casts cannot catch a swapped slot; the order
        // 1, 2, 3 keeps each argument position matching its id's digit.
        super(bindingComponent, root, 0
                , (com.belrotec.android.yosemite.ui.review.TrophyView) bindings[1]
                , (com.belrotec.android.yosemite.ui.review.TrophyView) bindings[2]
                , (com.belrotec.android.yosemite.ui.review.TrophyView) bindings[3]
                );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root view's plain tag after mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No values are bound, so the pass only resets the flag.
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
            // Written under this monitor, like every access to the flag, so hasPendingBindings()
            // never sees a torn 64-bit value; requestRebind() runs only after the lock is released.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


}

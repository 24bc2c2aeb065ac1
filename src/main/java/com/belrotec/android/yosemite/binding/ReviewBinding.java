/*
 * Binds a view tree rooted at a ConstraintLayout, collecting nine id-tagged children into a
 * ten-slot array for ReviewBindingBase. The constructor casts each slot into the base, clears the
 * root's tag, attaches the binding to the root and schedules a first pass. From then on,
 * mDirtyFlags, read and written only under the instance monitor, tracks whether a pass is pending.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class ReviewBinding extends ReviewBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Indexes run 1 to 9 in the order listed; slot 0 stays for the root.
        sViewsWithIds.put(R.id.review_viewpager, 1);
        sViewsWithIds.put(R.id.review_back_layout, 2);
        sViewsWithIds.put(R.id.review_prev, 3);
        sViewsWithIds.put(R.id.review_next, 4);
        sViewsWithIds.put(R.id.trophyLayout, 5);
        sViewsWithIds.put(R.id.totalTrophyLayout, 6);
        sViewsWithIds.put(R.id.totalTrophy, 7);
        sViewsWithIds.put(R.id.totalTrophyText, 8);
        sViewsWithIds.put(R.id.trophyAddText, 9);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ReviewBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 10 covers the root plus the nine listed ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ReviewBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Arguments follow the base order, giving slots 2, 4, 3, 1, 7, 6, 8, 9, 5. Next (4) comes
        // before prev (3), and both are Buttons, so crossing them passes the casts and swaps the
        // two fields.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[3]
                , (android.support.v4.view.ViewPager) bindings[1]
                , (android.widget.ImageView) bindings[7]
                , (android.support.constraint.ConstraintLayout) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (com.belrotec.android.yosemite.ui.review.TrophyLayout) bindings[5]
                );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's plain tag now that mapping is finished.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are evaluated, so the pass only resets the flag.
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

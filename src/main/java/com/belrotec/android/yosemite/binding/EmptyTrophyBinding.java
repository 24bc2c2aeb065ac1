/*
 * Binds a view tree rooted at a ConstraintLayout and passes three id-tagged children, an animation
 * view and two ImageViews, to EmptyTrophyBindingBase. The constructor maps the views, casts them,
 * tags the root and schedules a pass. mDirtyFlags is then the only record of whether a pass is
 * pending, and every read and write of it is made under the instance monitor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class EmptyTrophyBinding extends EmptyTrophyBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // emptyTrophy, trophy and animateTrophy take slots 1 to 3, and the array length 4 below
        // covers them plus the root.
        sViewsWithIds.put(R.id.emptyTrophy, 1);
        sViewsWithIds.put(R.id.trophy, 2);
        sViewsWithIds.put(R.id.animateTrophy, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public EmptyTrophyBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EmptyTrophyBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // The Lottie view from slot 3 comes first because the base lists it first. The two
        // ImageView slots, 1 then 2, share a type, so swapping them would not fail a cast.
        super(bindingComponent, root, 0
                , (com.airbnb.lottie.LottieAnimationView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root view's plain tag after mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // A pass here applies no values; clearing the flag is its whole effect.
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

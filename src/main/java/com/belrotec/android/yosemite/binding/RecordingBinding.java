/*
 * Binds the recording screen layout to RecordingBaseBinding. mapBindings fills a 7-slot array from
 * the ConstraintLayout root, with slot 0 the root and slots 1 to 6 taken from sViewsWithIds. The
 * private constructor casts these slots and passes them in the superclass parameter order. No
 * expressions are bound, so the only state is mDirtyFlags, guarded by this object's lock, which
 * invalidateAll() sets and executeBindings() clears.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrotec.android.yosemite.ui.CircularProgressView;
import com.belrotec.magicbunny.R;

public class RecordingBinding extends RecordingBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 6 in the mapBindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recordingView, 1);
        sViewsWithIds.put(R.id.recordingStop, 2);
        sViewsWithIds.put(R.id.recordingProgress, 3);
        sViewsWithIds.put(R.id.evaluatingView, 4);
        sViewsWithIds.put(R.id.replay, 5);
        sViewsWithIds.put(R.id.guide, 6);
    }

    /**
     * -1L sets every bit, so hasPendingBindings() reports pending work until executeBindings()
     * zeroes it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mRootView;


    public RecordingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: six mapped views plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    // No expressions to bind; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @SuppressWarnings( "RedundantIfStatement" )
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, -1L or 1L, reports pending work.
            if(this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock that executeBindings() and hasPendingBindings() also use.
            this.mDirtyFlags = 1L;
        }
        // Called after the lock is released to schedule executeBindings().
        this.requestRebind();
    }

    private RecordingBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // The superclass order differs from the slot order. For example, evaluatingView maps to 4,
        // so objects[4] is passed first, while recordingView from slot 1 comes fifth. The stop
        // control is cast only to View.
        super(bindingComponent, root, 0,
                (LottieAnimationView) objects[4], (ImageView) objects[6], (CircularProgressView) objects[3],
                (View) objects[2], (LottieAnimationView) objects[1], (ImageView) objects[5]);

        this.mRootView = (ConstraintLayout) objects[0];
        // Clears the root's plain tag; setRootTag() then attaches this binding to root.
        this.mRootView.setTag(null);
        this.setRootTag(root);
        // Last step: the flags become 1L, so hasPendingBindings() is true until executeBindings()
        // clears them.
        this.invalidateAll();
    }
}

/*
 * Binds a read screen layout to EvaluatingBinding. mapBindings fills a 5-slot array from the
 * ConstraintLayout root: slot 0 is the root, and slots 1 to 4 hold the animation view, content
 * layout, image and text. The private constructor casts these slots in the superclass parameter
 * order. No expressions are bound, so mDirtyFlags under this object's lock is the only state, set
 * by invalidateAll() and cleared by executeBindings().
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
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.review.EvaluatingView;
import com.belrotec.magicbunny.R;

public class ReadBinding extends EvaluatingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 4 index the array that mapBindings returns; slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.animationView, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.readImg, 3);
        sViewsWithIds.put(R.id.readText, 4);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() is true before the first
     * executeBindings(). invalidateAll() later uses 1L, and hasPendingBindings() only checks for
     * nonzero.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mRootView;


    public ReadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: four mapped views plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    // No expressions to bind; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that executeBindings() and invalidateAll() use to write it.
            if (mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Called once the lock is released, to schedule executeBindings().
        requestRebind();
    }

    private ReadBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // For example, animationView maps to 1, so objects[1] is cast to EvaluatingView and passed
        // first; readImg in slot 3 becomes the ImageView argument.
        super(bindingComponent, root, 0, (EvaluatingView) objects[1], (ConstraintLayout) objects[2], (ImageView) objects[3], (TextView) objects[4]);

        mRootView = (ConstraintLayout) objects[0];
        // Clears the root's plain tag before setRootTag() links this binding to root.
        mRootView.setTag(null);
        setRootTag(root);
        // Comes last so every field is set before a rebind is requested.
        invalidateAll();
    }
}

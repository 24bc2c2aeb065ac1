/*
 * Binds a course item layout of 17 id-mapped views plus its ConstraintLayout root and hands them
 * to the TrophyPanelBinding constructor in that class's parameter order. The public constructor
 * has ViewDataBinding.mapBindings walk the root and fill an 18-slot array: slot 0 is the root and
 * slots 1 to 17 follow sViewsWithIds. The private constructor then casts each slot and passes it
 * up. No expressions are bound, so the only state is mDirtyFlags, guarded by this object's lock:
 * invalidateAll() sets it, executeBindings() clears it and hasPendingBindings() reads it.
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

import com.belrotec.magicbunny.R;

public class CourseItemBinding extends TrophyPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for
        // the root, so numbering starts at 1 and ends at 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 1);
        sViewsWithIds.put(R.id.classItemState, 2);
        sViewsWithIds.put(R.id.classItem, 3);
        sViewsWithIds.put(R.id.classItemImage, 4);
        sViewsWithIds.put(R.id.classItemOver, 5);
        sViewsWithIds.put(R.id.reportItemState, 6);
        sViewsWithIds.put(R.id.reportItem, 7);
        sViewsWithIds.put(R.id.reportItemImage, 8);
        sViewsWithIds.put(R.id.reportItemOver, 9);
        sViewsWithIds.put(R.id.reviewItemState, 10);
        sViewsWithIds.put(R.id.reviewItem, 11);
        sViewsWithIds.put(R.id.reviewItemImage, 12);
        sViewsWithIds.put(R.id.reviewItemOver, 13);
        sViewsWithIds.put(R.id.courseImg, 14);
        sViewsWithIds.put(R.id.courseName, 15);
        sViewsWithIds.put(R.id.teacherIcon, 16);
        sViewsWithIds.put(R.id.teacherName, 17);
    }

    /**
     * Every bit is set, so hasPendingBindings() reports pending work until executeBindings() first
     * clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;


    public CourseItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 18 is the slot count: 17 mapped views plus the root in slot 0, so the highest index
        // used below is 17.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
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
            // Any nonzero value counts as pending, whether it is the initial -1L or the 1L written
            // by invalidateAll().
            if(this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only the flag write is held under the lock that executeBindings() and
            // hasPendingBindings() also take.
            this.mDirtyFlags = 1L;
        }
        // Called after the lock is released; ViewDataBinding uses it to schedule a later
        // executeBindings().
        this.requestRebind();
    }

    private CourseItemBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Arguments follow the superclass parameter order, not the id numbering. For example,
        // classItem maps to 3, so objects[3] is cast to ConstraintLayout and passed second, after
        // backBtn from slot 1. A view whose real type differs from its cast throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (ConstraintLayout) objects[1], (ConstraintLayout) objects[3], (ImageView) objects[4], (ImageView) objects[5], (ImageView) objects[2], (ImageView) objects[14], (TextView) objects[15], (ConstraintLayout) objects[7], (ImageView) objects[8], (ImageView) objects[9], (ImageView) objects[6], (ConstraintLayout) objects[11], (ImageView) objects[12], (ImageView) objects[13], (ImageView) objects[10], (ImageView) objects[16], (TextView) objects[17]);

        this.mboundView0 = (ConstraintLayout) objects[0];
        // Clears the root view's plain tag; setRootTag() then attaches this binding to root so it
        // can be looked up from the view.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Comes last so every field is assigned before a rebind is requested.
        this.invalidateAll();
    }
}

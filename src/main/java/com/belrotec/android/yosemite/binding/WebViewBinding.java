/*
 * Binds a view tree rooted at a LinearLayout and hands three id-tagged children to
 * WebViewBindingBase: a ConstraintLayout, a TextView and a ProgressWebView. The constructor maps
 * them into a four-slot array, casts each slot, clears the root's tag, attaches itself to the root
 * and schedules a pass. mDirtyFlags, guarded by the instance monitor, is the only state.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belrotec.magicbunny.R;

public class WebViewBinding extends WebViewBindingBase {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the LinearLayout root; the backBtn view in slot 1 is what the base stores as
        // backButton.
        sViewsWithIds.put(R.id.backBtn, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public WebViewBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 4 is the root plus slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WebViewBinding(android.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            Object[] bindings) {
        // Slot 1 is cast to ConstraintLayout, so the backBtn view in the layout must be a
        // ConstraintLayout or a subclass, or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.support.constraint.ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (com.belrotec.android.yosemite.ui.webview.ProgressWebView) bindings[3]
                );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the plain tag on the root once mapping has used it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    // clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No data feeds these views, so the pass only clears the flag.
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
            // Any nonzero value marks the binding dirty.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


}

/*
 * Binds the main layout. The public constructor lets mapBindings fill a five-slot array with the
 * root ConstraintLayout and four id-mapped views. The private constructor passes the container,
 * navigation bar, bar layout and popup views to BaseMainBinding. It then clears the root's tag,
 * records the binding on the root and calls invalidateAll. The three methods below share
 * dirtyFlags and guard it with the same lock.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrotec.magicbunny.R;

public class MainBindingImpl extends BaseMainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsById = new SparseIntArray();

  static {
    viewsById.put(R.id.navigationBarLayout, 1);
    viewsById.put(R.id.navigationBar, 2);
    viewsById.put(R.id.mainContainer, 3);
    viewsById.put(R.id.popup, 4);
  }

  /**
   * -1 makes hasPendingBindings() return true until executeBindings() sets it to 0.
   */
  private long dirtyFlags = -1;

  @NonNull
  private final ConstraintLayout rootLayout;

  public MainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: index 0 for the root and indices 1 to 4 for the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsById));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // The constructor's call here replaces the initial -1 with 1; both are nonzero, so the
        // binding stays pending until executeBindings runs.
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private MainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base parameter order is container, bar, bar layout, popup, so the slots are passed as 3,
    // 2, 1, 4.
    super(bindingComponent, root, 0, (FrameLayout) bindings[3], (TabLayout) bindings[2], (LinearLayout) bindings[1], (FrameLayout) bindings[4]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}

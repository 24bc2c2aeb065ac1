/*
 * Binds the class report layout. The public constructor lets mapBindings collect the root and five
 * id-mapped views into an array. The private constructor hands those views to the base class,
 * clears the root's tag, records the binding on the root and marks it dirty. executeBindings binds
 * nothing and only resets dirtyFlags to 0 under the same lock that hasPendingBindings and
 * invalidateAll use.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belrotec.magicbunny.R;

public class ClassReportBindingImpl extends BaseClassReportBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsById = new SparseIntArray();

  static {
    // Each value is the array slot mapBindings fills for that id; slot 0 is reserved for the root
    // layout.
    viewsById.put(R.id.titleBar, 1);
    viewsById.put(R.id.backBtn, 2);
    viewsById.put(R.id.reportImg, 3);
    viewsById.put(R.id.shareLayout, 4);
    viewsById.put(R.id.shareBtn, 5);
  }

  /**
   * -1 makes hasPendingBindings() return true until executeBindings() sets it to 0.
   */
  private long dirtyFlags = -1;

  @NonNull
  private final ConstraintLayout rootLayout;

  public ClassReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 6 is slot 0 for the root plus the five ids mapped to slots 1 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsById));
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
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private ClassReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to fit the base constructor; for example, bindings[2], the backBtn view,
    // becomes backButton, and bindings[5], the shareBtn view, becomes shareButton.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[2], (ImageView) bindings[3], (Button) bindings[5], (CardView) bindings[4], (ConstraintLayout) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}

/*
 * Binds the total trophy layout. mapBindings fills a five-slot array with the root RelativeLayout
 * and four id-mapped views. The private constructor passes the four views to
 * BaseTotalTrophyBinding, keeps the root in its own field, clears the root's tag, records the
 * binding on the root and calls invalidateAll. dirtyFlags is the only state, written by
 * executeBindings and invalidateAll and read by hasPendingBindings under one lock.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.magicbunny.R;

public class TotalTrophyBindingImpl extends BaseTotalTrophyBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsById = new SparseIntArray();

  static {
    // Slots 1 to 4 for these ids; slot 0 holds the root.
    viewsById.put(R.id.totalTrophyLayout, 1);
    viewsById.put(R.id.totalTrophy, 2);
    viewsById.put(R.id.totalTrophyText, 3);
    viewsById.put(R.id.trophyAddText, 4);
  }

  /**
   * -1 makes hasPendingBindings() return true until executeBindings() sets it to 0.
   */
  private long dirtyFlags = -1;

  @NonNull
  private final RelativeLayout rootLayout;

  public TotalTrophyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus the four ids above.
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
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private TotalTrophyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed as 2, 1, 3, 4 to match the base order of image, layout, total text and add
    // text.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (ConstraintLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[4]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}

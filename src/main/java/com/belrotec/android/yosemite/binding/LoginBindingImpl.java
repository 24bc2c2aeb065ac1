/*
 * Binds the login layout. mapBindings gathers the root and seven id-mapped views into an
 * eight-slot array, and the private constructor passes them to BaseLoginBinding in the order its
 * parameters expect. It then clears the root's tag, records this binding on the root and calls
 * invalidateAll. The dirty flag is the only state; executeBindings clears it, invalidateAll sets
 * it to 1 and requests a rebind, and hasPendingBindings reports whether it is nonzero.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.view.LoginLayout;
import com.belrotec.magicbunny.R;

public class LoginBindingImpl extends BaseLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsById = new SparseIntArray();

  static {
    // Slots 1 to 7 follow this order; slot 0 holds the root RelativeLayout.
    viewsById.put(R.id.title, 1);
    viewsById.put(R.id.iconImage, 2);
    viewsById.put(R.id.codeLoginView, 3);
    viewsById.put(R.id.protocalButton, 4);
    viewsById.put(R.id.btnProtocal, 5);
    viewsById.put(R.id.btnPrivacy, 6);
    viewsById.put(R.id.btnChildPrivacy, 7);
  }

  /**
   * -1 makes hasPendingBindings() report pending work until executeBindings() clears it to 0.
   */
  private long dirtyFlags = -1;

  @NonNull
  private final RelativeLayout rootLayout;

  public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root plus the seven ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsById));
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

  /**
   * super must run first, so the root cast and tag reset follow it; invalidateAll comes last, so
   * the dirty flag is set and a rebind requested only after every field is assigned.
   */
  private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[7], (Button) bindings[6], (Button) bindings[5], (LoginLayout) bindings[3], (ImageView) bindings[2], (Button) bindings[4], (TextView) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}

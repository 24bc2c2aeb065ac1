/*
 * Binds the reset password layout. mapBindings fills a twelve-slot array with the root and eleven
 * id-mapped views, and the private constructor passes every slot, root included, to
 * BaseResetPasswordBinding. It then clears the root's tag through the inherited rootLayout field,
 * records the binding on the root and marks it dirty. executeBindings only clears dirtyFlags, and
 * hasPendingBindings reports whether it is still nonzero.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrotec.magicbunny.R;

public class ResetPasswordBindingImpl extends BaseResetPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsById = new SparseIntArray();

  static {
    // phoneText, verifyCodeText and passwordText in slots 3, 6 and 10 are the views the base class
    // exposes as phoneInput, verifyCodeInput and passwordInput.
    viewsById.put(R.id.phoneLayout, 1);
    viewsById.put(R.id.phoneIcon, 2);
    viewsById.put(R.id.phoneText, 3);
    viewsById.put(R.id.verifyCodeLayout, 4);
    viewsById.put(R.id.verifyCodeIcon, 5);
    viewsById.put(R.id.verifyCodeText, 6);
    viewsById.put(R.id.sendCodeButton, 7);
    viewsById.put(R.id.passwordLayout, 8);
    viewsById.put(R.id.passwordIcon, 9);
    viewsById.put(R.id.passwordText, 10);
    viewsById.put(R.id.loginButton, 11);
  }

  /**
   * -1 has every bit set, so hasPendingBindings() reports pending work until executeBindings()
   * clears it to 0.
   */
  private long dirtyFlags = -1;

  public ResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: the root at index 0 plus the eleven ids at 1 to 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsById));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // The read takes the same lock as executeBindings and invalidateAll, so a flag written on
    // another thread is seen here.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets the flag under the lock and calls requestRebind() only after releasing it.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private ResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Unlike the other bindings in this package, the root view at bindings[0] goes to the base
    // constructor, and the next statement reaches it through the inherited rootLayout field.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (Button) bindings[11], (ImageView) bindings[9], (ConstraintLayout) bindings[8], (EditText) bindings[10], (ImageView) bindings[2], (ConstraintLayout) bindings[1], (EditText) bindings[3], (Button) bindings[7], (ImageView) bindings[5], (ConstraintLayout) bindings[4], (EditText) bindings[6]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}

/*
 * Abstract binding base for the reset password form. It exposes the root layout, the phone,
 * verification code and password inputs, and the send code and login buttons as public final
 * fields. All of them are assigned once from the arguments a subclass constructor passes.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class BaseResetPasswordBinding extends ViewDataBinding {
  /**
   * ResetPasswordBindingImpl declares no root field of its own, so this inherited field is the one
   * it clears the tag on after construction.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final Button sendCodeButton;

  @NonNull
  public final EditText verifyCodeInput;

  protected BaseResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, Button loginButton, ImageView passwordIcon,
      ConstraintLayout passwordLayout, EditText passwordInput, ImageView phoneIcon,
      ConstraintLayout phoneLayout, EditText phoneInput, Button sendCodeButton,
      ImageView verifyCodeIcon, ConstraintLayout verifyCodeLayout, EditText verifyCodeInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.sendCodeButton = sendCodeButton;
    this.verifyCodeInput = verifyCodeInput;
  }
}

/*
 * Abstract binding base for the login layout that exposes three link buttons, the LoginLayout code
 * login view, an icon image and a title text as public final fields, each set once from the
 * subclass constructor's arguments.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.view.LoginLayout;

public abstract class BaseLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button childPrivacyButton;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final Button protocolButton;

  @NonNull
  public final LoginLayout codeLoginView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * LoginBindingImpl fills these from its bindings array, so childPrivacyButton, privacyButton and
   * protocolButton receive the views mapped to btnChildPrivacy, btnPrivacy and btnProtocal, and
   * titleText the one mapped to title.
   */
  protected BaseLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button childPrivacyButton, Button privacyButton, Button protocolButton,
      LoginLayout codeLoginView, ImageView iconImage, Button protocalButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childPrivacyButton = childPrivacyButton;
    this.privacyButton = privacyButton;
    this.protocolButton = protocolButton;
    this.codeLoginView = codeLoginView;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }
}

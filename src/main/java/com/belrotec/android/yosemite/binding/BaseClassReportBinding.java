/*
 * Abstract binding base for the class report layout that exposes the back button, report image and
 * share button as public final view fields, each assigned once from the arguments a subclass
 * constructor passes.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public abstract class BaseClassReportBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backButton;

  @NonNull
  public final ImageView reportImage;

  @NonNull
  public final Button shareButton;

  protected BaseClassReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backButton, ImageView reportImage, Button shareButton,
      CardView shareLayout, ConstraintLayout titleBar) {
    // ViewDataBinding receives the component, root and local field count first; the view fields
    // are stored only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.reportImage = reportImage;
    this.shareButton = shareButton;
  }
}

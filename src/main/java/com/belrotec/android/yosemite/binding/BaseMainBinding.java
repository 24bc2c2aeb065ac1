/*
 * Abstract binding base for the main layout that exposes the navigation bar TabLayout as its one
 * public field, set from the subclass constructor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class BaseMainBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout navigationBar;

  protected BaseMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout mainContainer, TabLayout navigationBar, LinearLayout navigationBarLayout,
      FrameLayout popup) {
    super(_bindingComponent, _root, _localFieldCount);
    // MainBindingImpl supplies bindings[2] here, the view mapped from R.id.navigationBar.
    this.navigationBar = navigationBar;
  }
}

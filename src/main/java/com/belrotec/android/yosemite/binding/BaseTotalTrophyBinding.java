/*
 * Abstract binding base for the total trophy layout whose constructor forwards only the component,
 * root and local field count to ViewDataBinding, exposing no view fields.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseTotalTrophyBinding extends ViewDataBinding {
  protected BaseTotalTrophyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView totalTrophy, ConstraintLayout totalTrophyLayout, TextView totalTrophyText,
      TextView trophyAddText) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

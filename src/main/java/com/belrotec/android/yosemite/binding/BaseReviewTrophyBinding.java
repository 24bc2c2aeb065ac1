/*
 * Abstract binding base holding three TrophyView fields, first, second and third, each assigned
 * once from the arguments a subclass constructor passes.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.belrotec.android.yosemite.ui.review.TrophyView;

public abstract class BaseReviewTrophyBinding extends ViewDataBinding {
  @NonNull
  public final TrophyView firstTrophy;

  @NonNull
  public final TrophyView secondTrophy;

  @NonNull
  public final TrophyView thirdTrophy;

  protected BaseReviewTrophyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TrophyView firstTrophy, TrophyView secondTrophy, TrophyView thirdTrophy) {
    // The three views are stored in the order they are given, with no reordering.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTrophy = firstTrophy;
    this.secondTrophy = secondTrophy;
    this.thirdTrophy = thirdTrophy;
  }
}

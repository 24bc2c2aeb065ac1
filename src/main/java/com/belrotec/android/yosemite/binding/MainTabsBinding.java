/*
 * Holds the main screen's login and logged-out layouts, tab bar and view pager as public final
 * fields. The constructor sets them once, and subclasses such as MainActivityBinding call it with
 * the views they have found.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public abstract class MainTabsBinding extends ViewDataBinding {


    @NonNull
    public final ConstraintLayout loginLayout;
    @NonNull
    public final TabLayout navigationBar;

    @NonNull
    public final ConstraintLayout unloginLayout;
    @NonNull
    public final ViewPager viewPager;

    protected MainTabsBinding(Object bindingComponent, View root, int localFieldCount,
                              ConstraintLayout loginLayout, TabLayout navigationBar, LinearLayout navigationBarLayout, ConstraintLayout unloginLayout, ViewPager viewPager) {

        // ViewDataBinding is initialised before the fields are assigned, and localFieldCount is
        // passed through unchanged.
        super(bindingComponent, root, localFieldCount);
        this.loginLayout = loginLayout;
        this.navigationBar = navigationBar;

        this.unloginLayout = unloginLayout;
        this.viewPager = viewPager;
    }
}

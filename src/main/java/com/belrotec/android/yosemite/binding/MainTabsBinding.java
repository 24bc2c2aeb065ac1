package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base for the main screen layout, holding the tab bar, the pager and two alternative layouts.
 * Fields are assigned once and never change.
 */
public abstract class MainTabsBinding extends ViewDataBinding {


    @NonNull
    public final ConstraintLayout loginLayout;
    @NonNull
    public final TabLayout navigationBar;

    @NonNull
    public final ConstraintLayout unloginLayout;
    @NonNull
    public final ViewPager viewPager;

    /**
     * The trailing 1 in parameter names separates them from the fields. unlogin1 is stored as
     * unloginLayout.
     */
    protected MainTabsBinding(Object bindingComponent, View root, int localFieldCount,
                              ConstraintLayout loginLayout1, TabLayout navigationBar1, LinearLayout navigationBarLayout1, ConstraintLayout unlogin1, ViewPager viewPager1) {

        super(bindingComponent, root, localFieldCount);
        this.loginLayout = loginLayout1;
        this.navigationBar = navigationBar1;

        this.unloginLayout = unlogin1;
        this.viewPager = viewPager1;
    }
}

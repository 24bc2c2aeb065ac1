/*
 * Exposes seven views of a bound layout as public final fields, each assigned once by the
 * constructor from views a subclass has already located. The ViewDataBinding constructor runs
 * first, and then each field is filled from its parameter. Seven of the ten view parameters are
 * kept as fields.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class CourseListBindingBase extends ViewDataBinding {

    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView courseList;
    @NonNull
    public final android.widget.LinearLayout courseListEmpty;
    @NonNull
    public final android.widget.LinearLayout courseListFailed;
    @NonNull
    public final android.widget.Button refreshFailedButton;
    @NonNull
    public final android.widget.RelativeLayout topTitle;
    @NonNull
    public final android.widget.LinearLayout unlogin;

    /**
     * Two fields carry names that differ from their parameters: appbar is stored as appBar, and
     * refreshFailedBtn as refreshFailedButton.
     */
    protected CourseListBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.support.design.widget.AppBarLayout appbar,
            com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView courseList,
            android.widget.LinearLayout courseListEmpty, android.widget.LinearLayout courseListFailed,
            android.support.design.widget.CoordinatorLayout mainContent, android.widget.Button refreshFailedBtn,
            android.widget.ImageView refreshFailedImg, android.widget.TextView refreshFailedText,
            android.widget.RelativeLayout topTitle, android.widget.LinearLayout unlogin) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appbar;
        this.courseList = courseList;
        // courseListEmpty and courseListFailed share a type and sit side by side, so a caller that
        // swaps them still compiles, and each field then holds the other view.
        this.courseListEmpty = courseListEmpty;
        this.courseListFailed = courseListFailed;
        this.refreshFailedButton = refreshFailedBtn;
        this.topTitle = topTitle;
        this.unlogin = unlogin;
    }

}

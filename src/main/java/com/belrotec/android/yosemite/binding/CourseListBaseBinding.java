/*
 * Holds the views that a course list page exposes: the list, the empty, failed and logged-out
 * layouts, the empty-state text and the retry button. A subclass finds these views and passes them
 * to the constructor, which stores them in public final fields that stay fixed for the life of the
 * binding.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerView;

public abstract class CourseListBaseBinding extends ViewDataBinding {

    @NonNull
    public final LRecyclerView courseList;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final LinearLayout failedLayout;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final LinearLayout unloginLayout;

    protected CourseListBaseBinding(Object bindingComponent, View root, int localFieldCount, LRecyclerView courseList, LinearLayout emptyLayout, TextView emptyText, LinearLayout failedLayout, CoordinatorLayout mainContent, Button retryButton, ImageView refreshFailedImg, TextView refreshFailedText, LinearLayout unloginLayout) {
        // ViewDataBinding is set up first, with localFieldCount giving how many observable fields
        // the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.courseList = courseList;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.failedLayout = failedLayout;
        this.retryButton = retryButton;
        this.unloginLayout = unloginLayout;
    }
}

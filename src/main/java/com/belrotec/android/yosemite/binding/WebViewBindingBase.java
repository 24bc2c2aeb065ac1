package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class WebViewBindingBase extends ViewDataBinding {

    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final com.belrotec.android.yosemite.ui.webview.ProgressWebView webView;

    /**
     * Subclasses must pass rootLayout, titleText and webView in this order, with rootLayout a
     * ConstraintLayout.
     */
    protected WebViewBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.support.constraint.ConstraintLayout rootLayout, android.widget.TextView titleText,
            com.belrotec.android.yosemite.ui.webview.ProgressWebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.webView = webView;
    }

}

/*
 * Exposes a back control, a title TextView and a ProgressWebView of a bound layout as public final
 * fields, each assigned once in the constructor after ViewDataBinding is initialised. Each
 * parameter is stored under its own name.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class WebViewBindingBase extends ViewDataBinding {

    @NonNull
    public final android.support.constraint.ConstraintLayout backButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final com.belrotec.android.yosemite.ui.webview.ProgressWebView webView;

    /**
     * Subclasses must pass backButton, titleText and webView in this order, with backButton a
     * ConstraintLayout.
     */
    protected WebViewBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.support.constraint.ConstraintLayout backButton, android.widget.TextView titleText,
            com.belrotec.android.yosemite.ui.webview.ProgressWebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.titleText = titleText;
        this.webView = webView;
    }

}

package com.belrotec.android.yosemite.ui.lrecyclerview.interfaces;

/**
 * Called when the list is pulled down past the refresh threshold and released.
 */
public interface OnRefreshListener {
    void onRefresh();
}

package com.belrotec.android.yosemite.ui.lrecyclerview.interfaces;

import android.view.View;

/**
 * Item click on an LRecyclerViewAdapter; position is the position in the wrapped adapter.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

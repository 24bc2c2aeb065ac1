/*
 * Click handler that hides the activity's retry button, then hands the text it was built with to
 * updateClassState.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final InCourseActivity activity;
    final String text;

    ButtonClickListener(InCourseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        activity.retryButton.setVisibility(View.INVISIBLE);
        activity.updateClassState(text);
    }
}

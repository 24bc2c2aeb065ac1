/*
 * Click handler that hides the activity's retry button and asks the activity to fetch class
 * information again through getClassInfo.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.view.View;

class ClassOverClickListener implements View.OnClickListener {

    final InCourseActivity activity;

    ClassOverClickListener(InCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.retryButton.setVisibility(View.INVISIBLE);
        activity.getClassInfo();
    }
}

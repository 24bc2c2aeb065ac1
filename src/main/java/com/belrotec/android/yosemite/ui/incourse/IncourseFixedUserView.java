/*
 * Fixed user tile that pairs an online-state image with an IncourseOperationView. bindUser passes
 * the user on to the operation view and then picks the image from the user's role and online
 * state. Role 1 gets teacher images, and any other role gets student images. The operation view is
 * hidden while the user is offline, and updateVolume passes straight through to it.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.magicbunny.R;

public class IncourseFixedUserView extends RelativeLayout implements UserStateView {

    private IncourseOperationView operationView;
    private ImageView onlineState;

    public IncourseFixedUserView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incourse_fixeduserview, this, true);
        operationView = findViewById(R.id.fixedview_operation);
        onlineState = findViewById(R.id.fixedview_onlineState);
    }

    /**
     * Exposed so that callers can attach an OperationListener to the inner view.
     */
    public IncourseOperationView getOperationView() {
        return operationView;
    }

    public IncourseFixedUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseFixedUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void bindUser(IncourseUserInfoBean user) {
        // Bound before the online check, so the texts are current even while the operation view is
        // hidden.
        operationView.bindUser(user);
        if (user.isOnline()) {
            if (user.getUserRole() == 1) {
                onlineState.setImageResource(R.drawable.teacher_classin);
            } else {
                onlineState.setImageResource(R.drawable.student_up);
            }
            operationView.setVisibility(VISIBLE);
        } else {
            // For example, an offline user with role 1 and isClassOver true shows
            // teacher_classover, while an offline user with role 0 shows student_offline_noword.
            if (user.getUserRole() == 1) {
                if (user.isClassOver()) {
                    onlineState.setImageResource(R.drawable.teacher_classover);
                } else {
                    onlineState.setImageResource(R.drawable.teacher_offline);
                }
            } else {
                onlineState.setImageResource(R.drawable.student_offline_noword);
            }
            operationView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updateVolume(int volume, boolean isAudioOn) {
        operationView.updateVolume(volume, isAudioOn);
    }
}

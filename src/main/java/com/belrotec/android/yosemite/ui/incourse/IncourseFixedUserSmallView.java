/*
 * Compact user badge that shows a name and a trophy count over a rounded, translucent background.
 * bindUser, from UserStateView, fills in the texts and shows or hides the whole badge depending on
 * whether the user is online. updateVolume has no effect here. onClick forwards a click to the
 * OperationListener supplied through setOperationListener, reporting it as an audio click.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicbunny.R;

public class IncourseFixedUserSmallView extends RelativeLayout implements UserStateView, View.OnClickListener {

    private TextView userName;
    private TextView trophyText;

    private RelativeLayout cupLayout;

    private IncourseOperationView.OperationListener operationListener;

    public IncourseFixedUserSmallView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incourse_fixedusersmallview, this, true);
        userName = findViewById(R.id.small_username);
        trophyText = findViewById(R.id.operation_usercupnum);
        cupLayout = findViewById(R.id.operation_cup);

        View backgroundView = findViewById(R.id.background);
        // Scale factor relative to a reference height of 375.
        float k = IncourseScreenMetrics.incourseHeight / 375.0F;
        GradientDrawable background = new GradientDrawable();
        // The radius is half of a 20-unit height scaled by k, truncated to an int before halving
        // and then multiplied by density. For example, k = 1.55 gives 31 / 2 = 15 by integer
        // division, which is 30 px at density 2.
        background.setCornerRadius((int) (20 * k) / 2 * ScreenUtils.getDensity());
        background.setColor(BelrotecApplication.getAppContext().getResources().getColor(R.color.color_alpha));
        backgroundView.setBackground(background);
    }

    /**
     * setOperationListener must be called before any click arrives, or this throws
     * NullPointerException.
     */
    @Override
    public void onClick(View view) {
        operationListener.onAudioClick();
    }

    public void setOperationListener(IncourseOperationView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public IncourseFixedUserSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseFixedUserSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void bindUser(IncourseUserInfoBean user) {
        userName.setText(user.getUserName());
        trophyText.setText(String.valueOf(user.getTrophy()));

        // INVISIBLE keeps each view's layout space, so neighbouring views do not shift when a user
        // goes offline.
        if (user.isOnline()) {
            userName.setVisibility(VISIBLE);
            cupLayout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            userName.setVisibility(INVISIBLE);
            cupLayout.setVisibility(INVISIBLE);
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updateVolume(int volume, boolean isAudioOn) {

    }
}

/*
 * Row that shows a user's name, trophy count and an audio-level icon. bindUser fills in the texts
 * and hides the trophy group for any role other than 0. updateVolume picks the icon drawable by
 * name at run time. Taps on the audio icon go to the OperationListener set through
 * setOperationListener.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.magicbunny.R;

import java.util.Locale;

public class IncourseOperationView extends RelativeLayout implements View.OnClickListener {

    private OperationListener listener;

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private TextView usernameText;
    private ImageView audioIcon;
    private RelativeLayout cupLayout;
    private TextView cupCountText;

    public IncourseOperationView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incourse_operationview, this, true);

        usernameText = findViewById(R.id.operation_username);
        audioIcon = findViewById(R.id.operation_useraudio);
        cupLayout = findViewById(R.id.operation_cup);
        cupCountText = findViewById(R.id.operation_usercupnum);
        audioIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.operation_useraudio) {
            // The listener has to be set before the icon is tapped.
            listener.onAudioClick();
        }
    }

    public interface OperationListener {
        void onAudioClick();
    }

    public IncourseOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseOperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bindUser(IncourseUserInfoBean user) {
        // Role 0 shows trophies; other roles still get the count text, but the group holding it is
        // hidden.
        if (user.getUserRole() == 0) {
            cupCountText.setText(String.valueOf(user.getTrophy()));
        } else {
            cupLayout.setVisibility(INVISIBLE);
            cupCountText.setText(String.valueOf(user.getTrophy()));
        }
        usernameText.setText(user.getUserName());
    }

    public void updateVolume(int volume, boolean isAudioOn) {
        String drawableName;
        if (isAudioOn) {
            // Builds names such as volume_3 for a volume of 3; Locale.US keeps the digits ASCII.
            // getIdentifier returns 0 when no drawable has that name.
            drawableName = String.format(Locale.US, "volume_%d", volume);
        } else {
            drawableName = "volume_off";
        }
        int bitmapId = BelrotecApplication.getAppContext().getResources().getIdentifier(drawableName, "drawable", BelrotecApplication.getAppContext().getPackageName());
        audioIcon.setImageResource(bitmapId);
    }
}

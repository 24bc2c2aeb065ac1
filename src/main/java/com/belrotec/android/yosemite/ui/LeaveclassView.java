/*
 * A confirmation dialog that shows a title with either sure and cancel buttons or a single sure
 * button, and reports the choice to an ActionListener. show stores the listener, title and type,
 * then opens the dialog; onCreate binds the views and applies those values through updateView.
 * startCountDown runs an optional five-second timer that rewrites the title every second and calls
 * onSure when it expires. Any button click cancels that timer.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.magicbunny.R;

public class LeaveclassView extends ActivityDialog implements View.OnClickListener {

    private ImageView sureButton;
    private ImageView cancelButton;
    private TextView titleText;
    private ImageView oneSureButton;
     private ActionListener listener;
    private String title;
    private DialogType dialogType;

    public enum DialogType {
        DialogTypeDefault, // 默认为两个按钮
        DialogTypeone // 只有一个确认按钮
    }

    public LeaveclassView(Context context) {
        super(context);

    }

    /**
     * Needs the views bound in onCreate. A null type leaves the buttons' visibility as it was.
     */
    private void updateView() {
        titleText.setText(title);

        if (dialogType == DialogType.DialogTypeDefault) {
            sureButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            oneSureButton.setVisibility(View.INVISIBLE);
        } else if (dialogType == DialogType.DialogTypeone) {
            sureButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            oneSureButton.setVisibility(View.VISIBLE);
        }

    }
    private LeaveCountDownTimer countDownTimer;

    public void startCountDown(){
        // Five seconds in total, with a tick every second.
        countDownTimer = new LeaveCountDownTimer(5 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_surebutton:
            case R.id.common_onesurebutton:
                // The listener is set only by show, so clicks assume the dialog was opened through
                // that method.
                listener.onSure();
                break;

            case R.id.common_cancelbutton:
                listener.onCancel();
                break;
            default:
                break;
        }
        // Stopping the countdown after any click keeps onFinish from calling onSure a second time.
        if (countDownTimer!= null)
        countDownTimer.cancel();
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    protected class LeaveCountDownTimer extends CountDownTimer {
        public LeaveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows the seconds left by integer division plus one. For example, 4300 ms remaining
            // gives 4 + 1 = 5, and 800 ms gives 1.
            titleText.setText(String.format("课程已经结束啦，%s秒后将自动退出教室。", String.valueOf(millisUntilFinished / 1000 + 1)));

        }

        @Override
        public void onFinish() {
            listener.onSure();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflateContent(savedInstanceState, R.layout.dialog_common);
        sureButton = rootView.findViewById(R.id.common_surebutton);
        cancelButton = rootView.findViewById(R.id.common_cancelbutton);
        titleText = rootView.findViewById(R.id.common_titleText);
        oneSureButton = rootView.findViewById(R.id.common_onesurebutton);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        oneSureButton.setOnClickListener(this);
        updateView();

    }


    public void show(DialogType type, String title, ActionListener listener) {
        this.listener = listener;
        this.title = title;
        dialogType = type;
        // Before onCreate has run the views are not yet bound; onCreate then calls updateView
        // itself with the values stored here.
        if (titleText != null) {
            updateView();
        }
        show();
    }

    public interface ActionListener {
        void onCancel();

        void onSure();
    }

}

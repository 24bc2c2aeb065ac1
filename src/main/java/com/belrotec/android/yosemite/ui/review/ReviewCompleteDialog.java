package com.belrotec.android.yosemite.ui.review;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;

/**
 * End-of-review dialog; state 1 shows the exit action with the trophy image, any other state the
 * go-to-complete action.
 */
public class ReviewCompleteDialog extends ActivityDialog {

    private Activity activity;
    private TextView exitText;
    private ImageView completeImage;
    private int state = 1;
    private OnCompleteActionListener actionListener;
    private boolean started = false;

    public interface OnCompleteActionListener {

        void onAction(int state);
    }

    public ReviewCompleteDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * The views exist only after onCreate, so this does nothing until onStart. A state set earlier
     * is kept and applied in onStart.
     */
    private void updateStateViews() {
        if (!started) {
            return;
        }

        if (state == 1) {
            exitText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.review_exit_icon), null, null, null);
            exitText.setCompoundDrawablePadding(DensityUtils.dpToPx(4.0F));
            exitText.setText(R.string.review_complete_exit);
            completeImage.setImageResource(R.mipmap.review_complete_trophy);
        } else {
            exitText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.mipmap.review_goto_complete_icon), null, null, null);
            exitText.setCompoundDrawablePadding(DensityUtils.dpToPx(4.0F));
            exitText.setText(R.string.review_goto_complete);
            completeImage.setImageResource(R.mipmap.review_not_finish_tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View content = inflateContent(savedInstanceState, R.layout.dialog_review_complete);
        content.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReviewCompleteDialog.this.dismiss();
            }
        });

        exitText = content.findViewById(R.id.exitTxt);
        completeImage = content.findViewById(R.id.completeImg);

        content.findViewById(R.id.exitLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the state shown at the time of the click.
                if (actionListener != null) {
                    actionListener.onAction(state);
                }
            }
        });
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the refresh, because updateStateViews returns early while it is
        // false.
        started = true;
        updateStateViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setOnActionListener(OnCompleteActionListener listener) {
        actionListener = listener;
    }

    /**
     * Can be called before or after the dialog is shown; the views are updated at once only while
     * it is started.
     */
    public void setState(int state) {
        this.state = state;
        updateStateViews();
    }
}

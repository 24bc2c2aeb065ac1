/*
 * Shows a download panel that cannot be cancelled, with a title, a message, a progress bar and
 * retry and close buttons, and passes the two button taps to an ApkDownloadListener set by the
 * caller. The setters write straight into views found in onCreate, so they only have an effect
 * once the dialog has been created.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.magicbunny.R;

public class ApkDownloadDialog extends ActivityDialog implements View.OnClickListener {

    private Button retryButton;
    private ImageButton closeButton;
    private ProgressBar downloadProgress;

    private TextView titleView;
    private TextView messageView;

    public interface ApkDownloadListener {
        void onRetry();
        void onClose();
    }

    private ApkDownloadListener listener;

    public ApkDownloadDialog(Context context){
        super(context);
    }

    /**
     * Like the other setters, a call made before onCreate has assigned the views is dropped
     * without notice, not deferred.
     */
    public void setMessage(String message){
        if(messageView != null){
            messageView.setText(message);
        }
    }

    /**
     * ProgressBar keeps the value within its own range, so out-of-range values are clamped rather
     * than rejected.
     */
    public void setProgress(int progress){
        if(downloadProgress != null){
            downloadProgress.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id. The listener is called without a null check, so
        // setListener must be called before the buttons can be pressed.
        if(v.getId() == R.id.apk_retryButton){
            listener.onRetry();
        } else if (v.getId() == R.id.apk_close_btn){
            listener.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = this.inflateContent(savedInstanceState, R.layout.apk_download_dialog);
        retryButton = view.findViewById(R.id.apk_retryButton);
        closeButton = view.findViewById(R.id.apk_close_btn);
        downloadProgress = view.findViewById(R.id.apk_download_bar);
        titleView = view.findViewById(R.id.apk_titleView);
        messageView = view.findViewById(R.id.apk_textView);
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With cancel turned off, back presses and outside taps do not close the dialog. Closing
        // goes through the close button and the listener.
        setCancelable(false);
    }

    public void setRetryVisibility(int visibility){
        if(retryButton != null){
            retryButton.setVisibility(visibility);
        }
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }
}

/*
 * Runs a course download popup that shows the course picture, the topic and a progress bar,
 * switches to a failure panel on error, and stops the download held by JoinClassManager when the
 * user closes or cancels it. bindCourse opens the dialog and resets it to the downloading state,
 * updateProgress moves the bar, and showDownloadFailed switches panels. The download button asks
 * JoinClassManager to download again. hideCourseInfo works whether it is called before or after
 * the views exist, because onCreate also honours its flag.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.magicbunny.R;

public class CourseDownloadDialog extends ActivityDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private ImageButton closeButton;
    private ImageView statusImage;
    private View downloadView;
    private ImageView courseImage;
    private TextView courseName;
    private ProgressBar progressBar;
    private TextView downloadingText;
    private View failedView;
    private Button downloadButton;

    private AiCourseInfo courseInfo;
    /**
     * Read by onCreate, so a hideCourseInfo call made before the dialog is created still takes
     * effect.
     */
    private boolean showCourseInfo = true;


    public CourseDownloadDialog(Context context){
        super(context);
    }

    public void bindCourse(AiCourseInfo courseInfo){
        this.courseInfo = courseInfo;
        // The view fields below are used without null checks, so onCreate must have set them by
        // the time showSafely returns.
        this.showSafely();
        this.statusImage.setImageResource(R.mipmap.download);
        this.downloadView.setVisibility(View.VISIBLE);
        this.failedView.setVisibility(View.GONE);
        // Glide is skipped when the owning activity is unavailable; the topic and progress resets
        // below still run.
        if (!BaseApi.isActivityUnavailable(activity))
            Glide.with(activity)
                    .load(this.courseInfo.getPicture())
                    .into(this.courseImage);
        this.courseName.setText(this.courseInfo.getTopic());
        this.progressBar.setProgress(0);
        this.downloadingText.setText(R.string.courseware_download);
    }

    public void hideCourseInfo(){
        this.showCourseInfo = false;
        if(this.courseImage != null && this.courseName != null){
            this.courseImage.setVisibility(View.GONE);
            this.courseName.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the close button. The listener in onCancel covers the back-key path, since a plain
     * dismiss does not raise a cancel event.
     */
    public void cancelDownloadAndDismiss(){
        JoinClassManager.getInstance().cancelDownload();
        this.dismiss();
    }

    /**
     * Unlike cancelDownloadAndDismiss, this dismisses without cancelling the download.
     */
    public void closeDialog() {
        if (downloadView != null && failedView != null) {
            downloadView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
        }
        this.dismiss();
    }

    /**
     * Registered in onCreate, so cancelling the dialog, for example with the back key, also stops
     * the download.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        JoinClassManager.getInstance().cancelDownload();
    }

    @Override
    public void onClick(View v) {
        if(v == this.closeButton){
            this.cancelDownloadAndDismiss();
        } else if(v == this.downloadButton){
            JoinClassManager.getInstance().redownload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = this.inflateContent(savedInstanceState, R.layout.download_dialog);
        this.closeButton = view.findViewById(R.id.close_btn);
        this.statusImage = view.findViewById(R.id.download_status);
        this.downloadView = view.findViewById(R.id.download);
        this.courseImage = view.findViewById(R.id.course_img);
        this.courseName = view.findViewById(R.id.course_name);
        this.progressBar = view.findViewById(R.id.download_bar);
        this.downloadingText = view.findViewById(R.id.downloading_text);
        this.failedView = view.findViewById(R.id.download_failed);
        this.downloadButton = view.findViewById(R.id.download_btn);
        if(!showCourseInfo){
            this.courseImage.setVisibility(View.GONE);
            this.courseName.setVisibility(View.GONE);
        }
        this.closeButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setOnCancelListener(this);
    }

    public void updateProgress(float progress, long leftSize, boolean isCode) {
        // progress is a fraction that is scaled to a whole percent by truncation, so 0.456 becomes
        // 45. That value feeds both the bar and the format argument of the chosen string.
        int progressInt = (int) (progress * 100);
        int resId;
        // isCode chooses between two text resources, and each takes the percentage as its format
        // argument.
        if (isCode) {
            resId = R.string.courseware_downloading_code_text;
        } else {
            resId = R.string.courseware_downloading_course_text;
        }
        // The text is built even when the views do not exist yet; only the writes below are
        // guarded.
        String progressStr = String.format(BelrotecApplication.getAppContext().getResources().getString(resId), progressInt);
        if(this.progressBar != null && this.downloadingText != null){
            this.progressBar.setProgress(progressInt);
            this.downloadingText.setText(progressStr);
        }
    }

    /**
     * Hides the progress panel and shows the failure panel. This state stays until bindCourse
     * hides the failure panel again.
     */
    public void showDownloadFailed(String errorMessage) {
        if (downloadView != null && failedView != null) {
            downloadView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Movable user tile that holds a container for a video SurfaceView and an IncourseOperationView
 * for the name, trophies and volume. It keeps a current and a future IncourseRect that callers set
 * and read; nothing in this class reads them. bindUser and updateVolume forward to the operation
 * view.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.magicbunny.R;

public class IncourseMoveableUserView extends RelativeLayout {
    private RelativeLayout videoContainer;
    private IncourseOperationView operationView;

    private IncourseRect currentRect;
    private IncourseRect futureRect;

    public IncourseRect getCurrentRect() {
        return currentRect;
    }

    public IncourseRect getFutureRect() {
        return futureRect;
    }

    public void setCurrentRect(IncourseRect currentRect) {
        this.currentRect = currentRect;
    }

    public void setFutureRect(IncourseRect futureRect) {
        this.futureRect = futureRect;
    }

    public IncourseMoveableUserView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.incourse_moveableview, this, true);
        videoContainer = findViewById(R.id.videoContainer);
        operationView = findViewById(R.id.moveview_operation);
    }

    public IncourseMoveableUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IncourseMoveableUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bindUser(IncourseUserInfoBean teacher) {
        operationView.bindUser(teacher);
    }

    public void updateVolume(int volume, boolean isAudioOn) {
        operationView.updateVolume(volume, isAudioOn);
    }

    /**
     * Returns the container's first child cast to SurfaceView; if no view has been added,
     * getChildAt returns null, so this returns null.
     */
    public SurfaceView getVideoView() {
        return (SurfaceView) videoContainer.getChildAt(0);
    }

    /**
     * Appends to the container; if a view is already present, getVideoView keeps returning the
     * earlier one until removeVideoViews empties the container.
     */
    public void addVideoView(SurfaceView localView) {
        videoContainer.addView(localView);
    }

    public IncourseOperationView getOperationView() {
        return operationView;
    }

    public void removeVideoViews() {
        videoContainer.removeAllViews();
    }
}

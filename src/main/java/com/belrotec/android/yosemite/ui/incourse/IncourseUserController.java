/*
 * Drives the on-screen views for one course participant, a student (role 0) or the teacher (role
 * 1), from an IncourseUserInfoBean. resetLayout builds a fixed view and a moveable video view in
 * the parent RelativeLayout, and must run before any method that touches those views. Position
 * updates arrive as rects that are scaled, checked against a role-specific bound, clamped and
 * animated over 200 ms. When an animation ends, the rect is stored in the moveable view and mute
 * state is pushed to IncourseViewManager on a new thread. Status updates rebind both views and,
 * when asked, re-sync that mute state.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.managers.agora.IncourseViewManager;
import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.android.yosemite.models.beans.StudentInfoStatus;
import com.belrotec.android.yosemite.models.beans.TeacherInfoStatus;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.tencent.mars.xlog.Log;

public class IncourseUserController {

    private Context context;
    private RelativeLayout container;
    private IncourseUserInfoBean userInfo;
    /**
     * Holds the rect currently shown and the rect being animated to. animateToRect starts from the
     * first and ends on the second.
     */
    private IncourseMoveableUserView moveableView;
    private UserStateView fixedView;
    private int maxWidth;
    private int maxHeight;
    /**
     * Ratio of this screen to an 810x1440 portrait design size. It turns incoming coordinates into
     * this screen's units and places the out-of-bounds thresholds.
     */
    private float scale;
    private IncourseOperationView.OperationListener operationListener;
    private IncourseViewManager viewManager;


    public IncourseUserController(IncourseViewManager viewManager, StudentInfoStatus status, Context context, RelativeLayout parent, int selfId) {
        this.context = context;
        this.container = parent;
        userInfo = new IncourseUserInfoBean();
        userInfo.updateData(status, selfId);
        this.viewManager = viewManager;
        initScale();
        createOperationListener();
    }

    public IncourseUserController(IncourseViewManager viewManager, TeacherInfoStatus status, Context context, RelativeLayout parent, int selfId) {
        this.context = context;
        this.container = parent;
        userInfo = new IncourseUserInfoBean();
        userInfo.updateData(status, selfId);
        this.viewManager = viewManager;
        initScale();
        createOperationListener();
    }

    private void initScale() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        // Example: 1080x1920 in either orientation gives min(1080/810, 1920/1440) = 1.333.
        // 1080x2340 gives min(1.333, 1.625) = 1.333, so the smaller ratio wins and the design fits
        // on both sides.
        scale = Math.min(width / 810.0f, height / 1440.0f);
        maxHeight = IncourseScreenMetrics.layoutHeight;
        maxWidth = IncourseScreenMetrics.layoutWidth;
    }


    private void createViews() {
        // The fixed view for the local student or the teacher, and the moveable view, both start
        // at the original moveable rect. Other students' small view uses the original rect
        // instead.
        RelativeLayout.LayoutParams fixedViewLayoutParams = toLayoutParams(userInfo.getOriginalMoveableRect());
        //学生
        if (userInfo.getUserRole() == 0) {
            //是自己
            if (userInfo.isSelf()) {
                IncourseFixedUserView studentSelfFixedView = new IncourseFixedUserView(context);
                fixedView = studentSelfFixedView;
                studentSelfFixedView.setLayoutParams(fixedViewLayoutParams);
                container.addView(studentSelfFixedView);
                studentSelfFixedView.getOperationView().setOperationListener(operationListener);
            }
            //不是自己
            else {
                RelativeLayout.LayoutParams layoutParams = toLayoutParams(userInfo.getOriginalRect());
                IncourseFixedUserSmallView studentFixedSmallStateView = new IncourseFixedUserSmallView(context);
                fixedView = studentFixedSmallStateView;
                studentFixedSmallStateView.setLayoutParams(layoutParams);
                container.addView(studentFixedSmallStateView);
                studentFixedSmallStateView.setOperationListener(operationListener);
            }
        }
        //老师
        else {
            IncourseFixedUserView teacherFixedView = new IncourseFixedUserView(context);
            fixedView = teacherFixedView;
            teacherFixedView.setLayoutParams(fixedViewLayoutParams);
            container.addView(teacherFixedView);
            teacherFixedView.getOperationView().setOperationListener(operationListener);
        }

        //学生和老师的moveable view

        moveableView = new IncourseMoveableUserView(context);
        moveableView.setLayoutParams(fixedViewLayoutParams);
        container.addView(moveableView);
        moveableView.getOperationView().setOperationListener(operationListener);
        // Offline users start hidden. refreshView and setMoveableVisibility change this later.
        if (!userInfo.isOnline()) {
            moveableView.setVisibility(View.INVISIBLE);
        } else {
            moveableView.setVisibility(View.VISIBLE);
        }


    }

    private void createOperationListener() {
        operationListener = new IncourseOperationView.OperationListener() {

            @Override
            public void onAudioClick() {
                // Only a remote student can be toggled; taps for the local user or the teacher are
                // ignored. The new state goes through setAvEnabled, which also re-syncs mute
                // state.
                if (!userInfo.isSelf()) {
                    if (userInfo.getUserRole() != 1) {
                        boolean isAudioEnable = userInfo.isAudioEnable();
                        setAvEnabled(!isAudioEnable, true);
                    }
                }
            }
        };
    }

    /**
     * A new thread is started on every call. Each one reads and applies the state in one locked
     * step, so whichever runs last applies the newest state. The teacher follows the enabled
     * flags. Other students are muted in both audio and video while moved out of bounds. The
     * local user is never changed here.
     */
    private void syncAgoraState() {
        new Thread(() -> {
            synchronized (IncourseUserController.this) {
                Log.i("User", "updateAgoraState");
                if (userInfo.getUserRole() == 1) {
                    viewManager.muteRemoteVideo((int) userInfo.getUserId(), !userInfo.isVideoEnable());
                    viewManager.muteRemoteAudio((int) userInfo.getUserId(), !userInfo.isAudioEnable());
                } else {
                    if (!userInfo.isSelf()) {
                        boolean mute = isOutOfBounds(moveableView.getCurrentRect());
                        viewManager.muteRemoteVideo((int) userInfo.getUserId(), mute);
                        viewManager.muteRemoteAudio((int) userInfo.getUserId(), mute);
                    }
                }
            }
        }).start();
    }

    public void animateToRect(IncourseRect futureRect) {

        // An out-of-bounds target is replaced by the original rect, and a remote student is
        // hidden. Otherwise a remote student is shown again. setMoveableVisibility leaves the
        // local user and the teacher untouched.
        if (isOutOfBounds(futureRect)) {
            futureRect = userInfo.getOriginalRect();
            setMoveableVisibility(true);
        }else {
            setMoveableVisibility(false);
        }
        // clampRect edits the given object itself, so its return value is not needed here.
        clampRect(futureRect);


        moveableView.setFutureRect(futureRect);

        Log.i("videoPos", String.format("current video pos x : %d ; y : %d ; width : %d ; height : %d ;",
                futureRect.getX(), futureRect.getY(), futureRect.getWidth(), futureRect.getHeight()));


        if (moveableView != null) {
            // Animates from the moveable view's current rect to this future rect. The current rect
            // is only updated, and mute state only re-synced, in onAnimationEnd.
            ValueAnimator rectAnimator = createRectAnimator(moveableView, moveableView.getCurrentRect(), moveableView.getFutureRect());
            rectAnimator.setDuration(200);
            rectAnimator.start();
        }
    }


    public void applyVideoRect(IncourseRect videoRect) {
        Log.i("User", String.format("setVideoPos rect x:%d,y:%d,width:%d,height:%d", videoRect.getX(), videoRect.getY(), videoRect.getWidth(), videoRect.getHeight()));
        // Stores the requested rect before clamping, and restoreCurrentRect later rescales this
        // stored value. Sync is skipped here because the animation's end does it.
        userInfo.setCurrentRect(videoRect);
        animateToRect(videoRect);
        refreshAndSync(false);
    }


    public void resetVideoPosition() {
        //动画重置
        Log.i("User", "resetVideoPos");
        IncourseRect originalRect = userInfo.getOriginalRect();
        animateToRect(originalRect);
    }

    public void resetLayout() {
        // setupOriginalRect must run first, so that createViews and the moveable view's current
        // rect use the new original rects.
        userInfo.setupOriginalRect();
        createViews();
        moveableView.setCurrentRect(userInfo.getOriginalRect());
        refreshAndSync(true);
    }

    public void restoreCurrentRect() {
        // Example: scale 1.333 and a stored rect at x 150, y 300 give x 200, y 400. Current and
        // future rects are set to the same value, so the animation that follows moves nothing. It
        // still applies the layout and re-syncs at its end.
        IncourseRect currentRect = new IncourseRect((int) (userInfo.getCurrentRect().getX() * scale), (int) (userInfo.getCurrentRect().getY() * scale), (int) (userInfo.getCurrentRect().getWidth() * scale), (int) (userInfo.getCurrentRect().getHeight() * scale));
        if (isOutOfBounds(currentRect)) {
            currentRect = userInfo.getOriginalRect();
        }
        moveableView.setCurrentRect(currentRect);
        moveableView.setFutureRect(currentRect);
        animateToRect(currentRect);

    }

    public void refreshView() {
        fixedView.bindUser(userInfo);
        moveableView.bindUser(userInfo);
        //如果是老师，需要隐藏
        if (userInfo.getUserRole() == 1) {
            if (userInfo.isOnline() && userInfo.isVideoEnable()) {
                moveableView.setVisibility(View.VISIBLE);
            } else {
                moveableView.setVisibility(View.INVISIBLE);
            }
        }

    }


    public void bindMoveableView() {
        moveableView.bindUser(userInfo);
    }

    // 学生按纵向阈值、老师按横向阈值判断是否移出显示区域
    protected boolean isOutOfBounds(IncourseRect videoRect) {
        boolean isOutBounds;
        // Example: with scale 1.0, a student at y 600 is out while y 599 is in, and a teacher is
        // out from x 1130. The thresholds grow with scale and are truncated to int.
        if (userInfo.getUserRole() == 0) {
            //学生
            int verticalOutBound = (int) (scale * 600);
            isOutBounds = videoRect.getY() >= verticalOutBound;
        } else {
            //老师
            int horizontalBound = (int) (scale * 1130);
            isOutBounds = videoRect.getX() >= horizontalBound;
        }
        return isOutBounds;
    }

    public void updateVolume(int volume) {
        // The volume meter is live when audio is enabled, and always for the local student, whose
        // own audio flag is not consulted.
        boolean enableVolume = ((userInfo.isAudioEnable() || (userInfo.getUserRole() == 0 && userInfo.isSelf())));
        moveableView.updateVolume(volume, enableVolume);
        fixedView.updateVolume(volume, enableVolume);

    }

    private IncourseRect clampRect(IncourseRect videoRect) {
        // Only the bottom and right edges are pulled back. Example: maxWidth 1920, x 1800 and
        // width 200 give x 1720. A rect sticking out at the top or left is left as it is.
        if (videoRect.getY() + videoRect.getHeight() > maxHeight) {
            videoRect.setY(maxHeight - videoRect.getHeight());
        }
        if (videoRect.getX() + videoRect.getWidth() > maxWidth) {
            videoRect.setX(maxWidth - videoRect.getWidth());
        }
        return videoRect;
    }

    private void applyRect(IncourseRect videoRect) {

        // Called on every animation frame, so each frame replaces the moveable view's layout
        // params.
        RelativeLayout.LayoutParams lp = toLayoutParams(videoRect);
        moveableView.setLayoutParams(lp);
    }

    public void updateTeacherStatus(TeacherInfoStatus teacherStatus, long selfId) {
        userInfo.updateData(teacherStatus, selfId);
        refreshAndSync(true);
    }


    public void resetMoveableView() {
        moveableView.removeVideoViews();
    }


    public IncourseUserInfoBean getUserInfo() {
        return userInfo;
    }


    public void updateStudentStatus(StudentInfoStatus studentInfoStatus, long selfId) {
        userInfo.updateData(studentInfoStatus, selfId);
        refreshAndSync(true);
    }

    public void setVideoPosScaled(IncourseRect videoRect) {
        // Rescales from a 375-unit reference height to the layout height. Example: layoutHeight
        // 1080 gives 2.88, so (10, 20, 100, 75) becomes (28, 57, 288, 216) after truncation.
        float scaleW = IncourseScreenMetrics.layoutHeight / 375.f;
        IncourseRect scaledRect = new IncourseRect((int) (videoRect.getX() * scaleW), (int) (videoRect.getY() * scaleW), (int) (videoRect.getWidth() * scaleW), (int) (videoRect.getHeight() * scaleW));
        applyVideoRect(scaledRect);

    }


    public void refreshAndSync(boolean sync) {
        refreshView();
        // Callers pass false when only the display changes, such as a move starting or a trophy.
        // They pass true after audio, video, status or the settled position changes, since those
        // decide what is muted.
        if (sync) {
            syncAgoraState();
        }

    }


    public void addTrophy() {
        Log.i("User", "addTropy");
        // Only the local count is raised, so no mute sync is needed.
        userInfo.setTrophy(userInfo.getTrophy() + 1);
        refreshAndSync(false);

    }

    public IncourseMoveableUserView getMoveableView() {
        return moveableView;
    }

    // Runs once a surface is in the moveable view; re-applies mute state now the stream exists.
    public void showVideo() {
        refreshAndSync(true);
    }

    // Runs after the class-over flag is set, so the fixed view shows the class-over image.
    public void onClassOver() {
        refreshView();
    }

    public void setAvEnabled(boolean enable, boolean isAudio) {
        Log.i("User", String.format("setAVEnable isAudio:%d,enable:%d", isAudio ? 1 : 0, enable ? 1 : 0));
        if (isAudio) {
            userInfo.setAudioEnable(enable);
        } else {
            userInfo.setVideoEnable(enable);
        }
        refreshAndSync(true);

    }

    public void setVideoPosFromJson(JsonObject argJson) {
        Log.i("User", String.format("onSetVideoPos argJson:%s", argJson.toString()));
        IncourseRect incourseRect = new Gson().fromJson(argJson, IncourseRect.class);
        // Only width and height are scaled; x and y are taken from the JSON as given.
        incourseRect.setHeight((int) (scale * incourseRect.getHeight()));
        incourseRect.setWidth((int) (scale * incourseRect.getWidth()));
        applyVideoRect(incourseRect);
    }

    protected RelativeLayout.LayoutParams toLayoutParams(IncourseRect videoRect) {
        // Each rect value is multiplied by density and truncated. Only the left and top margins
        // are set, so the rect is placed from the parent's top-left. Example: density 3 and (10,
        // 20, 100, 50) give margins 30, 60 and a size of 300x150.
        int left = (int) (videoRect.getX() * ScreenUtils.getDensity());
        int width = (int) (videoRect.getWidth() * ScreenUtils.getDensity());
        int height = (int) (videoRect.getHeight() * ScreenUtils.getDensity());
        int top = (int) (videoRect.getY() * ScreenUtils.getDensity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(left, top, 0, 0);
        return lp;
    }

    private void setMoveableVisibility(boolean outOfBounds) {
        // Applies only to remote students.
        if (userInfo.getUserRole() == 0 && !userInfo.isSelf()) {
            if (outOfBounds) {
                moveableView.setVisibility(View.INVISIBLE);
            } else {
                moveableView.setVisibility(View.VISIBLE);
            }
        }
    }

    private ValueAnimator createRectAnimator(final View targetView, IncourseRect startRect, IncourseRect endRect) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new IncourseRectEvaluator(), startRect, endRect);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                IncourseRect animatedRect = (IncourseRect) animation.getAnimatedValue();
                applyRect(animatedRect);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The last animated value holds the end rect's values. It becomes the start of the
                // next animation, and only now is mute state re-synced from the settled position.
                IncourseRect finalFrame = (IncourseRect) ((ValueAnimator) animation).getAnimatedValue();
                applyRect(finalFrame);
                moveableView.setCurrentRect(finalFrame);
                refreshAndSync(true);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return valueAnimator;
    }


    private class IncourseRectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            IncourseRect startRect = (IncourseRect) startValue;
            IncourseRect endRect = (IncourseRect) endValue;
            // Each field is interpolated linearly and truncated to int. Example: x from 0 to 100
            // at fraction 0.25 gives 25. A new rect is returned for each frame, so the start and
            // end rects are not changed.
            float x = startRect.getX() + (endRect.getX() - startRect.getX()) * fraction;
            float y = startRect.getY() + (endRect.getY() - startRect.getY()) * fraction;
            float width = startRect.getWidth() + (endRect.getWidth() - startRect.getWidth()) * fraction;
            float height = startRect.getHeight() + (endRect.getHeight() - startRect.getHeight()) * fraction;
            return new IncourseRect((int) x, (int) y, (int) width, (int) height);
        }
    }


}

/*
 * Base for on-screen video controls: subclasses draw the title, duration, progress and gesture
 * overlays, and this class decides when to show them. A player bound through setNiceVideoPlayer
 * before any touch arrives supplies state, position, duration and volume. startTimer runs
 * updateProgress once a second on the UI thread until cancelTimer is called. In full screen, each
 * drag is classified once as seek, brightness or volume and previewed on every move, and a seek is
 * applied only when the finger lifts.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器的控制器.
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    protected NiceVideoPlayer2 player;

    private Timer timer;
    private TimerTask timerTask;

    public abstract void setImage(@DrawableRes int resId);

    /**
     * 设置标题
     */
    public abstract void setTitle(String title);

    /**
     * 设置总时长
     */
    public abstract void setLenght(long length);

    /**
     * 更新进度
     */
    protected abstract void updateProgress();

    /**
     * 取消更新进度的定时器
     */
    protected void cancelTimer() {
        // A cancelled java.util.Timer or TimerTask can't be scheduled again, so both references
        // are dropped and startTimer builds new ones.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 开启每秒更新进度的定时器
     */
    protected void startTimer() {
        // Cancelling first keeps a second timer from running beside the first. After it both
        // fields are null, so the checks below always create fresh objects.
        cancelTimer();
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, and post moves updateProgress onto
                    // the view's UI thread, where views may be touched. The schedule below runs it
                    // at once and then every 1000 ms.
                    NiceVideoPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 正在准备中
     */
    protected abstract void showLoading();

    /**
     * 设置播放状态
     */
    protected abstract void setPlayState(int playState);

    /**
     * touchStartX and touchStartY hold the ACTION_DOWN point. The three is-flags select at most
     * one gesture mode per touch, and the start fields hold the value that mode adjusts from.
     */
    private float touchStartX;
    private float touchStartY;
    private boolean isSeeking;      // 标识是不是在seek
    private boolean isVolumeChanging;   // 是否正在调节音量
    private boolean isBrightnessChanging;   // 是否正在调节亮度
    private long startPosition;  // 记录触摸屏幕时的初始位置
    private float startBrightness;  // 记录触摸屏幕时的屏幕亮度
    private int startVolume;        // 记录触摸屏幕时的音量
    private long seekTarget;    // seek目标位置

    protected abstract void showSeekProgress(long targetPosition, int percent);

    protected abstract void hideSeekProgress();

    protected abstract void hideBrightness();

    protected abstract void showBrightness(int percent);

    protected abstract void hideVolume();

    protected abstract void showVolume(int percent);

    private Context context;

    public NiceVideoPlayerController(Context context) {
        super(context);
        this.context = context;
        setOnTouchListener(this);
    }

    /**
     * 全屏时处理滑动手势：水平滑动调整进度，左侧垂直滑动调整亮度，右侧垂直滑动调整音量
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (player.isFullScreen()) {
            // Gestures work only in states not listed here. In these states any overlay still
            // showing is hidden and the event is not consumed.
            if (player.isIdle() || player.isError() || player.isPreparing() || player.isPrepared() || player.isCompleted()) {
                hideSeekProgress();
                hideBrightness();
                hideVolume();
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    touchStartY = y;
                    isSeeking = false;
                    isVolumeChanging = false;
                    isBrightnessChanging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 判断上下左右，以控件宽高的比例实时获取
                    float deltaX = x - touchStartX;
                    float deltaY = y - touchStartY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    // The mode is picked once, at the first move that travels THRESHOLD pixels
                    // from the down point. Horizontal is tested first, so a diagonal drag seeks.
                    // The side is chosen from where the touch began.
                    if (!isSeeking && !isVolumeChanging && !isBrightnessChanging) {
                        if (absDeltaX >= THRESHOLD) {
                            // Progress updates pause so they don't overwrite the seek preview.
                            // Release restarts them.
                            cancelTimer();
                            isSeeking = true;
                            startPosition = player.getCurrentPosition();
                        } else if (absDeltaY >= THRESHOLD) {
                            if (touchStartX < getWidth() * 0.5f) {
                                // 左侧改变亮度
                                isBrightnessChanging = true;
                                startBrightness = ActivityUtils.getActivity(context).getWindow().getAttributes().screenBrightness;
                            } else {
                                // 右侧改变声音
                                isVolumeChanging = true;
                                startVolume = player.getVolume();
                            }
                        }
                    }
                    if (isSeeking) {
                        long duration = player.getDuration();
                        // A drag across the full width moves by the whole duration: with duration
                        // 100000 ms, width 1000 px, start 20000 and deltaX 250, the target is
                        // 45000 ms, shown as 45 percent.
                        long currentPosition = (long) (startPosition + duration * deltaX / getWidth());
                        seekTarget = Math.max(0, Math.min(duration, currentPosition));
                        showSeekProgress(seekTarget, (int) (100f * seekTarget / duration));
                    }
                    if (isBrightnessChanging) {
                        // Screen y grows downward, so the sign flips to make an upward swipe raise
                        // the value. Only one mode is active, so deltaY flips once.
                        deltaY = -deltaY;
                        // A swipe of a third of the height spans the whole 0 to 1 range: with
                        // height 900, an upward drag of 150 adds 0.5.
                        float deltaBrightness = deltaY * 3 / getHeight();
                        float newBrightness = startBrightness + deltaBrightness;
                        newBrightness = Math.max(0, Math.min(newBrightness, 1));
                        float newBrightnessPercentage = newBrightness;
                        WindowManager.LayoutParams params = ActivityUtils.getActivity(context).getWindow().getAttributes();
                        params.screenBrightness = newBrightnessPercentage;
                        ActivityUtils.getActivity(context).getWindow().setAttributes(params);
                        showBrightness((int) (newBrightnessPercentage * 100));
                    }
                    if (isVolumeChanging) {
                        deltaY = -deltaY;
                        int maxVolume = player.getMaxVolume();
                        // Same scale in volume steps, truncated toward zero: maxVolume 15, height
                        // 900 and an upward drag of 100 give 15*100*3/900 = 5 steps.
                        int deltaVolume = (int) (maxVolume * deltaY * 3 / getHeight());
                        int newVolume = startVolume + deltaVolume;
                        newVolume = Math.max(0, Math.min(maxVolume, newVolume));
                        player.setVolume(newVolume);
                        int newVolumePercentage = (int) (100f * newVolume / maxVolume);
                        showVolume(newVolumePercentage);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isSeeking) {
                        // The seek happens only on release, to the last clamped target. The
                        // progress timer then resumes and the event is consumed.
                        player.seekTo(seekTarget);
                        hideSeekProgress();
                        startTimer();
                        return true;
                    }
                    if (isBrightnessChanging) {
                        hideBrightness();
                        return true;
                    }
                    if (isVolumeChanging) {
                        hideVolume();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 给控制器绑定一个播放器
     */
    public void setNiceVideoPlayer(NiceVideoPlayer2 niceVideoPlayer) {
        player = niceVideoPlayer;
    }

    /**
     * Pixels of travel, in MotionEvent coordinates, needed before a drag counts as a gesture.
     */
    private static final int THRESHOLD = 80;

}

/*
 * Shows one of five visual stages of a record-and-score flow: idle, guide, recording with a
 * countdown ring, evaluating animation, and replay button. setState is the only entry point, and
 * each accepted value maps to a show method that toggles the bound child views and starts or
 * cancels their Lottie animations. In the recording stage a fade-in runs on the root view; when it
 * ends, animateProgress drives recordingProgress from 100 down to 0 over recordingTimeout and
 * reports the start and a timeout through RecordingTimeoutListener. The countdown animator is
 * shared state: animateProgress replaces it, while the initial and evaluating stages cancel it.
 * Both Lottie compositions load asynchronously from assets and are applied later on the UI thread.
 */
package com.belrotec.android.yosemite.ui.review;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.binding.RecordingBaseBinding;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

public class EvaluatingView extends RelativeLayout {
    private RecordingBaseBinding binding;
    /**
     * Holds the last value accepted by setState; out-of-range values never reach it.
     */
    private int state = 0;
    /**
     * Loaded once in initViews and reused for every recording; its listener is replaced each time
     * recording starts.
     */
    private Animation fadeInAnimation;
    /**
     * The running countdown, or null before the first recording; a new countdown cancels the
     * previous one before replacing it.
     */
    private ValueAnimator progressAnimator;
    /**
     * onRecordingStart fires when the countdown begins, after the fade-in; onTimeout fires only
     * when the ring has reached zero.
     */
    public interface RecordingTimeoutListener {
        void onTimeout();
        void onRecordingStart();
    }
    private RecordingTimeoutListener timeoutListener;
    /**
     * Countdown length in milliseconds; a value of zero or less makes the ring jump to empty with
     * neither callback fired.
     */
    private long recordingTimeout = 8000;

    public EvaluatingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Only guideView stays visible; both looping animations are stopped so they do not keep
     * running while hidden.
     */
    private void showCountdownState() {
        binding.recordingView.setVisibility(View.INVISIBLE);
        binding.recordingStop.setVisibility(View.INVISIBLE);
        binding.recordingProgress.setVisibility(View.INVISIBLE);
        binding.evaluatingView.setVisibility(View.INVISIBLE);
        binding.replayView.setVisibility(View.INVISIBLE);
        binding.recordingView.cancelAnimation();
        binding.evaluatingView.cancelAnimation();
        binding.guideView.setVisibility(View.VISIBLE);
    }

    private void showInitialState() {
        // Progress is reset to full before the countdown is cancelled, so the countdown's end
        // callback sees 100 rather than 0 and reports no timeout.
        binding.recordingProgress.setProgress(100);
        binding.recordingView.setVisibility(View.INVISIBLE);
        binding.recordingStop.setVisibility(View.INVISIBLE);
        binding.recordingProgress.setVisibility(View.INVISIBLE);
        binding.evaluatingView.setVisibility(View.INVISIBLE);
        binding.replayView.setVisibility(View.INVISIBLE);
        binding.guideView.setVisibility(View.INVISIBLE);
        if (progressAnimator != null) progressAnimator.cancel();
        // The fade-in's listener is dropped first, so cancelling it starts no countdown.
        if (fadeInAnimation != null) {
            fadeInAnimation.setAnimationListener(null);
            fadeInAnimation.cancel();
        }
        binding.recordingView.cancelAnimation();
        binding.evaluatingView.cancelAnimation();
    }

    /**
     * The sound starts with the fade-in and the countdown only when the fade-in finishes, so
     * recording time is counted after the view is fully shown.
     */
    private void startRecordingAnimation() {
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                RingtonePlayer.getInstance().play("recording_start", false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateProgress(0, recordingTimeout,  new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (timeoutListener != null) {
                            timeoutListener.onRecordingStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Android's ValueAnimator also calls onAnimationEnd after a cancel, so
                        // this callback runs for stopped countdowns as well as finished ones.
                        Log.d("EvaluatingView","onAnimationEnd..."+binding.recordingProgress.getProgress());
                        // only a countdown that ran down to zero counts as a timeout
                        if (timeoutListener != null && binding.recordingProgress.getProgress() == 0) {
                            timeoutListener.onTimeout();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) { }

                    @Override
                    public void onAnimationRepeat(Animator animator) { }
                });
            }

            @Override public void onAnimationRepeat(Animation animation) { }
        });

        // The listener is installed before starting, so onAnimationStart is not missed.
        binding.getRoot().startAnimation(fadeInAnimation);

        binding.recordingView.setVisibility(View.VISIBLE);
        binding.recordingProgress.setVisibility(View.VISIBLE);
        binding.recordingStop.setVisibility(View.VISIBLE);
        // Set synchronously, before the fade-in ends, so the countdown always starts from a full
        // ring.
        binding.recordingProgress.setProgress(100);
        binding.evaluatingView.setVisibility(View.INVISIBLE);
        binding.guideView.setVisibility(View.INVISIBLE);
        binding.replayView.setVisibility(View.INVISIBLE);
        binding.recordingView.playAnimation();
        binding.evaluatingView.cancelAnimation();
    }

    /**
     * Read only when a countdown is created, so a change does not affect a countdown already
     * running.
     */
    public void setRecordingTimeout(long millis) {
        recordingTimeout = millis;
    }

    public void setRecordingTimeoutListener(RecordingTimeoutListener listener) {
        timeoutListener = listener;
    }

    /**
     * replayView is visible only in state 4, so clicks can arrive only there.
     */
    public void setReplayClickListener(OnClickListener l) {
        binding.replayView.setOnClickListener(l);
    }

    /**
     * recordingStop is visible only in state 2.
     */
    public void setStopRecordingClickListener(OnClickListener l) {
        binding.recordingStop.setOnClickListener(l);
    }

    private void showReplayState() {
        binding.recordingView.setVisibility(View.INVISIBLE);
        binding.recordingStop.setVisibility(View.INVISIBLE);
        binding.recordingProgress.setVisibility(View.INVISIBLE);
        binding.evaluatingView.setVisibility(View.INVISIBLE);
        binding.replayView.setVisibility(View.VISIBLE);
        binding.recordingView.cancelAnimation();
        binding.evaluatingView.cancelAnimation();
        binding.guideView.setVisibility(View.INVISIBLE);
    }

    private void showLoadingState() {
        // Recording has stopped, so its countdown must not report a timeout later.
        if (progressAnimator != null) progressAnimator.cancel();
        binding.recordingView.setVisibility(View.INVISIBLE);
        binding.recordingStop.setVisibility(View.INVISIBLE);
        binding.recordingProgress.setVisibility(View.INVISIBLE);
        binding.replayView.setVisibility(View.INVISIBLE);
        binding.guideView.setVisibility(View.INVISIBLE);
        // The loading composition repeats forever, so it runs until another state cancels it.
        binding.evaluatingView.setVisibility(View.VISIBLE);
        binding.recordingView.cancelAnimation();
        binding.evaluatingView.playAnimation();
    }

    public EvaluatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EvaluatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // 0: initial, 1: countdown, 2: recording, 3: evaluating, 4: replay; other values are ignored
    public void setState(int state) {
        if (state < 0 || state > 4) return;
        this.state = state;
        // Re-entering a state is allowed; setState(2) twice restarts the fade-in, and
        // animateProgress cancels the earlier countdown.
        switch (state) {
            case 0:
                showInitialState();
                break;
            case 1:
                showCountdownState();
                break;
            case 2:
                startRecordingAnimation();
                break;
            case 3:
                showLoadingState();
                break;
            case 4:
                showReplayState();
                break;
        }
    }

    /**
     * Cancelling the old animator also delivers its end callback to the old listener, which checks
     * the progress at that moment.
     */
    private void animateProgress(int finalProg, long duration, ValueAnimator.AnimatorListener listener) {
        if (duration <= 0) {
            binding.recordingProgress.setProgress(finalProg);
        } else {
            if (progressAnimator != null){
                progressAnimator.cancel();
            }
            // Starts from the ring's current value, not from 100, so a countdown restarted mid-way
            // continues from where the ring stands.
            progressAnimator = ValueAnimator.ofFloat(binding.recordingProgress.getProgress(), finalProg);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    binding.recordingProgress.setProgress((Float) animation.getAnimatedValue());
                }
            });
            progressAnimator.addListener(listener);
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        }
    }

    private void initViews() {
        // Attaching to this view makes the layout's views children of this RelativeLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_evaluating, this, true);
        // Ring widths are 7 dp converted to pixels; the two colours are passed as resource ids.
        binding.recordingProgress.setBackWidth(DensityUtils.dpToPx(7.0F));
        binding.recordingProgress.setProgWidth(DensityUtils.dpToPx(7.0F));
        binding.recordingProgress.setBackColor(R.color.colorEvalProgressBack);
        binding.recordingProgress.setProgColor(R.color.colorEvalProgress);
        binding.recordingProgress.setProgress(100);
        // The composition arrives asynchronously, and post applies it on the UI thread, possibly
        // after recordingView has already been shown.
        LottieCompositionFactory.fromAsset(getContext(), "sound.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(final LottieComposition composition) {
                        EvaluatingView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                binding.recordingView.setComposition(composition);
                                // Infinite repeat keeps the sound animation looping until a state
                                // change cancels it.
                                binding.recordingView.setRepeatCount(ValueAnimator.INFINITE);
                            }
                        });
                    }
                });
        LottieCompositionFactory.fromAsset(getContext(), "loading.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(final LottieComposition composition) {
                        EvaluatingView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                binding.evaluatingView.setComposition(composition);
                                binding.evaluatingView.setRepeatCount(ValueAnimator.INFINITE);
                            }
                        });
                    }
                });
        // Must be loaded before any setState(2), because startRecordingAnimation uses it without a
        // null check; showInitialState does check it.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.eval_recording_in);
        // The view starts in state 0 with every control hidden and the ring full.
        setState(0);
    }
}

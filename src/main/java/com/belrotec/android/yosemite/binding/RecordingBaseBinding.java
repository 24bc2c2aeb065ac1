/*
 * Holds the recording screen's views: two Lottie animation views for recording and evaluating, a
 * guide image and a replay image, a CircularProgressView and a stop control typed as a plain View.
 * The constructor stores each one once in a public final field.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrotec.android.yosemite.ui.CircularProgressView;

public abstract class RecordingBaseBinding extends ViewDataBinding {


    @NonNull
    public final LottieAnimationView evaluatingView;
    @NonNull
    public final ImageView guideView;
    @NonNull
    public final CircularProgressView recordingProgress;
    @NonNull
    public final View recordingStop;

    @NonNull
    public final LottieAnimationView recordingView;

    @NonNull
    public final ImageView replayView;

    protected RecordingBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   @NonNull LottieAnimationView evaluatingView, @NonNull ImageView guideView,
                                   @NonNull CircularProgressView recordingProgress, @NonNull View recordingStop, @NonNull LottieAnimationView recordingView,
                                   @NonNull ImageView replayView) {
        // ViewDataBinding is set up first, with localFieldCount passed through unchanged.
        super(bindingComponent, root, localFieldCount);
        this.evaluatingView = evaluatingView;
        this.guideView = guideView;
        this.recordingProgress = recordingProgress;
        this.recordingStop = recordingStop;
        this.recordingView = recordingView;
        this.replayView = replayView;
    }
}

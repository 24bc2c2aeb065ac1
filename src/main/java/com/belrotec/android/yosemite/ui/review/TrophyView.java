package com.belrotec.android.yosemite.ui.review;

import android.animation.Animator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.binding.EmptyTrophyBindingBase;
import com.belrotec.magicbunny.R;

/**
 * This is the view displays the trophy UI component.
 * It can be in 3 stages:
 * 1. Black-stage: neither the image nor the animation is shown
 * 2. Gold-stage: displays the static golden trophy image
 * 3. Anim-stage: plays the trophy animation, then switches to gold-stage
 */
public class TrophyView extends RelativeLayout {

    /**
     * Stage values 1..3; setStage ignores any other value.
     */
    public static final int STAGE_BLACK = 1;
    public static final int STAGE_GOLD = 2;
    public static final int STAGE_ANIM = 3;
    private EmptyTrophyBindingBase binding;

    private void loadAnimation() {
        // The binding is inflated before the composition is requested, so setStage works as soon
        // as the constructor returns; TrophyLayout depends on this when it sets level 0.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_single_trophy, this, true);

        LottieCompositionFactory.fromAsset(getContext(), "Trophy.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(final LottieComposition lottieComposition) {
                // The result is applied through post, so the composition and listener are set on
                // the view's UI thread.
                TrophyView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.animationView.setComposition(lottieComposition);
                        // A repeat count of 0 plays the animation once, so its end event below
                        // fires only once per play.
                        binding.animationView.setRepeatCount(0);
                        binding.animationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // An animation stage always ends in the gold stage.
                                setStage(STAGE_GOLD);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
            }
        });
    }

    public TrophyView(Context context) {
        super(context);
        loadAnimation();
    }

    public TrophyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimation();
    }

    public TrophyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAnimation();
    }

    public void setStage(int stage) {
        if (stage == STAGE_BLACK) {
            // 立即设置到黑色状态
            binding.trophyImage.setVisibility(View.INVISIBLE);
            binding.animationView.setVisibility(View.INVISIBLE);
            binding.animationView.cancelAnimation();
        } else if (stage == STAGE_GOLD) {
            // 立即设置为金杯状态
            binding.trophyImage.setVisibility(View.VISIBLE);
            binding.animationView.setVisibility(View.INVISIBLE);
            binding.animationView.cancelAnimation();
        } else if (stage == STAGE_ANIM) {
            // 设置播放动画
            binding.trophyImage.setVisibility(View.INVISIBLE);
            binding.animationView.setVisibility(View.VISIBLE);
            binding.animationView.playAnimation();
            // The sound starts 100 ms after the animation, by the name loaded in
            // ReviewActivity.loadSounds.
            postDelayed(() -> RingtonePlayer.getInstance().play("trophy_short", false), 100L);
        }
    }
}

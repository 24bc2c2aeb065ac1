package com.belrotec.android.yosemite.ui.review;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.binding.BaseReviewTrophyBinding;
import com.belrotec.magicbunny.R;

/**
 * Row of three trophies; a level from 0 to 3 turns that many of them gold, counted from the first.
 */
public class TrophyLayout extends RelativeLayout {

    private BaseReviewTrophyBinding binding;

    public TrophyLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_review_trophy, this, true);
        // Runs after inflation, so every trophy starts black whichever constructor is used.
        setTrophyLevel(0, false);
    }

    public TrophyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TrophyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void setTrophyLevel(int level, boolean animate) {
        // Any level outside 0..3 is ignored and leaves the trophies as they are.
        if (level < 0 || level > 3) {
            // invalid level, skip processing.
            return;
        }

        if (level == 0) {
            binding.firstTrophy.setStage(TrophyView.STAGE_BLACK);
            binding.secondTrophy.setStage(TrophyView.STAGE_BLACK);
            binding.thirdTrophy.setStage(TrophyView.STAGE_BLACK);
        } else if (level == 1) {
            if (animate) {
                binding.firstTrophy.setStage(TrophyView.STAGE_ANIM);
            } else {
                binding.firstTrophy.setStage(TrophyView.STAGE_GOLD);
            }
            binding.secondTrophy.setStage(TrophyView.STAGE_BLACK);
            binding.thirdTrophy.setStage(TrophyView.STAGE_BLACK);
        } else if (level == 2) {
            if (animate) {
                binding.firstTrophy.setStage(TrophyView.STAGE_ANIM);
                // Animated levels start one trophy every 300 ms; level 3 starts them at 0, 300 and
                // 600 ms.
                postDelayed(() -> binding.secondTrophy.setStage(TrophyView.STAGE_ANIM), 300L);
            } else {
                binding.firstTrophy.setStage(TrophyView.STAGE_GOLD);
                binding.secondTrophy.setStage(TrophyView.STAGE_GOLD);
            }
            binding.thirdTrophy.setStage(TrophyView.STAGE_BLACK);
        } else if (level == 3) {
            if (animate) {
                binding.firstTrophy.setStage(TrophyView.STAGE_ANIM);
                postDelayed(() -> binding.secondTrophy.setStage(TrophyView.STAGE_ANIM), 300L);
                postDelayed(() -> binding.thirdTrophy.setStage(TrophyView.STAGE_ANIM), 600L);
            } else {
                binding.firstTrophy.setStage(TrophyView.STAGE_GOLD);
                binding.secondTrophy.setStage(TrophyView.STAGE_GOLD);
                binding.thirdTrophy.setStage(TrophyView.STAGE_GOLD);
            }
        }
    }
}

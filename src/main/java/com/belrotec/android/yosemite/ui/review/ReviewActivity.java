package com.belrotec.android.yosemite.ui.review;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.binding.ReviewBindingBase;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Review screen: pages through the cached session's type-1 items, keeps the view model's selected
 * and settled page in step with the pager, and shows the trophy count.
 */
public class ReviewActivity extends BaseActivity {

    private ReviewBindingBase binding;
    private ReviewDataViewModel viewModel;
    private int level;
    private int unit;
    private int lesson;
    private int courseType;

    private int pagePosition;

    /**
     * Sounds are registered by name on the shared player; TrophyView plays "trophy_short", and
     * onDestroy releases the player.
     */
    private void loadSounds() {
        RingtonePlayer player = RingtonePlayer.getInstance();
        player.load(this, "trophy_short", R.raw.trophy_short);
        player.load(this, "recording_start", R.raw.start_recording_di);
    }

    /**
     * Hides the arrow that would move off either end. With 5 pages, position 0 hides prev and
     * position 4 hides next; with 0 pages both are hidden.
     */
    private void updateArrows() {
        int total = binding.viewPager.getAdapter().getCount();
        int pos = binding.viewPager.getCurrentItem();
        if (pos > 0) {
            binding.prevButton.setVisibility(View.VISIBLE);
        } else {
            binding.prevButton.setVisibility(View.INVISIBLE);
        }
        if (pos < total - 1) {
            binding.nextButton.setVisibility(View.VISIBLE);
        } else {
            binding.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when every item is answered or there is no session, since the index is then -1.
     */
    public void moveToFirstUnanswered() {
        int position = viewModel.findFirstUnansweredIndex();
        if (binding.viewPager.getAdapter() != null) {
            int count = binding.viewPager.getAdapter().getCount();
            if (position >= 0 && position < count) {
                binding.viewPager.setCurrentItem(position, true);
            }
        }
    }

    public void refreshTrophyCount() {
        // The "" + forces the String overload; setText(int) would treat the count as a resource
        // id.
        binding.totalTrophyText.setText("" + viewModel.getTotalTrophies());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadSounds();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_review);

        viewModel = ViewModelProviders.of(this).get(ReviewDataViewModel.class);

        level = getIntent().getIntExtra("key_level", 0);
        unit = getIntent().getIntExtra("key_unit", 0);
        lesson = getIntent().getIntExtra("key_lesson", 0);
        courseType = getIntent().getIntExtra("key_course_type", 0);

        // The session is the repository's cached object, so the filter below also replaces its
        // item list for every later reader.
        ReviewRepository.ReviewSession session = ReviewRepository.getInstance().getSession(level, unit, lesson, courseType);

        // keep only the items of type 1
        List<ReviewItemState> reviewInputItems = new ArrayList<>();
        for (ReviewItemState item : session.items) {
            if (item.reviewItem.getType() == 1) {
                reviewInputItems.add(item);
            }
        }
        // From here on the view model, the adapter and the repository cache all see only type-1
        // items, in their original order.
        session.items = reviewInputItems;

        viewModel.setReviewSession(session);

        binding.trophyAddText.setVisibility(View.INVISIBLE);
        binding.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Keeps one page on each side alive, so the neighbours of the current page are built ahead
        // of a swipe.
        binding.viewPager.setOffscreenPageLimit(1);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // selectedPage changes as soon as a page is chosen, before the scroll settles;
                // settledPage (below) waits for SCROLL_STATE_IDLE.
                pagePosition = position;
                viewModel.getSelectedPage().setValue(position);
                updateArrows();
                Log.d("ReviewActivity", "onPageSelected...i:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int curPos = binding.viewPager.getCurrentItem();
                    MutableLiveData<Integer> settledPage = viewModel.getSettledPage();

                    // only publish the settled page when it actually changed
                    if (curPos != settledPage.getValue()) {
                        settledPage.setValue(curPos);
                    }
                }
                Log.d("ReviewActivity", "onPageScrollStateChanged..i:" + state);
            }
        });

        ReviewPageAdapter pageAdapter = new ReviewPageAdapter(getSupportFragmentManager(), reviewInputItems);
        binding.viewPager.setAdapter(pageAdapter);
        // Selecting the page the pager is already on does not fire onPageSelected, so both values
        // are published by hand just after.
        binding.viewPager.setCurrentItem(0);

        // This must come after the listener and adapter are set, so observers start from page 0
        // rather than the -1 the view model begins with.
        viewModel.getSettledPage().setValue(0);
        viewModel.getSelectedPage().setValue(0);

        updateArrows();

        refreshTrophyCount();

        binding.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.viewPager.getAdapter().getCount();
                int pagePosition = binding.viewPager.getCurrentItem();
                if (pagePosition > 0) {
                    binding.viewPager.setCurrentItem(pagePosition - 1, true);
                }
            }
        });

        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = binding.viewPager.getAdapter().getCount();
                int pagePosition = binding.viewPager.getCurrentItem();
                if (pagePosition < count - 1) {
                    binding.viewPager.setCurrentItem(pagePosition + 1, true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RingtonePlayer.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * False when no adapter is set. With 4 pages, only position 3 is the last.
     */
    public boolean isLastPage(int position) {
        PagerAdapter adapter = binding.viewPager.getAdapter();
        if (adapter == null) {
            return false;
        } else {
            return position == binding.viewPager.getAdapter().getCount() - 1;
        }
    }

    public void setTrophyLevel(final int trophyLevel, boolean animate) {
        binding.trophyLayout.setTrophyLevel(trophyLevel, animate);
    }

    /**
     * Plays the "+N" in animation, then the out animation, and only then updates the total, so the
     * new count appears once "+N" has left.
     */
    public void showTrophyAdded(int addTrophyNumber) {
        binding.trophyAddText.setText("+" + addTrophyNumber);
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.add_trophy_in);
        final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.add_trophy_out);

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTrophyCount();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text is hidden before the out animation starts, so it stays hidden once that
                // animation ends.
                binding.trophyAddText.setVisibility(View.INVISIBLE);
                binding.trophyAddText.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.trophyAddText.setVisibility(View.VISIBLE);
        binding.trophyAddText.startAnimation(animationIn);
    }
}

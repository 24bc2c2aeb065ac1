package com.belrotec.android.yosemite.ui.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReviewPageAdapter extends FragmentPagerAdapter {

    /**
     * The items are copied, so getCount stays fixed even if the caller's list changes later.
     */
    private List<ReviewItemState> reviewItems = new ArrayList<>();

    public ReviewPageAdapter(FragmentManager fm, List<ReviewItemState> items) {
        super(fm);
        reviewItems.addAll(items);
    }

    @Override
    public int getCount() {
        return reviewItems.size();
    }

    /**
     * A new fragment gets only its position under "index", and the item itself is looked up from
     * that position.
     */
    @Override
    public Fragment getItem(int position) {
        ReviewItemState reviewItemState = reviewItems.get(position);
        FollowReadFragment pageFragment = new FollowReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }
}

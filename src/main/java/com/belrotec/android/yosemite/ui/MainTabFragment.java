package com.belrotec.android.yosemite.ui;

import com.belrotec.android.yosemite.base.BaseFragment;

/**
 * Base class for tab fragments. It turns off the slide animation when tabs switch.
 */
public class MainTabFragment extends BaseFragment {

    @Override
    protected boolean isSlideAnimationEnabled() {
        return false;
    }

    /**
     * Called by MainActivity each time this fragment's tab is selected.
     */
    public void onTabSelected() {
    }

}

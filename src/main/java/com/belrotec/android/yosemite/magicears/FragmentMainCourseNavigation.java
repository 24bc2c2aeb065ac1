/*
 * Hosts two course lists, current and past, in a ViewPager with a TabLayout above it, and shows
 * either a logged-in or a logged-out layout based on the user session. onCreateView registers for
 * login changes and builds the pager before the tabs, because setupWithViewPager makes one tab per
 * adapter page. Each tab then gets a custom view plus a TabTag holding its type, title view and
 * selection indicator. Tab events restyle tabs through updateTabState, and login changes rerun
 * updateEmptyView. The login listener is removed in onDestroyView.
 */
package com.belrotec.android.yosemite.magicears;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotec.android.yosemite.binding.MainTabsBinding;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.magicbunny.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainCourseNavigation extends MainTabFragment implements UserSession.LoginStateListener {
    private MainTabsBinding binding;

    /**
     * Tab types in display order; setupPager and setupTabs both walk this array, so page i and tab
     * i refer to the same type.
     */
    private final static int[] tabTypes = {0, 1};

    private BaseApi.MainPagerAdapter pagerAdapter;

    private void setupTabs() {
        binding.navigationBar.setupWithViewPager(binding.viewPager);

        for (int i = 0; i < tabTypes.length; ++i) {
            // getTabAt returns null when the pager has fewer pages than there are entries in
            // tabTypes.
            TabLayout.Tab tab = binding.navigationBar.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_text_tab_layout_custom);
                TabTag tabTagObj = new TabTag();
                tabTagObj.type = tabTypes[i];
                tabTagObj.titleView = tab.getCustomView().findViewById(R.id.tabText);
                tabTagObj.selectIndicator = tab.getCustomView().findViewById(R.id.select);
                // The TabTag travels with the tab, so updateTabState reaches the custom views
                // without looking them up again.
                tab.setTag(tabTagObj);
            }

            updateTabState(tab, false);
        }

        // Added after every tab has been styled as unselected; a reselect is styled as selected as
        // well.
        binding.navigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabState(tab, true);
            }
        });

        // setupWithViewPager has most likely selected the first tab already, in which case
        // select() arrives as a reselect, and the listener styles it as selected either way.
        binding.navigationBar.getTabAt(0).select();
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        for (int tabType: tabTypes) {
            if (tabType == 0) {
                fragments.add(new FragmentMainCurrCourseList());
            } else if (tabType == 1) {
                fragments.add(new FragmentMainOverCourseList());
            }
        }
        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new BaseApi.MainPagerAdapter(getChildFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
    }

    private void updateTabState(TabLayout.Tab tab, boolean selected) {
        // Tabs without a TabTag are left unchanged.
        TabTag tabTagObj = (TabTag)tab.getTag();
        if (tabTagObj != null) {
            if (tabTagObj.type == 0) { //当前课程
                tabTagObj.titleView.setText(R.string.curr_courselist_title);
            } else if(tabTagObj.type == 1) { //往期课程
                tabTagObj.titleView.setText(R.string.over_courselist_title);
            }
            // INVISIBLE keeps the indicator's space, so the title does not shift when the
            // selection moves.
            tabTagObj.titleView.setTextColor(ContextCompat.getColor(activity, selected ? R.color.color_text_enable : R.color.color_gray));
            tabTagObj.selectIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateEmptyView() {
        // Both layouts are hidden first, then exactly one is shown according to the session.
        binding.unloginLayout.setVisibility(View.GONE);
        binding.loginLayout.setVisibility(View.GONE);

        if (UserSession.getInstance().isLoggedIn()) {
            binding.loginLayout.setVisibility(View.VISIBLE);
        } else {
            binding.unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_navigation, container, false);

        // Registered here and removed in onDestroyView, so login changes are only handled while
        // this view exists.
        UserSession.getInstance().addLoginListener(this);
        // The adapter must be set before setupTabs, since the tabs are built from its pages.
        setupPager();
        setupTabs();
        updateEmptyView();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.getInstance().removeLoginListener(this);
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        updateEmptyView();
    }

    /**
     * Per-tab data stored with Tab.setTag: the type taken from tabTypes and the views from the
     * tab's custom layout.
     */
    public static class TabTag {
        public int type;
        public TextView titleView;
        public View selectIndicator;
    }

}

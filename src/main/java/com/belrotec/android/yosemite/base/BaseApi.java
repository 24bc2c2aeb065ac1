/*
 * Static helpers for null-safe dialog handling and activity liveness checks, plus a pager adapter
 * backed by a list of fragments.
 */
package com.belrotec.android.yosemite.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseApi {

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Null or finishing counts as unavailable. Before API 17 isDestroyed does not exist, so there
     * a destroyed activity that is not finishing reads as available.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (activity.isFinishing()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    public static class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Held by reference, not copied. It must be non-null, and getCount and getItem read it on
         * each call.
         */
        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}

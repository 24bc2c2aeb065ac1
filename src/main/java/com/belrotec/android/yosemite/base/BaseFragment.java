/*
 * Base fragment that plays slide-in and slide-out transitions unless a subclass turns them off.
 * Its root view swallows every touch, so taps do not fall through to views behind it.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrotec.magicbunny.R;

public class BaseFragment extends Fragment implements View.OnTouchListener {
    /**
     * Set in onAttach. The cast throws if the host is not a BaseActivity, and the field is null
     * before attach.
     */
    public BaseActivity activity;

    protected boolean isSlideAnimationEnabled() {
        return true;
    }

    /**
     * Does nothing once the host activity is finishing.
     */
    public void goBack() {
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (isSlideAnimationEnabled()) {
            if (enter) {
                return AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
            }
            return AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        }
        // Null means this fragment supplies no animation of its own.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // disable view click through
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // consume all touches
        return true;
    }
}

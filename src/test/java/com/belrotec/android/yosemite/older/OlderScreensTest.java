/*
 * Robolectric tests of three small screens, run on the main activity helpers this class inherits
 * from OlderScreens. The trophy mall fragment must close through its back button. The sing-sound
 * activity must log one press and one release for a touch. The review page fragment must show the
 * index it is given as an argument.
 */
package com.belrotec.android.yosemite.older;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.FragmentTrophyMall;
import com.belrotec.android.yosemite.ui.SingSoundActivity;
import com.belrotec.android.yosemite.ui.review.ReviewFragment;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The small older screens: trophy mall, sing-sound test activity, review test page. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends OlderScreens {

    @Test
    public void trophyMallBackButtonCloses() {
        // Every test here calls startMain before it touches main.
        startMain();
        // The fragment ends up in the popup container, where it is found below; idle lets the
        // transaction commit before the view is looked up.
        main.addFragment(new FragmentTrophyMall());
        idle();
        View mall = main.getSupportFragmentManager().findFragmentById(R.id.popup).getView();

        mall.findViewById(R.id.backBtn).performClick();
        idle();
        // Both checks must hold after the back click: the popup slot is empty and no back-stack
        // entry is left behind.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.popup));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void singSoundButtonReportsPressAndRelease() {
        SingSoundActivity activity = Robolectric.buildActivity(SingSoundActivity.class).setup().get();
        View button = activity.findViewById(R.id.ssoundButton);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the downTime t, so they form one gesture; the UP's eventTime is 100 ms
        // later.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));

        // Every message under this tag is joined with commas, so an extra line, a missing line or
        // a swapped order fails the comparison.
        assertEquals("ACTION_BUTTON_DOWN,ACTION_BUTTON_UP", ShadowLog.getLogsForTag("SingSoundActivity").stream()
                .map(log -> log.msg).collect(Collectors.joining(",")));
    }

    @Test
    public void reviewFragmentShowsItsIndex() {
        startMain();
        ReviewFragment page = new ReviewFragment();
        Bundle args = new Bundle();
        // With index 2 the test view must read "2 Fragment".
        args.putInt("index", 2);
        page.setArguments(args);
        main.addFragment(page);
        idle();
        assertEquals("2 Fragment", ((TextView) page.getView().findViewById(R.id.testView)).getText().toString());
    }
}

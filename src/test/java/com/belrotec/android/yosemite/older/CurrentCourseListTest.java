/*
 * Checks the current-class page of the course navigation tab on MainActivity, using the
 * OlderScreens helpers and the shared backend, with a different phone number signed in for each
 * test. loaded opens the tab and waits until page 0's list is visible and the loading dialog is
 * gone. background reads which drawable the join button was inflated from, telling an enterable
 * row from a disabled one. The tests cover the entry prompt and its path into InCourseActivity, a
 * refused join and an empty load-more, and the list after the open class ends.
 */
package com.belrotec.android.yosemite.older;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current class list of the course navigation (tab type 3): class states, join, load more. */
@RunWith(RobolectricTestRunner.class)
public class CurrentCourseListTest extends OlderScreens {

    /**
     * Waits up to 5 s; the list being visible alone is not enough, since the loading dialog must
     * also be closed before rows are read.
     */
    RecyclerView loaded() throws Exception {
        startOnTab3();
        await(() -> list(0).getVisibility() == View.VISIBLE && !main.loadingDialog.isShowing(), 5000);
        return list(0);
    }

    /**
     * getCreatedFromResId gives the resource id the background drawable came from, compared below
     * with btn_radius_25 (enterable) and btn_radius_25disable (not yet open).
     */
    static int background(View row) {
        return shadowOf(row.findViewById(R.id.btnJoin).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsClassStatesAndJoinsTheOpenClass() throws Exception {
        signIn("13900001001");
        RecyclerView list = loaded();

        // The next class is within its prepare time (or running): the app offers to enter it.
        Dialog notice = ShadowDialog.getLatestDialog();
        // The prompt must already be showing once the list has loaded; either message is accepted.
        assertTrue(notice instanceof PopupDialog && notice.isShowing());
        String message = text(notice.getWindow().getDecorView(), R.id.contentText);
        assertTrue(message, message.equals(main.getString(R.string.notice_pre_join))
                || message.equals(main.getString(R.string.notice_join)));

        View open = row(list, 0);
        assertEquals("Weather Today", text(open, R.id.courseName));
        assertEquals(R.drawable.btn_radius_25, background(open));
        View tomorrow = row(list, 1);
        assertEquals("Big and Small", text(tomorrow, R.id.courseName));
        assertEquals(R.drawable.btn_radius_25disable, background(tomorrow));
        View locked = row(list, 3);
        // Row 3 shows only its empty view, with neither the course name nor the join area visible.
        assertTrue(!shown(locked, R.id.courseNameView) && shown(locked, R.id.viewEmpty) && !shown(locked, R.id.viewJoin));

        // Enter: the class's courseware is fetched, downloaded and unzipped, then the class opens.
        notice.findViewById(R.id.yesBtn).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Up to 15 s, as fetching, downloading and unzipping the courseware all happen before the
        // launch.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 15000);
        assertEquals(InCourseActivity.class.getName(), started[0].getComponent().getClassName());
        // The class sent as courseInfo is unit 2, lesson 5, and its courseware lies unzipped in
        // the 2-1-2-5 folder with demo.html inside.
        ClassroomBean classroom = started[0].getParcelableExtra("courseInfo");
        assertEquals(2, classroom.getUnit());
        assertEquals(5, classroom.getLesson());
        assertTrue(new File(AppDirs.getCoursesDir(), "2-1-2-5/demo.html").isFile());
        assertTrue(!main.loadingDialog.isShowing());
    }

    @Test
    public void closedClassCantBeEnteredAndLoadMoreKeepsTheRows() throws Exception {
        signIn("13900001002");
        RecyclerView list = loaded();
        int count = list.getAdapter().getItemCount();
        // Declines the entry prompt so the later taps reach the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();

        // A class not yet open can't be entered.
        row(list, 1).findViewById(R.id.btnJoin).performClick();
        // Runs the tap's queued work so the toast is posted before it is read.
        idle();
        assertEquals(main.getString(R.string.notice_cant_join), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Dragged at its end, the list asks for the classes after the last one: none, the rows stay.
        row(list, 4);
        // An upward drag of 200 px: down at y 300, move to 200 after 100 ms, up at 100 after 900
        // ms, all at x 100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 100, 0));
        // One second of looper time lets the scheduled load-more work run before waiting on its
        // loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !main.loadingDialog.isShowing(), 5000);
        // The row count and the first row are unchanged, so an empty page adds nothing and
        // replaces nothing.
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals("Weather Today", text(row(list, 0), R.id.courseName));
    }

    @Test
    public void whenTheOpenClassEndsTheRowsBelowStillActForTheirOwnClass() throws Exception {
        signIn("13900001003");
        RecyclerView list = loaded();
        int count = list.getAdapter().getItemCount();
        // This row view is kept from before the open class ends; after the move it must still act
        // for the class it showed.
        View tomorrow = row(list, 1);

        // The open class ends: its row leaves the list and the rows below move up unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        await(() -> list.getAdapter().getItemCount() == count - 1, 5000);
        tomorrow.findViewById(R.id.teacherName).performClick();
        // peek waits without taking the intent; getNextStartedActivity then takes it to read its
        // title extra.
        await(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        assertEquals("Teacher Ben", shadowOf(main).getNextStartedActivity().getStringExtra("key_web_title"));
    }
}

/*
 * Robolectric tests of the past-classes tab of the course navigation screen, built on OlderScreens
 * helpers such as startOnTab3, signIn, list, row, shown, text and await. The first test switches
 * the screen from its signed-out view to its signed-in view. It opens the second tab and checks
 * row text and the visibility of the report and no-show markers. Then it follows the web pages
 * that the report button and a teacher name start. The second test rebinds the past list's adapter
 * to the current list's courses and checks that no attached row then shows a no-show marker. Each
 * click that starts a page must be matched by exactly one nextWebPage call.
 */
package com.belrotec.android.yosemite.older;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrotec.android.yosemite.magicears.MainCourseListAdapter;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The past class list of the course navigation (tab type 3): latest first, reports, no-shows, certificates. */
@RunWith(RobolectricTestRunner.class)
public class PastCourseListTest extends OlderScreens {

    /**
     * Polls up to 5 s for a started activity, then takes it off the queue (getNext, not peek), so
     * the next click's intent is the next one seen; fails unless it targets GlobalWebActivity.
     */
    Intent nextWebPage() throws Exception {
        await(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    @Test
    public void listsPastClassesWithReportsAndCertificates() throws Exception {
        View nav = startOnTab3();
        // Before signIn only the unlogin view shows; after it only the login view shows, with no
        // restart of the screen in between.
        assertTrue(shown(nav, R.id.unlogin) && !shown(nav, R.id.login));
        signIn("13900001101");
        assertTrue(shown(nav, R.id.login) && !shown(nav, R.id.unlogin));
        TabLayout tabs = nav.findViewById(R.id.navigationBar);
        assertEquals(main.getString(R.string.over_courselist_title), text(tabs.getTabAt(1).getCustomView(), R.id.tabText));
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Waits until list 1 is visible and the loading dialog is closed, so its rows are bound
        // before they are read.
        await(() -> list(1).getVisibility() == View.VISIBLE && !main.loadingDialog.isShowing(), 5000);
        RecyclerView list = list(1);

        View last = row(list, 0);
        assertEquals("At the Park", text(last, R.id.courseName));
        assertTrue(shown(last, R.id.viewReport) && !shown(last, R.id.viewJoin) && !shown(last, R.id.noShow));
        View missed = row(list, 2);
        assertEquals("Fruit Party", text(missed, R.id.courseName));
        assertTrue(shown(missed, R.id.noShow) && shown(missed, R.id.viewEmpty) && !shown(missed, R.id.viewReport));
        // The wrapping adapter reports two more items than there are classes; subtracting them
        // leaves nine past classes.
        assertEquals(9, list.getAdapter().getItemCount() - 2);

        // Row 0 is the latest class, "At the Park"; its report button opens the report page with
        // the report title as the page title.
        row(list, 0).findViewById(R.id.btnReport).performClick();
        Intent report = nextWebPage();
        assertEquals("https://app.example/h5/report/live/209", report.getStringExtra("key_web_url"));
        assertEquals(main.getString(R.string.course_report_title), report.getStringExtra("key_web_title"));

        row(list, 1).findViewById(R.id.teacherName).performClick();
        Intent certificate = nextWebPage();
        assertEquals("https://app.example/h5/teacher/certificate/502", certificate.getStringExtra("key_web_url"));
        assertEquals("Teacher Ben", certificate.getStringExtra("key_web_title"));
        row(list, 0).findViewById(R.id.teacherName).performClick(); // Teacher Coco: no certificate
        // idle runs the click's work. A null next intent then means nothing was started, which
        // holds only because nextWebPage already took the earlier intents off the queue.
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Unwraps the LRecyclerViewAdapter to reach the MainCourseListAdapter that holds the course
     * data; the cast fails if the list carries any other adapter.
     */
    static MainCourseListAdapter courses(RecyclerView list) {
        return (MainCourseListAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    @Test
    public void aRowBoundToAClassNotOverShowsNoNoShow() throws Exception {
        // Here signIn comes before startOnTab3, so both lists load for a user who is already
        // signed in.
        signIn("13900001102");
        startOnTab3();
        // Waits for the current list (0) too, because its courses are copied into the past list
        // below.
        await(() -> list(0).getVisibility() == View.VISIBLE && list(1).getVisibility() == View.VISIBLE
                && !main.loadingDialog.isShowing(), 5000);
        RecyclerView list = list(1);
        assertTrue(shown(row(list, 2), R.id.noShow));

        // The same rows bound to the current classes, none of them over.
        courses(list).setCourses(courses(list(0)).getCourses());
        // Only attached children are checked. A row without a noShow view passes, as does a row
        // whose noShow view is not visible.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View noShow = list.getChildAt(i).findViewById(R.id.noShow);
            assertTrue(noShow == null || noShow.getVisibility() != View.VISIBLE);
        }
    }
}

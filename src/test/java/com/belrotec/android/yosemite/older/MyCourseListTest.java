/*
 * Signs in, starts MainActivity, adds FragmentMyCourseList and waits up to 5 s for its list. It
 * then checks the rows, newest first: the newest lesson is marked new and not complete, and the
 * oldest is complete. A tap on the middle row must put FragmentCourseInfo in the popup container
 * and make course 102 the current course.
 */
package com.belrotec.android.yosemite.older;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.ui.FragmentCourseInfo;
import com.belrotec.android.yosemite.ui.FragmentMyCourseList;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older course list (shown through MainActivity.addFragment): the student's lessons; a tap opens the course. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseListTest extends OlderScreens {

    @Test
    public void listsTheLessonsAndOpensTheTappedCourse() throws Exception {
        signIn("13800000003");
        startMain();
        FragmentMyCourseList fragment = new FragmentMyCourseList();
        main.addFragment(fragment);
        idle();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        await(() -> list.getVisibility() == View.VISIBLE, 5000);

        // Newest first; the activity items of the page have no row here.
        assertEquals(3, list.getAdapter().getItemCount() - 2);
        View today = row(list, 0);
        assertEquals("Colors Around Me", text(today, R.id.courseName));
        // The lesson line joins level, unit and lesson, here level 1, unit 1, lesson 3.
        assertEquals("Level 1 Unit 1 Lesson 3", text(today, R.id.courseLesson));
        assertTrue(shown(today, R.id.courseNew) && !shown(today, R.id.courseComplete));
        View done = row(list, 2);
        assertEquals("Hello, Bunny!", text(done, R.id.courseName));
        assertTrue(!shown(done, R.id.courseNew) && shown(done, R.id.courseComplete));

        // Row 1 is the middle lesson; its course id, 102, must become the data model's current
        // course.
        row(list, 1).performClick();
        idle();
        // The popup container holds the fragment shown on top.
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.popup);
        assertTrue(top instanceof FragmentCourseInfo);
        assertEquals(102, BelrotecApplication.getInstance().getDataModel().getCurrentCourse().getId());
    }
}

/*
 * Robolectric tests that open a course from the list tab using the CourseScreens helpers, check
 * the FragmentCourseInfo page that appears in the popup container, and drive its class, review and
 * report tiles. openCourse taps a row and waits until the activity-scoped AiDataViewModel reports
 * that row's position as selected, then returns the page's view. image and background read back
 * which resource a drawable was created from. answerPermissions plays the system permission prompt
 * by answering the request intent with granted or denied results. The expected lessons depend on
 * which phone number signs in. Some taps are spaced by sleeps of over a second because a second
 * tap on the same view within one second is dropped.
 */
package com.belrotec.android.yosemite.courses;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.easypermissions.AppSettingsDialogHolderActivity;
import com.belrotec.android.yosemite.magicbunny.AiDataViewModel;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.ui.ClassReportActivity;
import com.belrotec.android.yosemite.ui.FragmentCourseInfo;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course page (FragmentCourseInfo) opened from the list, its tiles and their permission prompts. */
@RunWith(RobolectricTestRunner.class)
public class CoursePageTest extends CourseScreens {
    /**
     * Order matters: answerPermissions compares this array with the requested permissions using
     * assertArrayEquals, and it builds one result per entry.
     */
    static final String[] CLASS_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] REVIEW_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Scoped to the activity, so this returns the same model instance the course page and the list
     * share for the selected position.
     */
    AiDataViewModel model() {
        return ViewModelProviders.of(main).get(AiDataViewModel.class);
    }

    /** Taps the course at the list position and waits until its page has refreshed the course. */
    View openCourse(int position) throws Exception {
        row(position).performClick();
        // The position is the item position; row already adds one for the refresh header, so no
        // offset is needed here.
        await(() -> model().getSelectedPosition().getValue() == position);
        // The course page is placed in the popup container, not in the tab.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.popup);
        assertTrue(page instanceof FragmentCourseInfo);
        return page.getView();
    }

    static int image(View page, int id) {
        // The shadow records the resource id the drawable was loaded from, so the test can compare
        // it directly with R.mipmap ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int background(View page, int id) {
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /** The system's prompt for the permissions, and the user's answer to it. */
    void answerPermissions(String[] expected, boolean grant) {
        // getNextStartedActivity removes the intent from the queue, so the prompt must be the very
        // next started activity, and later calls only see what follows it.
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        assertArrayEquals(expected, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        if (grant) {
            // Granting in the shadow application before the result is delivered means later checks
            // of the permission state also see the permissions as granted.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(expected);
        }
        int[] results = new int[expected.length];
        // One result per requested permission; for example, CLASS_PERMISSIONS denied gives three
        // PERMISSION_DENIED entries.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result carries the names and results under the extras the platform's permission
        // prompt uses, delivered as the answer to the prompt intent.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", expected)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the permission callbacks that were posted to the main looper before the caller
        // asserts.
        idle();
    }

    @Test
    public void openingACourseShowsItsPageAndBackClosesIt() throws Exception {
        signIn("13800000001");
        start();
        // Lesson 121: class over, reviewed, report ready.
        View page = openCourse(6);
        assertEquals("My House", text(page, R.id.courseName));
        assertEquals("Teacher Ben", text(page, R.id.teacherName));
        assertEquals(R.mipmap.state_over, image(page, R.id.classItemState));
        assertEquals(View.VISIBLE, visibility(page, R.id.classItemOver));
        assertEquals(R.mipmap.review_enable, image(page, R.id.reviewItemImage));
        assertEquals(View.VISIBLE, visibility(page, R.id.reviewItemOver));
        assertEquals(R.mipmap.report_enable, image(page, R.id.reportItemImage));
        assertEquals(R.drawable.rectgle_radius16_fff9e9, background(page, R.id.reportItem));
        // Back pops the course page; idle lets the fragment transaction finish before the
        // container is checked.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.popup));
        // Today's lesson 125, not yet taken: only the class tile is on.
        Thread.sleep(1100); // its row may be the same view: a second tap within 1 s is dropped
        // Position 2 is today's lesson, the first lesson after the promote and WeChat items.
        page = openCourse(2);
        assertEquals("Review Party", text(page, R.id.courseName));
        assertEquals(R.mipmap.state_enable, image(page, R.id.classItemState));
        assertEquals(View.GONE, visibility(page, R.id.classItemOver));
        assertEquals(R.mipmap.review_disable, image(page, R.id.reviewItemImage));
        assertEquals(R.mipmap.report_disable, image(page, R.id.reportItemImage));
        assertEquals(R.drawable.rectgle_radius16_f6f6f6, background(page, R.id.reviewItem));
        // The back area goes back too.
        page.findViewById(R.id.backBtn).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.popup));
    }

    @Test
    public void aPostedPositionRedrawsThatRow() throws Exception {
        signIn("13800000001");
        start();
        assertEquals(View.GONE, row(3).findViewById(R.id.courseComplete).getVisibility());
        // As the course page does after a refresh: the course changed in place, then its position posted.
        ((ItemAiCourseInfoBean) rows().getItem(3)).getValue().setCourse_status(1);
        // postValue delivers on the main looper, so nothing redraws until idle runs the observer
        // for row 3.
        model().getSelectedPosition().postValue(3);
        idle();
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.courseComplete).getVisibility());
    }

    @Test
    public void tilesStartTheirPaths() throws Exception {
        // This user's list puts lesson 101 at item position 4.
        signIn("13800000004");
        start();
        // Lesson 101: class over, not reviewed, report ready.
        View page = openCourse(4);
        page.findViewById(R.id.reportItem).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassReportActivity.class.getName(), report.getComponent().getClassName());
        // The report URL names the lesson in its query, for example lesson=101.
        assertTrue(report.getStringExtra("key_report_url").contains("/pages/report.png?lesson=101&"));
        // Review: the microphone first, then ReviewRepository opens the review of this lesson.
        page.findViewById(R.id.reviewItem).performClick();
        // Review asks only for the microphone, so the expected request is REVIEW_PERMISSIONS.
        answerPermissions(REVIEW_PERMISSIONS, true);
        assertTrue(main.loadingDialog.isShowing());
        // The review activity starts only after the load that the loading dialog covers, so the
        // test polls instead of asserting at once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(1, review.getIntExtra("key_unit", 0));
        assertEquals(1, review.getIntExtra("key_lesson", 0));
        // Class: microphone, camera and storage, then JoinClassManager starts the join.
        await(() -> !main.loadingDialog.isShowing());
        page.findViewById(R.id.classItem).performClick();
        answerPermissions(CLASS_PERMISSIONS, true);
        assertTrue(main.loadingDialog.isShowing());
        // The join is checked only through the loading dialog showing and closing.
        await(() -> !main.loadingDialog.isShowing());
    }

    @Test
    public void deniedPermissionsAndClosedTiles() throws Exception {
        signIn("13800000001");
        start();
        View page = openCourse(2);
        // Denied for good: the app settings dialog names what is missing.
        page.findViewById(R.id.reviewItem).performClick();
        // Denied with no rationale pending counts as denied for good, so the next started activity
        // is the settings dialog holder rather than another prompt.
        answerPermissions(REVIEW_PERMISSIONS, false);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // The expected text is the ask-again rationale filled with the display name of the
        // microphone permission.
        assertEquals(main.getString(R.string.permission_rationale_ask_again, "录音"),
                settings.getStringExtra("app_settings_rationale"));
        // Once denied before, the rationale comes first; declining it asks nothing and opens nothing.
        for (String permission : CLASS_PERMISSIONS) {
            // Marks every class permission as previously denied, so the rationale dialog is shown
            // before anything is requested.
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        page.findViewById(R.id.classItem).performClick();
        idle();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_rationale_ask, "录音，相机，存储"),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines the rationale.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The last request is still the review one from earlier, which shows that declining
        // requested nothing new.
        assertArrayEquals(REVIEW_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(main).getNextStartedActivity());
        // With the microphone, a lesson not yet taken only tells why review is closed; its report is closed.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(REVIEW_PERMISSIONS);
        Thread.sleep(1100); // a second tap on the same view within 1 s is dropped
        page.findViewById(R.id.reviewItem).performClick();
        assertEquals(main.getString(R.string.review_disable_tips), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.reportItem).performClick();
        // The report tile of a lesson without a report starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theUploadBroadcastUploadsLogsOnTheNextResume() throws Exception {
        signIn("13800000001");
        start();
        openCourse(2);
        // The broadcast action comes from resources, so it matches whatever the app registers
        // under that string.
        main.sendBroadcast(new Intent(main.getString(R.string.broadcast_upload)));
        idle();
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Each call removes one queued service intent; the loop stops at null, leaving the queue
        // empty.
        while (shadowOf(app).getNextStartedService() != null) {
            // Services started before the broadcast are not this job's.
        }
        // The upload is started on resume, not when the broadcast arrives, so the activity goes
        // through pause and resume.
        controller.pause().resume();
        idle();
        // With the queue drained, the first service started now is the one caused by the
        // broadcast.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
    }
}

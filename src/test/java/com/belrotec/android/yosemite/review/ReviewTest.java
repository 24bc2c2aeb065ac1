/*
 * Robolectric tests of the lesson review flow. They cover ReviewActivity's pages, read-aloud takes
 * scored through the speech evaluation path, trophies, the end-of-review dialog, ReviewRepository
 * sessions, the EvaluatingView countdown and AssetMediaDataSource reads. Each review test signs a
 * user in on the shared Backend and in UserSession, then opens a review either through
 * MainActivity's course page or directly through ReviewRepository. The test drives all time
 * itself: the Choreographer is paused and the main looper moves only through idle, waitFor and
 * idleSpeechWorker. Before the activity is built, startReview registers each follow-read voice's
 * WAV length with ShadowMediaPlayer, so a voice ends when the looper clock passes that length.
 * close tears down both controllers after each test.
 */
package com.belrotec.android.yosemite.review;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.videoplayer.AssetMediaDataSource;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.MakeSentenceContent;
import com.belrotec.android.yosemite.models.review.MultiChoiceContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.RolePlayContent;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.speech.SpeechEvalManager;
import com.belrotec.android.yosemite.ui.FragmentCourseInfo;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.review.EvaluatingView;
import com.belrotec.android.yosemite.ui.review.ReviewActivity;
import com.belrotec.android.yosemite.ui.review.ReviewItemState;
import com.belrotec.android.yosemite.ui.review.ReviewRepository;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.backend.Reviews;
import com.belrotec.magicbunny.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xs.BaseSingEngine;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review of a finished lesson: follow-read pages, takes scored by the speech stand-in, trophies. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * The shared Backend; its sessions map turns a sign-in token into the user id as a string.
     */
    private Backend backend;
    /**
     * Set only when a test goes through MainActivity's course page; close destroys it if set.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Set by startReview, as is activity below. idle uses activity to move the pager on, so both
     * stay null in tests that never open a review.
     */
    private ActivityController<ReviewActivity> controller;
    private ReviewActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        // Frames come only as the test moves the clock on, so a take lasts the time the test gives it.
        ShadowChoreographer.setPaused(true);
        // RECORD_AUDIO is granted before any test runs, so the recording paths do not wait on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Signs the phone's user in on the stand-in and in the app, as the login page does. */
    private void signIn(String phone) {
        // The token Accounts.signIn returns is the key of backend.sessions, whose value is the
        // numeric user id; parseInt throws if it is not a number.
        String token = Accounts.signIn(backend, Accounts.userOf(phone));
        LoginInfoBean login = new LoginInfoBean();
        login.setUserId(Integer.parseInt(backend.sessions.get(token)));
        login.setPassToken(token);
        // UserSession is given the same token the backend holds, so the app and the server agree
        // on who is signed in.
        UserSession.getInstance().onLogin(phone, login);
    }

    @After
    public void close() {
        // Teardown runs in reverse of start-up: the review activity first, then the MainActivity
        // that launched it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /**
     * From the app's start: the course list, the course (list position 4, the user's finished lesson
     * L1U1L1), its review tile, and the ReviewActivity the tile starts.
     */
    private void openReviewFromTheCoursePage() throws Exception {
        // Both prefs are written before setup, so MainActivity reads them as it starts.
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // The course list lives in the fragment tagged "1".
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.courseList);
        // Waits for more than five items, so that position 5 exists before it is scrolled to.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        list.scrollToPosition(5);
        idle(50);
        // findViewHolderForAdapterPosition returns only attached holders, hence the scroll and the
        // 50 ms idle that lets the list lay out position 5.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Waits until the popup holds FragmentCourseInfo and the loading dialog has closed, so the
        // course page's fields are filled.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.popup) instanceof FragmentCourseInfo
                && !main.loadingDialog.isShowing());
        View coursePage = main.getSupportFragmentManager().findFragmentById(R.id.popup).getView();
        assertEquals("Hello, Bunny!", ((TextView) coursePage.findViewById(R.id.courseName)).getText().toString());
        // GONE here marks the lesson as not yet reviewed; the first test waits for the same view
        // to become VISIBLE after the review.
        assertEquals(View.GONE, coursePage.findViewById(R.id.reviewItemOver).getVisibility());
        coursePage.findViewById(R.id.reviewItem).performClick();
        // Robolectric records the started intent instead of launching it; startReview builds
        // ReviewActivity from that intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        startReview(shadowOf(main).getNextStartedActivity());
    }

    /** Fetches the lesson's session as the course page's review tile does and opens ReviewActivity. */
    private void openReview(int level, int unit, int lesson) throws Exception {
        // A one-element array lets the callback, which runs later, hand the intent back while
        // waitFor keeps the looper moving.
        Intent[] started = new Intent[1];
        // The trailing 1 is the same course type startReview passes to getSession, so the fetched
        // session is the one looked up there.
        ReviewRepository.getInstance().fetchReviewSession(level, unit, lesson, 1, new ReviewRepository.ReviewCallback() {
            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void onSessionReady(int level, int unit, int lesson, int courseType) {
                // The extras are the keys startReview reads back. key_course_type is set, but
                // startReview looks the session up with 1 whatever it holds.
                started[0] = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class)
                        .putExtra("key_level", level).putExtra("key_unit", unit)
                        .putExtra("key_lesson", lesson).putExtra("key_course_type", courseType);
            }
        });
        waitFor(() -> started[0] != null);
        startReview(started[0]);
    }

    private void startReview(Intent intent) throws Exception {
        // Fails at once if the intent targets any other activity.
        assertEquals(ReviewActivity.class.getName(), intent.getComponent().getClassName());
        int level = intent.getIntExtra("key_level", 0);
        int unit = intent.getIntExtra("key_unit", 0);
        int lesson = intent.getIntExtra("key_lesson", 0);
        // The media framework of the host plays each voice for the length of the WAV the server sends.
        for (ReviewItemState item : ReviewRepository.getInstance().getSession(level, unit, lesson, 1).items) {
            // Only follow-read items carry a voice URL; other types are skipped. This runs before
            // the activity is built, so the media info is in place when the first page's voice is
            // opened.
            if (item.reviewItem.getContent() instanceof FollowReadContent) {
                String url = ((FollowReadContent) item.reviewItem.getContent()).getVoiceURL();
                // MediaInfo(duration, preparationDelay): the player reports the WAV's length as
                // its duration and prepares with no delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(wavMillis(url), 0));
            }
        }
        controller = Robolectric.buildActivity(ReviewActivity.class, intent).setup();
        activity = controller.get();
        idle(50);
    }

    private static int wavMillis(String url) throws Exception {
        try (InputStream in = new BufferedInputStream(new URL(url).openStream());
             AudioInputStream audio = AudioSystem.getAudioInputStream(in)) {
            AudioFormat format = audio.getFormat();
            // Length = frames × 1000 / frames per second, e.g. 16,800 frames at 16,000 Hz gives
            // 1,050 ms. The division by the float frame rate yields a float, and the int cast
            // drops any fraction.
            return (int) (audio.getFrameLength() * 1000 / format.getFrameRate());
        }
    }

    /**
     * Moves the clock on frame by frame. The host draws no frames, so the pager's scroll is moved on
     * at each as drawing it would.
     */
    private void idle(long millis) {
        // Moves the clock in slices of at most 16 ms, about one frame each; e.g. millis 40 runs
        // 16, 16 and 8. With millis 0 the loop is skipped and only the final idle below runs.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
            // activity is null before startReview, as in the EvaluatingView test, which uses idle
            // on a plain Activity.
            if (activity != null) {
                activity.findViewById(R.id.review_viewpager).computeScroll();
            }
        }
        // Runs tasks already due at the new time without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 5 s wall-clock limit, separate from the looper clock that idle moves.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round moves the looper 16 ms before checking, so work posted by replies runs
            // before the condition is read.
            idle(16);
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition has been read once more before this fails the test on timeout.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real sleep gives the network threads time to deliver their replies.
            Thread.sleep(20);
        }
    }

    /** Lets the speech manager's worker thread handle what was posted to it. */
    private static void idleSpeechWorker() {
        // Finds the worker by thread name; if no thread has that name, nothing runs and no error
        // is raised.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("worker_handler_thread")) {
                shadowOf(looper).idle();
            }
        }
    }

    private View page() {
        // The pager's current item is matched against each fragment's "index" argument; fragments
        // without arguments are skipped, and an AssertionError is thrown if none matches.
        int current = ((ViewPager) activity.findViewById(R.id.review_viewpager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("index") == current) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + current);
    }

    private String pageText() {
        return ((TextView) page().findViewById(R.id.readText)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Trophies of the row shown gold. */
    private int goldTrophies() {
        // count walks the whole trophyLayout tree.
        return count(activity.findViewById(R.id.trophyLayout), R.id.trophy);
    }

    /** Trophies of the row won: gold, or playing the animation that turns them gold. */
    private int wonTrophies() {
        // Trophies still animating are counted too, so a check right after a take does not depend
        // on the animation having finished.
        return goldTrophies() + count(activity.findViewById(R.id.trophyLayout), R.id.animateTrophy);
    }

    private static int count(View view, int id) {
        // Counts the root as well as its descendants; e.g. a layout with three visible trophy
        // views and one invisible counts 3. Visibility is checked on each view alone, not up its
        // parent chain.
        int n = view.getId() == id && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    /**
     * The page's voice plays to its end, then the recording runs for takeMillis and the user taps stop
     * (0: no tap); the take is scored and submitted. Returns the trophies won.
     */
    private int readAloud(long takeMillis) throws Exception {
        View stop = page().findViewById(R.id.recordingStop);
        // The stop button must still be INVISIBLE here; the check fails if recording began before
        // the voice ended.
        assertEquals("recording waits for the voice", View.INVISIBLE, stop.getVisibility());
        // Steps 1 ms at a time, for up to 10,000 steps, until stop shows; a 1,050 ms voice takes
        // about 1,050 steps.
        for (int t = 0; stop.getVisibility() != View.VISIBLE; t++) {
            assertTrue("the voice never ended", t < 10000);
            idle(1);
        }
        // Runs what recording's start posted to the speech worker.
        idleSpeechWorker();
        // takeMillis counts from the moment the stop button appeared; e.g. 1050 moves the clock
        // 1,050 ms and then taps stop.
        if (takeMillis > 0) {
            idle(takeMillis);
            stop.performClick();
        } else {
            // No tap: the recording stops when its countdown (the voice's length + 4 s) runs out.
            idle(6000);
        }
        // A second pass lets the worker handle the end of the take.
        idleSpeechWorker();
        View replay = page().findViewById(R.id.replay);
        // Replay becomes visible once the take has been scored.
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
        // The won trophies light one by one, 300 ms apart.
        idle(700);
        return wonTrophies();
    }

    @Test
    public void reviewsTheFollowReadPagesOfALesson() throws Exception {
        signIn("13800000003");
        openReviewFromTheCoursePage();
        ViewPager pager = activity.findViewById(R.id.review_viewpager);
        // Of the lesson's five items only the two follow-read ones become pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("apple", pageText());

        // "apple" read in about the time it takes: full marks, three trophies, all of them earned.
        assertEquals(3, readAloud(1050));
        // "+3" is this take's gain. The total then counts up to 3 and the trophies settle gold,
        // which waitFor gives time for.
        assertEquals("+3", text(R.id.trophyAddText));
        waitFor(() -> text(R.id.totalTrophyText).equals("3") && goldTrophies() == 3);

        activity.findViewById(R.id.review_next).performClick();
        // 500 ms lets the pager settle on the next page before the page's text is read.
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("I like apples.", pageText());
        // A new page starts with no trophies lit.
        assertEquals(0, wonTrophies());

        // The sentence read too fast scores 51: two trophies.
        assertEquals(2, readAloud(1000));
        waitFor(() -> text(R.id.totalTrophyText).equals("5"));

        // Every page answered: the complete dialog offers to exit, and exit closes the review.
        idle(2000);
        // The 2 s idle above gives the dialog time to appear after the last take.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.review_complete_exit), ((TextView) dialog.findViewById(R.id.exitTxt)).getText().toString());
        dialog.findViewById(R.id.exitLayout).performClick();
        // isFinishing is already true right after the click.
        assertTrue(activity.isFinishing());

        Reviews.Record record = Reviews.records.get(ReviewRepository.getInstance().getSession(1, 1, 1, 1).recordId);
        assertEquals(2, record.answers.size());
        assertEquals("2", record.answers.get(110103).get("stars"));
        assertEquals(1, record.status);

        // Back on the course page, it refreshes and shows the lesson reviewed.
        mainController.pause().resume();
        // pause().resume() runs the resume lifecycle without recreating MainActivity, so the same
        // popup fragment is still there to check.
        View coursePage = mainController.get().getSupportFragmentManager().findFragmentById(R.id.popup).getView();
        waitFor(() -> coursePage.findViewById(R.id.reviewItemOver).getVisibility() == View.VISIBLE);
    }

    /** Replays the page and reads it again. */
    private int readAgain(long takeMillis) throws Exception {
        // The same real-time gap of 1.1 s comes before the second next tap in the paging test.
        Thread.sleep(1100);
        page().findViewById(R.id.replay).performClick();
        idle(16);
        // Replay clears the lit trophies, so readAloud counts only the new take.
        assertEquals(0, wonTrophies());
        return readAloud(takeMillis);
    }

    @Test
    public void starsFollowTheScoreOfTheTake() throws Exception {
        signIn("13900000011");
        openReview(1, 1, 2);
        // "banana", a word (read mode 1): 1050 ms to read it; a take's score is how close it came.
        assertEquals("banana", pageText());
        // Each score is the take's length over the 1,050 ms voice, e.g. 420 / 1050 = 40% and 746 /
        // 1050 = 71%. So one trophy ends at 40, two run from 41 to 70, and three start at 71.
        assertEquals(1, readAloud(420));   // 40
        assertEquals(2, readAgain(431));   // 41
        assertEquals(2, readAgain(735));   // 70
        assertEquals(3, readAgain(746));   // 71

        // "red", read mode 0: a score below 70 is raised by 20, so 35 gives 55.
        activity.findViewById(R.id.review_next).performClick();
        idle(500);
        assertEquals("red", pageText());
        // 368 / 1050 gives 35, which read mode 0 raises to 55, within the two-trophy range.
        assertEquals(2, readAloud(368));
    }

    @Test
    public void pagesThroughTheLessonAndSendsTheLastPageBackToTheFirstUnanswered() throws Exception {
        signIn("13900000012");
        openReview(1, 1, 2);
        View prev = activity.findViewById(R.id.review_prev);
        View next = activity.findViewById(R.id.review_next);
        ViewPager pager = activity.findViewById(R.id.review_viewpager);
        // On the first page prev is hidden and next is shown.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        Thread.sleep(1100);
        next.performClick();
        idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());
        // Page 2 is the last of three, so next is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());

        // The last page answered, the first two not: the dialog sends the user to the first one.
        assertEquals(2, readAloud(0));
        idle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.review_goto_complete), ((TextView) dialog.findViewById(R.id.exitTxt)).getText().toString());
        // Here the dialog's button moves the pager to page 0 instead of closing; the dialog text
        // tells this case apart from the completion one.
        dialog.findViewById(R.id.exitLayout).performClick();
        idle(500);
        assertTrue(!dialog.isShowing());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());

        activity.findViewById(R.id.review_back_layout).performClick();
        // The back layout finishes the activity even with pages unanswered.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readsEveryItemTypeAndTellsWhenALessonHasNone() throws Exception {
        signIn("13900000013");
        // Queries the materials directly through the common service, bypassing the repository;
        // blockingFirst waits for the reply.
        List<ReviewItem> items = RetrofitProvider.getCommonService().queryReview(1, 1, 1, 1).blockingFirst().getResult().getMaterials();
        // Type 1 is follow-read (items 0 and 2), 2 multiple-choice, 3 make-sentence and 4
        // role-play, matching the casts below.
        assertEquals(Arrays.asList(1, 2, 1, 3, 4), items.stream().map(ReviewItem::getType).collect(Collectors.toList()));
        FollowReadContent read = (FollowReadContent) items.get(2).getContent();
        assertEquals(110103, read.getId());
        // The content's own type (2) is separate from the item's type (1).
        assertEquals(2, read.getType());
        assertEquals("I like apples.", read.getReadText());
        // The image URL is absolute and points at the backend's address.
        assertTrue(read.getImgURL().startsWith(backend.url()));
        MultiChoiceContent choice = (MultiChoiceContent) items.get(1).getContent();
        assertEquals("Which one is red?", choice.getQuestion());
        assertTrue(choice.getAnswers().get(0).isRight());
        MakeSentenceContent sentence = (MakeSentenceContent) items.get(3).getContent();
        assertEquals("like", sentence.getAnswers().get(1).getAnswerText());
        RolePlayContent rolePlay = (RolePlayContent) items.get(4).getContent();
        assertEquals("banana", rolePlay.getTalk().get(1).getTalkText());
        assertEquals(2, rolePlay.getRole().size());

        // An array so the anonymous callback can write to it.
        boolean[] loading = {true};
        ReviewRepository.ReviewCallback callback = new ReviewRepository.ReviewCallback() {
            @Override
            public void setLoading(boolean isLoading) {
                loading[0] = isLoading;
            }

            @Override
            public void onSessionReady(int level, int unit, int lesson, int courseType) {
                // No session may be reported for a lesson without materials.
                throw new AssertionError("no session without materials");
            }
        };
        // Lesson 9/9/9 has no materials on the shared backend; the repository shows the toast and
        // ends loading.
        ReviewRepository.getInstance().fetchReviewSession(9, 9, 9, 1, callback);
        waitFor(() -> "本课暂无复习内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!loading[0]);

        // A server that answers success with an empty list: loading ends, and no error is shown.
        Backend empty = Backend.start();
        // A second Backend serves only the aiQuery route, with an empty materials array.
        JsonObject noMaterials = new JsonObject();
        noMaterials.add("materials", new JsonArray());
        empty.route("/material/api/aiQuery", request -> request.ok(noMaterials));
        String server = System.getProperty("yosemite.server");
        // The server address is switched through the yosemite.server property and restored in
        // finally, even when waitFor fails.
        System.setProperty("yosemite.server", empty.url());
        try {
            loading[0] = true;
            ReviewRepository.getInstance().fetchReviewSession(9, 9, 9, 1, callback);
            waitFor(() -> !loading[0]);
            // The sleep and idle give any late toast time to post; the latest toast must still be
            // that same text, so no other message replaced it.
            Thread.sleep(300);
            idle(16);
        } finally {
            System.setProperty("yosemite.server", server);
            empty.stop();
        }
        assertEquals("本课暂无复习内容", ShadowToast.getTextOfLatestToast());

        // Unit 1 lesson 23 and unit 12 lesson 3 keep their own sessions.
        ReviewRepository.ReviewSession first = new ReviewRepository.ReviewSession();
        ReviewRepository.ReviewSession second = new ReviewRepository.ReviewSession();
        // The two keys differ only in how unit and lesson split: joined as plain digits, both
        // would read 1123, so separate sessions show the parts are kept apart.
        ReviewRepository.getInstance().putSession(1, 1, 23, 1, first);
        ReviewRepository.getInstance().putSession(1, 12, 3, 1, second);
        assertTrue(ReviewRepository.getInstance().getSession(1, 1, 23, 1) == first);
    }

    /** Counts the recording widget's reports. */
    private static class Reports implements EvaluatingView.RecordingTimeoutListener {
        /**
         * Counts of onRecordingStart and onTimeout calls.
         */
        int starts;
        int timeouts;

        @Override
        public void onTimeout() {
            timeouts++;
        }

        @Override
        public void onRecordingStart() {
            starts++;
        }
    }

    @Test
    public void theRecordingCountdownTimesOutOnlyWhileRecording() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the view alone, with a 1000 ms recording timeout.
        EvaluatingView view = new EvaluatingView(host);
        host.setContentView(view);
        Reports reports = new Reports();
        view.setRecordingTimeoutListener(reports);
        view.setRecordingTimeout(1000);

        // Reset while the recording fades in: no countdown starts.
        view.setState(2);
        // Going to state 0 after 100 ms, before the fade-in ends, keeps onRecordingStart from
        // firing even after 1.5 s, well past the 1 s timeout.
        idle(100);
        view.setState(0);
        idle(1500);
        assertEquals(0, reports.starts);
        assertEquals(0, reports.timeouts);

        // Stopped before the countdown ends: evaluating, and no timeout after.
        view.setState(2);
        // 500 ms is long enough for the countdown to start (starts becomes 1). State 3 then comes
        // 500 ms before the timeout, and the 1.5 s idle that follows shows the countdown was
        // cancelled.
        idle(500);
        assertEquals(1, reports.starts);
        view.setState(3);
        idle(1500);
        assertEquals(0, reports.timeouts);
    }

    /** Records the speech engine's begin and end events. */
    private static class Take implements BaseSingEngine.OnRealTimeResultListener {
        /**
         * Events in the order they arrive.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onBegin() { events.add("begin"); }
        @Override public void onEnd(int resultCode, String message) { events.add("end " + resultCode); }
        @Override public void onBackVadTimeOut() { }
        @Override public void onFrontVadTimeOut() { }
        @Override public void onResult(JSONObject result) { }
        @Override public void onRecordingBuffer(byte[] data, int size) { }
        @Override public void onRealTimeEval(JSONObject result) { }
        @Override public void onRecordStop() { }
        @Override public void onUpdateVolume(int volume) { }
        @Override public void onReady() { }
        @Override public void onRecordLengthOut() { }
        @Override public void onPlayCompeleted() { }
    }

    @Test
    public void scoresWithTheLaterCoreTypesAndPlaysAMediaFileToItsLastByte() throws Exception {
        // Core type 17 (en.word_kid.score), one of those past the first ten.
        SpeechEvalManager speech = SpeechEvalManager.getInstance();
        // The manager posts each call to its worker, so the worker is idled after each one. The
        // listener is removed before the assertion, so later engine events do not reach it.
        Take take = new Take();
        speech.addEngineListener(take);
        speech.startEvaluation(17, "apple");
        idleSpeechWorker();
        speech.stopEvaluation();
        idleSpeechWorker();
        speech.removeEngineListener(take);
        idleSpeechWorker();
        assertEquals(Arrays.asList("begin", "end 0"), take.events);

        // The player reads the media through readAt until it answers -1.
        byte[] media = new byte[3000];
        // Values i × 7 + 1 wrap at 256 and give a varying pattern, so a repeated or shifted chunk
        // changes the bytes read.
        for (int i = 0; i < media.length; i++) {
            media[i] = (byte) (i * 7 + 1);
        }
        File file = File.createTempFile("media", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), media);
        AssetMediaDataSource source = new AssetMediaDataSource(new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, media.length));
        // getSize must report the descriptor's declared length of 3000.
        assertEquals(media.length, source.getSize());
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads at the running total as the offset, e.g. 1024, 1024 and 952 bytes, until readAt
        // returns -1.
        for (int n; (n = source.readAt(played.size(), buffer, 0, buffer.length)) != -1; ) {
            played.write(buffer, 0, n);
        }
        assertArrayEquals(media, played.toByteArray());
    }
}

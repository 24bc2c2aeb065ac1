/*
 * Drives InCourseActivity under Robolectric by playing the part of the courseware page. page calls
 * the JavaScript bridge from a separate thread, reply waits for the activity's onClientCallJs
 * script and parses it, and screen, title and texts read the visible UI. setUp signs in through
 * JoinClassTest, fetches the classroom over ApiService and opens the activity with it. Most tests
 * then replay the page's start sequence with startClass before sending further commands. Calls
 * that end the process run inside exits, which turns System.exit into a SecurityException whose
 * message carries the status.
 */
package com.belrotec.android.yosemite.classroom;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.network.ApiService;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.ui.LeaveclassView;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.android.yosemite.ui.incourse.HelpListDialog;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.ui.incourse.IncourseJsBridge;
import com.belrotec.android.yosemite.ui.incourse.IncourseMoveableUserView;
import com.belrotec.android.yosemite.ui.incourse.IncourseOperationView;
import com.belrotec.android.yosemite.ui.incourse.IncourseScreenMetrics;
import com.belrotec.android.yosemite.utils.TimeUtils;
import com.belrotec.backend.Classes;
import com.belrotec.magicbunny.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

import static com.belrotec.android.yosemite.classroom.JoinClassTest.await;
import static com.belrotec.android.yosemite.classroom.JoinClassTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class screen: the courseware page's bridge commands, RTC join, tiles, help, leaving. */
@RunWith(RobolectricTestRunner.class)
public class InCourseActivityTest {
    /**
     * Set by open; activity, webView and bridge always belong to the same open call.
     */
    private ClassroomBean classroom;
    private InCourseActivity activity;
    private WebView webView;
    private IncourseJsBridge bridge;

    /** The class runs in its own process, which offlineClass ends; here the exit is refused. */
    private static class NoExit extends SecurityManager {
        /**
         * Every other check is allowed, so installing this manager changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Tests compare against this message, e.g. exit 0.
            throw new SecurityException("exit " + status);
        }
    }

    /** The classroom of the course's lesson, fetched as JoinClassManager does. */
    static ClassroomBean classroom() throws Exception {
        JoinClassTest.signIn();
        ApiService api = RetrofitProvider.getApiService();
        // The same four arguments 1, 2, 3, 4 go to both requests, and the loaded page is then
        // expected under a 1-2-3-4 folder.
        CourseWareBean ware = api.getAiCoursewareInfo(1, 2, 3, 4).blockingFirst().getResult();
        // The classroom request needs the code version and course version from the courseware
        // reply, so the two calls run one after the other.
        return api.getAiCourseClassroom(1, 2, 3, 4, ware.getCode().getCodeVersion(), ware.getCourse().getVersion())
                .blockingFirst().getResult();
    }

    @Before
    public void setUp() throws Exception {
        // Each test begins with the class screen open; a test that needs another classroom calls
        // open again.
        open(classroom());
    }

    private void open(ClassroomBean room) {
        classroom = room;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InCourseActivity.class);
        intent.putExtra("courseInfo", room);
        intent.putExtra("diffTime", 0L);
        // setup runs the activity through resume, so the WebView and its bridge exist when they
        // are looked up below.
        activity = Robolectric.buildActivity(InCourseActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.incourseWebView);
        // Takes the object the activity registered under the JavaScript name QCefClient. The
        // shadow keeps these interfaces, so tests call it directly without running page script.
        bridge = (IncourseJsBridge) shadowOf(webView).getJavascriptInterface("QCefClient");
        idle();
    }

    /** Runs an action that ends the class process, with the exit refused; gives the refused status. */
    private static String exits(Runnable action) {
        // System.setSecurityManager is JVM-wide, so finally must restore null even when the
        // assertion fails; otherwise every later exit in the run would be refused.
        System.setSecurityManager(new NoExit());
        try {
            // assertThrows fails the test when the action returns without trying to exit.
            // Otherwise the refused status comes back as the message, e.g. exit 0.
            return assertThrows(SecurityException.class, action::run).getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The page calls window.QCefClient.invokeMethod(method, json), on the WebView's bridge thread. */
    private void page(String method, String json) throws InterruptedException {
        // Runs the call on its own thread, named JavaBridge, so the activity has to post any UI
        // work to the main thread itself. join waits only for invokeMethod to return, not for the
        // work it posts.
        Thread thread = new Thread(() -> bridge.invokeMethod(method, json), "JavaBridge");
        thread.start();
        thread.join();
    }

    /** Waits for the reply to the page, onClientCallJs(callId, {success, value}), and gives its value. */
    private JsonObject reply(String callId) throws InterruptedException {
        // Replies are scripts of the form javascript:onClientCallJs('<callId>',<json>) followed by
        // one closing character. The substring below removes the prefix and that last character.
        String prefix = "javascript:onClientCallJs('" + callId + "',";
        // The poll looks only at the most recent evaluated script and waits up to 5000 ms for it
        // to carry this callId.
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(prefix), 5000);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        JsonObject call = new JsonParser().parse(script.substring(prefix.length(), script.length() - 1)).getAsJsonObject();
        // A reply with success false fails the test here. value is itself a JSON string, so it is
        // parsed a second time to get the object.
        assertTrue(call.get("success").getAsBoolean());
        return new JsonParser().parse(call.get("value").getAsString()).getAsJsonObject();
    }

    /** The page's start: client info, class info, class state and InitClass (RTC join). */
    private void startClass() throws InterruptedException {
        // Each step waits for its own reply before the next one is sent. InitClass gets no reply
        // wait; the loading view disappearing marks the end of the join instead.
        page("GetClientInfo", "");
        reply("GetClientInfo");
        page("GetClassInfo", "");
        reply("GetClassInfo");
        page("GetClassState", "");
        reply("GetClassState");
        page("InitClass", "");
        await(() -> activity.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE, 5000);
    }

    private String screen() {
        // Reads only contentView, where the tiles and the correction words are; dialogs are read
        // with title.
        return texts(activity.findViewById(R.id.contentView));
    }

    private static String title() {
        // Reads the title of the most recently created dialog, which must contain
        // common_titleText.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_titleText)).getText().toString();
    }

    private static String texts(View view) {
        // An invisible subtree adds nothing, so hidden tiles drop out of the string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Each TextView's text is followed by |, so an exact label is matched as text|. For
            // example, a trophy count 0 appears as |0| between its neighbours.
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void pageStartsTheClassAndJoinsTheChannel() throws Exception {
        // Before any bridge call, the page is already loaded from the courses folder and the
        // loading view covers it.
        assertEquals("file://" + AppDirs.getCoursesDir() + "/1-2-3-4/demo.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());

        page("GetClientInfo", "");
        JsonObject client = reply("GetClientInfo");
        // GetClientInfo carries the session's user id as a string, its pass token, and the layout
        // width from IncourseScreenMetrics.
        assertEquals(String.valueOf(UserSession.getInstance().getUserId()), client.get("userId").getAsString());
        assertEquals(UserSession.getInstance().getPassToken(), client.get("passToken").getAsString());
        assertEquals(IncourseScreenMetrics.layoutWidth, client.get("width").getAsInt());

        page("GetClassInfo", "");
        JsonObject info = reply("GetClassInfo");
        assertEquals(classroom.getCourse_id(), info.get("classroomId").getAsString());
        assertEquals(UserSession.getInstance().getUserId(), info.get("id").getAsInt());

        page("GetClassState", "");
        JsonObject state = reply("GetClassState");
        assertEquals(classroom.getCourse_id(), state.get("classroomId").getAsString());
        // The correction view appears after GetClassState, before InitClass, so waiting for it
        // shows the state has been applied.
        await(() -> activity.findViewById(R.id.incourseCorrectView).getVisibility() == View.VISIBLE, 5000);
        // The teacher's and the student's tiles, and the word to correct while on stage.
        String screen = screen();
        assertTrue(screen, screen.contains("Lily|"));
        assertTrue(screen, screen.contains("apple|"));

        page("InitClass", "");
        await(() -> activity.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE, 5000);
    }

    /** The job's end: Close 1 from the page leaves, and the course page underneath uploads the logs. */
    @Test
    public void closeOneLeavesAndTheCoursePageUploadsTheLogs() throws Exception {
        ActivityController<MainActivity> main = JoinClassTest.openCourse(JoinClassTest.course());
        main.pause().stop();
        startClass();
        // Back after the join asks first; its confirm goes to the page, which answers Close 1.
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LeaveclassView && dialog.isShowing());
        assertEquals(activity.getString(R.string.classroom_leave_confirm), title());
        dialog.findViewById(R.id.common_surebutton).performClick();
        // The confirm button does not close the class itself. It sends CloseConfirmCallback with
        // code 1, and the page answers with Close 1 below.
        assertEquals(1, reply("CloseConfirmCallback").get("code").getAsInt());

        page("Close", "1");
        // The exit is attempted inside idle, when the work posted for Close 1 runs.
        assertEquals("exit 0", exits(JoinClassTest::idle));
        assertTrue(activity.isFinishing());
        // After Close the bridge is removed from the WebView, so no further page calls reach the
        // activity.
        assertNull(shadowOf(webView).getJavascriptInterface("QCefClient"));

        Application app = RuntimeEnvironment.getApplication();
        // The upload is announced by broadcast; whether the service starts is checked only after
        // MainActivity is brought back to resume.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.belrotec.UPLOADLOGS".equals(i.getAction())));
        idle();
        main.restart().start().resume();
        idle();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the check also fails when the extra is
        // missing: it must be present and false.
        assertFalse(upload.getBooleanExtra("main", true));
    }

    /** Back before the join exits at once; Close 2 to 5 show the fail dialog, whose button exits. */
    @Test
    public void backBeforeJoinExitsAndFailedClassShowsTheDialog() throws Exception {
        // exits gets a method reference, so onBackPressed itself must try to exit, with no idle in
        // between.
        assertEquals("exit 0", exits(activity::onBackPressed));
        assertTrue(activity.isFinishing());

        // Calling setUp again opens a fresh activity, since the first one is finishing.
        setUp();
        // 3 is one code from the 2 to 5 range named in the method comment.
        page("Close", "3");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LeaveclassView && dialog.isShowing());
        assertEquals(activity.getString(R.string.classroom_initfailed), title());
        // The fail dialog is closed through common_onesurebutton, where the leave dialog used
        // common_surebutton.
        assertEquals("exit 0", exits(dialog.findViewById(R.id.common_onesurebutton)::performClick));
        assertTrue(activity.isFinishing());
    }

    /** Tile commands: trophies, teacher's video off, positions, word corrections, drawing. */
    @Test
    public void singleMessagesChangeTheTiles() throws Exception {
        startClass();
        int me = UserSession.getInstance().getUserId();
        // The trophy count is matched as |0| and must show before any AddTrophy.
        assertTrue(screen().contains("|0|"));

        // AddTrophy targets the local user by id and takes the count to 1; AddAllTrophy then takes
        // it to 2.
        page("ReceiveSingleMsg", "{\"type\":\"AddTrophy\",\"target\":" + me + "}");
        idle();
        assertTrue(screen().contains("|1|"));
        page("AddAllTrophy", "");
        idle();
        assertTrue(screen().contains("|2|"));

        // The teacher's video tile goes when the teacher turns the video off; the fixed tile stays.
        assertEquals(2, screen().split("Lily\\|", -1).length - 1);
        page("ReceiveSingleMsg", "{\"type\":\"SetVideoEnable\",\"target\":90001,\"enable\":false}");
        idle();
        // split with limit -1 keeps trailing empty parts, so the number of pieces minus one counts
        // the Lily labels: two before the message, one after.
        assertEquals(1, screen().split("Lily\\|", -1).length - 1);

        // showCorrectWords takes the bare word as its argument, not JSON.
        page("showCorrectWords", "banana");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incourseCorrectView).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.incourseCorrectView)).contains("banana|"));
        page("hideCorrectWords", "");
        idle();
        // The view is hidden as INVISIBLE, not GONE, and the check compares with INVISIBLE
        // exactly.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.incourseCorrectView).getVisibility());
    }

    /** Volumes and tile messages for users with no tile yet are skipped; the audio icon takes taps. */
    @Test
    public void eventsForUsersWithoutATileAndAudioTaps() throws Exception {
        // The engine reports the local user's volume before the first class status.
        IRtcEngineEventHandler engine = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "classroomManager"), "eventHandler");
        // The handler is read by reflection from the activity's classroomManager field. speaker's
        // uid stays at its default 0, and 60 is given as both its volume and the total volume.
        IRtcEngineEventHandler.AudioVolumeInfo speaker = new IRtcEngineEventHandler.AudioVolumeInfo();
        speaker.volume = 60;
        engine.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{speaker}, 60);
        idle();

        startClass();
        // 12345 has no tile, so both messages must leave the counts as they were, still |0|.
        page("ReceiveSingleMsg", "{\"type\":\"AddTrophy\",\"target\":12345}");
        page("ReceiveSingleMsg", "{\"type\":\"SetVideoPos\",\"target\":12345,\"x\":20,\"y\":30,\"width\":100,\"height\":80}");
        idle();
        assertTrue(screen().contains("|0|"));

        // A tile built here and never attached to the screen is enough to check that a tap on its
        // audio icon reaches the listener.
        IncourseOperationView tile = new IncourseOperationView(activity);
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] tapped = {false};
        tile.setOperationListener(() -> tapped[0] = true);
        tile.findViewById(R.id.operation_useraudio).performClick();
        assertTrue(tapped[0]);
    }

    /** The page is the courseware of the classroom's real unit, which its JSON may give apart from the unit. */
    @Test
    public void pageOfTheRealUnit() {
        // The loaded classroom is serialised with Gson and only unit is changed. The expected URL
        // stays the same 1-2-3-4 page as in the first test.
        JsonObject json = new Gson().toJsonTree(classroom).getAsJsonObject();
        json.addProperty("unit", 9);
        open(new Gson().fromJson(json, ClassroomBean.class));
        assertEquals("file://" + AppDirs.getCoursesDir() + "/1-2-3-4/demo.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** StartRecord scores the take through the speech engine and sends RecordScore back. */
    @Test
    public void startRecordSendsTheScoreToThePage() throws Exception {
        startClass();
        // The take is for apple and lasts 2 seconds; id 7 must come back in RecordScore, read as a
        // string.
        page("StartRecord", "{\"id\":7,\"type\":1,\"content\":\"apple\",\"seconds\":2}");
        idle();
        // Advances the main looper by the take's 2 seconds before waiting for the score.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JsonObject score = reply("RecordScore");
        assertEquals("7", score.get("id").getAsString());
        // Any positive score passes; on failure the message prints the whole reply.
        assertTrue(score.toString(), score.get("score").getAsInt() > 0);
    }

    /** Help opens the help list from the server; choosing an issue sends HelpSeeking to the page. */
    @Test
    public void helpListSendsTheChosenIssue() throws Exception {
        startClass();
        // Help is sent again on each poll, followed by idle, until the latest dialog is a
        // HelpListDialog that is showing or 5000 ms pass. The checked exception is wrapped because
        // the condition cannot throw it.
        await(() -> {
            try {
                page("Help", "");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
            return ShadowDialog.getLatestDialog() instanceof HelpListDialog && ShadowDialog.getLatestDialog().isShowing();
        }, 5000);
        Dialog help = ShadowDialog.getLatestDialog();
        RecyclerView list = help.findViewById(R.id.listView);
        idle();
        // Three issues are expected in the list. The first item's button selects its issue and
        // shows its detail in the title.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.helpItemButton).performClick();
        assertTrue(((TextView) help.findViewById(R.id.titleTextView)).getText().toString().contains("我看不到老师的视频"));
        // doneButton sends the chosen issue's short title and detail as HelpSeeking and closes the
        // dialog.
        help.findViewById(R.id.doneButton).performClick();
        JsonObject seeking = reply("HelpSeeking");
        assertEquals("看不到老师", seeking.get("title").getAsString());
        assertEquals("我看不到老师的视频", seeking.get("detail").getAsString());
        assertFalse(help.isShowing());
    }

    private IncourseMoveableUserView myVideoTile() {
        ViewGroup content = activity.findViewById(R.id.contentView);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The local tile is the first moveable user view that has a video view.
            if (child instanceof IncourseMoveableUserView && ((IncourseMoveableUserView) child).getVideoView() != null) {
                return (IncourseMoveableUserView) child;
            }
        }
        throw new AssertionError("no local video tile");
    }

    private RelativeLayout.LayoutParams moved(String method, String json) throws InterruptedException {
        page(method, json);
        idle();
        // The extra 300 ms of looper time lets delayed layout changes finish before the params are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The params are copied so that this snapshot does not change when the tile moves again.
        return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) myVideoTile().getLayoutParams());
    }

    /** Stage messages move the local video tile; the teacher's pen draws on the page and is cleared. */
    @Test
    public void stageMessagesMoveTilesAndDrawing() throws Exception {
        startClass();
        int me = UserSession.getInstance().getUserId();
        float density = activity.getResources().getDisplayMetrics().density;
        // Log is sent only because moved needs a page call. The tile stays where startClass left
        // it, and that position becomes the on-stage reference.
        RelativeLayout.LayoutParams onStage = moved("Log", "on stage");
        RelativeLayout.LayoutParams off = moved("ReceiveStageMsg", "{\"users\":[{\"target\":" + me + ",\"index\":1,\"onStage\":false}]}");
        // Leaving the stage narrows the tile.
        assertTrue(off.width < onStage.width);
        RelativeLayout.LayoutParams set = moved("ReceiveSingleMsg",
                "{\"type\":\"SetVideoPos\",\"target\":" + me + ",\"x\":20,\"y\":30,\"width\":100,\"height\":80}");
        // Positions from the page are in dp and become pixel margins truncated to int. For
        // example, x 20 at density 2 gives a left margin of 40.
        assertEquals((int) (20 * density), set.leftMargin);
        assertEquals((int) (30 * density), set.topMargin);
        RelativeLayout.LayoutParams reset = moved("ResetAllVideoPos", "");
        // Reset puts the tile back at the off-stage place and size recorded after ReceiveStageMsg.
        assertEquals(off.leftMargin, reset.leftMargin);
        assertEquals(off.width, reset.width);

        // The teacher's laser pen: a stroke on the page, gone a second after it ends; clear wipes the pen.
        View drawView = activity.findViewById(R.id.drawView);
        // Coordinates from 0 to 1 are fractions of the draw view. The 1100 ms advanced below is
        // 100 ms past the second after which the stroke must be gone.
        page("NativeDrawLine", "{\"x0\":0.1,\"y0\":0.5,\"x1\":0.9,\"y1\":0.5,\"color\":\"#ff0000\",\"isLaser\":true}");
        idle();
        assertEquals(1, strokes(drawView));
        page("NativeDrawEnd", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, strokes(drawView));
        page("NativeDrawLine", "{\"x0\":0.1,\"y0\":0.2,\"x1\":0.9,\"y1\":0.2,\"isLaser\":true}");
        // NativeDrawClear removes the stroke just drawn at once, with no NativeDrawEnd and no
        // wait.
        page("NativeDrawClear", "");
        idle();
        assertEquals(0, strokes(drawView));
    }

    private static int strokes(View drawView) {
        // Each call draws into a fresh 100x100 canvas and counts the paths through the shadow
        // canvas, so only the strokes present now are counted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        drawView.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount();
    }

    /** At the end time the teacher's tile shows class over, the words go and leaving says the class ended. */
    @Test
    public void classOverAtTheEndTime() throws Exception {
        // A live class of the schedule (classroom/info, as the other course list joins) that ends in 3 s.
        long start = TimeUtils.now() - 25 * 60_000L + 3000;
        // For example, at now = 10,000,000 ms, start is 10,000,000 - 1,500,000 + 3,000 =
        // 8,503,000.
        Classes.schedule(UserSession.getInstance().getUserId(), 1, 2, 3, 4, start);
        // This classroom is fetched by its start time, as a string, not through the 1, 2, 3, 4
        // requests that setUp uses.
        open(RetrofitProvider.getApiService().getClassroomInfo(String.valueOf(start), 1, false)
                .blockingFirst().getResult().getClassroom());
        startClass();
        // Every media source reports a length of 300 ms, so the notice sound ends within the 400
        // ms advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        page("PlayNoticeSound", "end");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(reply("SendNoticeSoundOver").get("success").getAsBoolean());

        // Sleeps on the real clock until 100 ms past the class end time, or not at all if that has
        // passed. The looper is then advanced 4 s so that timers due after the end run.
        Thread.sleep(Math.max(0, classroom.getClass_end_time() - TimeUtils.now() + 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        page("UpdateClassState", "");
        assertTrue(reply("UpdateClassState").getAsJsonObject("teacher").get("classOver").getAsBoolean());
        await(() -> activity.findViewById(R.id.incourseCorrectView).getVisibility() == View.INVISIBLE, 5000);
        ViewGroup content = activity.findViewById(R.id.contentView);
        boolean teacherOver = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            View tile = content.getChildAt(i).findViewById(R.id.fixedview_onlineState);
            // A tile counts when its fixedview_onlineState image was created from
            // teacher_classover; |= keeps the flag set once any tile matches.
            teacherOver |= tile != null && shadowOf(((ImageView) tile).getDrawable()).getCreatedFromResId() == R.drawable.teacher_classover;
        }
        assertTrue(teacherOver);
        activity.onBackPressed();
        idle();
        // Once the class is over, back shows the end dialog, not the leave confirm.
        assertEquals(activity.getString(R.string.classroom_end_confirm), title());
    }

    /** Restart: the page's confirm for code 6, then Close 6 joins again and reloads the page. */
    @Test
    public void closeSixRejoinsTheClass() throws Exception {
        // JoinClassTest.device gets TYPE_WIFI and 2L << 30, which is 2,147,483,648, before the
        // class starts.
        JoinClassTest.device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        startClass();
        page("CloseConfirmModal", "{\"code\":6}");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.classroom_restart_confirm), title());
        dialog.findViewById(R.id.common_surebutton).performClick();
        assertEquals(6, reply("CloseConfirmCallback").get("code").getAsInt());

        page("Close", "6");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        // Close 6 first loads about:blank, then the course page again, which the wait allows up to
        // 15000 ms; the loading view shows in between.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        await(() -> shadowOf(webView).getLastLoadedUrl().endsWith("/1-2-3-4/demo.html"), 15000);
        // The reloaded page runs the full start sequence again, so the rejoin is checked from
        // start to join.
        startClass();
    }
}

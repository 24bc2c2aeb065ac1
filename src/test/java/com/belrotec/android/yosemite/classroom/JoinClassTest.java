/*
 * Robolectric tests of joining a class from the course page's class tile, run against the backend
 * through RetrofitProvider and Backend, and of DownloadManager run against small local HTTP
 * servers. Static helpers set the stage for each test in turn: signIn keeps one session for the
 * process, device fakes the network type and the free space of the courses folder, and openCourse
 * builds MainActivity with the course page open. joinAndWatch and await then tap and poll, idling
 * the paused main looper on each round so that callbacks posted from download threads run before
 * their effects are checked. setUp wipes the courses folder, so every test starts with no finished
 * or partial downloads.
 */
package com.belrotec.android.yosemite.classroom;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.CoursewareCacheManager;
import com.belrotec.android.yosemite.managers.DownloadManager;
import com.belrotec.android.yosemite.models.DownloadChannel;
import com.belrotec.android.yosemite.models.DownloadInfo;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.ui.CourseDownloadDialog;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.incourse.InCourseActivity;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a class from the course page's class tile: check, download, md5 check, unzip, classroom. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {
    /**
     * Sent both when asking for a login code and as the key into Accounts.codes for the code that
     * login then uses.
     */
    static final String PHONE = "13900000006";

    /** Signs in as the app does on login: code, login request, UserSession.onLogin. */
    public static void signIn() throws Exception {
        Backend.shared();
        // setUp calls this before every test, but while the session stays logged in the code
        // request and login run only once per process.
        if (UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // The code is requested before it is looked up in Accounts.codes; blockingFirst makes each
        // call wait for its first result, so the session exists when signIn returns.
        RetrofitProvider.getApiService().requestLoginCode(PHONE).blockingFirst();
        LoginInfoBean login = RetrofitProvider.getApiService().login(PHONE, Accounts.codes.get(PHONE))
                .blockingFirst().getResult();
        UserSession.getInstance().onLogin(PHONE, login);
    }

    /** The device: Wi-Fi (or mobile data) and the free space of the courses folder. */
    public static void device(int networkType, long freeBytes) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        // Free bytes become 4096-byte blocks, e.g. 2L << 30 (2 GiB) gives 524288 blocks and 1L <<
        // 29 (512 MiB) gives 131072; the int cast holds for both.
        int blocks = (int) (freeBytes / 4096);
        // The total is twice the free count, and the free and available counts are both blocks, so
        // either count the app reads reports freeBytes.
        ShadowStatFs.registerStats(AppDirs.getCoursesDir(), blocks * 2, blocks, blocks);
    }

    public static void idle() {
        // The main looper only runs its posted tasks when idled, so a UI update posted by a
        // background thread shows only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 20 ms until millis have passed, idling the main looper first on each round;
        // if done is still false at the deadline it throws an AssertionError.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    public static AiCourseInfo course() {
        AiCourseInfo course = new AiCourseInfo();
        // Type 1, level 2, unit 3, lesson 4: the tests expect the lesson folder and the cache key
        // "1-2-3-4", the numbers in this order.
        course.setCourse_type(1);
        course.setLevel(2);
        course.setUnit(3);
        course.setLesson(4);
        course.setTopic("Fruits");
        return course;
    }

    /** MainActivity with the course page of the course open, as a tap on the course item leaves it. */
    public static ActivityController<MainActivity> openCourse(AiCourseInfo course) {
        // The agreement flag and the three permissions are set before setup(), so they are already
        // in place while the activity is created and resumed.
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume; the idle after openCourse
        // runs what that call posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().openCourse(0, course);
        idle();
        return main;
    }

    /** The progress texts the download dialog showed, collected while the join runs. */
    static Intent joinAndWatch(MainActivity main, List<String> progress) throws InterruptedException {
        // Progress texts are gathered while polling, and getNextStartedActivity hands each started
        // intent out once, so the first non-null one is kept and ends the wait; the wait gives up
        // after 15 s.
        main.findViewById(R.id.classItem).performClick();
        // A one-slot array, because the lambda can't assign to a local variable.
        Intent[] started = new Intent[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof CourseDownloadDialog && dialog.isShowing()) {
                String text = ((TextView) dialog.findViewById(R.id.downloading_text)).getText().toString();
                // A text is added only when it differs from the last one added, so polls that see
                // "A", "A", "B" record ["A", "B"].
                if (progress.isEmpty() || !progress.get(progress.size() - 1).equals(text)) {
                    progress.add(text);
                }
            }
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0] != null;
        }, 15000);
        return started[0];
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        // Removes every finished or partial course file; stoppedHalfWay and
        // downloadsFromServersOfTheirOwn write their temp files after this.
        FileUtils.deleteFile(new File(AppDirs.getCoursesDir()));
    }

    @Test
    public void classTileDownloadsUnzipsChecksAndOpensTheClass() throws Exception {
        // 2L << 30 is 2 GiB, above the 1 GB that lowStorageStopsTheJoin falls below.
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        MainActivity main = openCourse(course()).get();

        List<String> progress = new ArrayList<>();
        Intent intent = joinAndWatch(main, progress);

        // The dialog showed the course and the course part's progress, then closed.
        assertEquals(main.getString(R.string.courseware_download), progress.get(0));
        // At least one recorded text holds a digit, i.e. a numeric progress was shown at some
        // poll; the whole list is the failure message.
        assertTrue(progress.toString(), progress.stream().anyMatch(t -> t.matches(".*\\d+.*")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is still the download dialog, now closed, so its views can still be
        // read below.
        assertTrue(dialog instanceof CourseDownloadDialog && !dialog.isShowing());
        assertEquals("Fruits", ((TextView) dialog.findViewById(R.id.course_name)).getText().toString());
        assertTrue(((ProgressBar) dialog.findViewById(R.id.download_bar)).getProgress() > 0);

        // Both parts were unzipped into the lesson's folder.
        File lesson = new File(AppDirs.getCoursesDir(), "1-2-3-4");
        assertTrue(new File(lesson, "demo.html").isFile());
        assertTrue(new File(lesson, "lesson.json").isFile());

        assertEquals(InCourseActivity.class.getName(), intent.getComponent().getClassName());
        ClassroomBean classroom = intent.getParcelableExtra("courseInfo");
        assertNotNull(classroom.getCourse_id());
        assertEquals(2, classroom.getLevel());
        assertEquals(4, classroom.getLesson());
        assertTrue(classroom.getClass_end_time() > System.currentTimeMillis());
        // -1 is the default when the extra is absent, so a missing extra fails unless the offset
        // is itself -1.
        assertEquals(BelrotecApplication.getInstance().getDataModel().getServerTimeOffset(),
                intent.getLongExtra("diffTime", -1));
        // loadingDialog may never have been created, hence the null case.
        assertTrue(main.loadingDialog == null || !main.loadingDialog.isShowing());

        // The class screen opens on the downloaded page.
        InCourseActivity incourse = Robolectric.buildActivity(InCourseActivity.class, intent).setup().get();
        WebView page = incourse.findViewById(R.id.incourseWebView);
        assertEquals("file://" + new File(lesson, "demo.html").getPath(), shadowOf(page).getLastLoadedUrl());
    }

    /**
     * A download of the lesson's course part that stopped half way: its first half (or as many wrong
     * bytes) in <md5>.tmp. Gives the whole zip as the server sends it; zipFile is where it ends up.
     */
    private static byte[] stoppedHalfWay(boolean rightBytes, File[] zipFile) throws Exception {
        // Fetches the courseware info for 1, 2, 3, 4 and then the course part's first URL with a
        // plain OkHttp call, to get the exact bytes the server sends.
        CourseWareBean ware = RetrofitProvider.getApiService().getAiCoursewareInfo(1, 2, 3, 4).blockingFirst().getResult();
        byte[] zip;
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(ware.getCourse().getUrls().get(0).getUrl()).build()).execute()) {
            zip = response.body().bytes();
        }
        File tmp = new File(AppDirs.getCoursesDir(), ware.getCourse().getMd5() + ".tmp");
        // setUp deleted the courses folder, so it has to be created again before the temp file is
        // written.
        tmp.getParentFile().mkdirs();
        // For a 1001-byte zip, 500 bytes go in: the real first half, or 500 zero bytes, whose
        // completed file can't match the md5.
        Files.write(tmp.toPath(), rightBytes ? Arrays.copyOf(zip, zip.length / 2) : new byte[zip.length / 2]);
        // A second result goes out through the one-slot array, since the method returns the zip.
        zipFile[0] = new File(AppDirs.getCoursesDir(), ware.getCourse().getMd5() + ".zip");
        return zip;
    }

    /** The download resumes from the <md5>.tmp file (Range from its length) and passes the md5 check. */
    @Test
    public void partialDownloadResumesFromItsTempFile() throws Exception {
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        File[] zipFile = new File[1];
        byte[] zip = stoppedHalfWay(true, zipFile);

        Intent intent = joinAndWatch(openCourse(course()).get(), new ArrayList<>());

        assertEquals(InCourseActivity.class.getName(), intent.getComponent().getClassName());
        // The finished zip equals the server's whole body byte for byte, so the resumed tail was
        // joined to the kept half correctly.
        assertArrayEquals(zip, Files.readAllBytes(zipFile[0].toPath()));
    }

    /** Bytes that don't match the md5 show the failed panel; retry downloads the part again and joins. */
    @Test
    public void md5MismatchShowsFailureAndRetryRecovers() throws Exception {
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        File[] zipFile = new File[1];
        // Zero bytes in the temp file: the resumed download completes a file that fails the md5
        // check.
        byte[] zip = stoppedHalfWay(false, zipFile);
        MainActivity main = openCourse(course()).get();

        main.findViewById(R.id.classItem).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CourseDownloadDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.download_failed).getVisibility() == View.VISIBLE, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No class screen was started while the failed panel shows.
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.download_btn).performClick();
        await(() -> shadowOf(main).getNextStartedActivity() != null, 10000);
        // After the retry the zip on disk matches the server's body, so the zeroed half was not
        // reused.
        assertArrayEquals(zip, Files.readAllBytes(zipFile[0].toPath()));
    }

    private static String popup(Class<? extends Dialog> type) throws InterruptedException {
        // Waits up to 5 s for a showing dialog of the given type and returns the text of its
        // contentText view.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentText)).getText().toString();
    }

    /** Less than 1 GB free: the app's dialog, whose OK only closes it, and nothing is downloaded. */
    @Test
    public void lowStorageStopsTheJoin() throws Exception {
        // The mobile-data question, declined, was asked first on the same popup (no update popup).
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        // Mobile data with 2 GiB free: only the mobile-data question should come up.
        device(ConnectivityManager.TYPE_MOBILE, 2L << 30);
        MainActivity main = openCourse(course()).get();
        main.findViewById(R.id.classItem).performClick();
        assertEquals(main.getString(R.string.courseware_download_net_failed), popup(PopupDialog.class));
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.noBtn).performClick();
        // No closes the question.
        assertFalse(question.isShowing());

        // 1L << 29 is 512 MiB, under the 1 GB limit.
        device(ConnectivityManager.TYPE_MOBILE, 1L << 29);
        Thread.sleep(1100); // the app's click filter takes one tap a second
        main.findViewById(R.id.classItem).performClick();
        // This time the low-storage text shows; Yes is then pressed on the question dialog object
        // from the first tap, which the popup reuses.
        assertEquals(main.getString(R.string.courseware_download_memory_failed), popup(PopupDialog.class));
        question.findViewById(R.id.yesBtn).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing at all was written to the courses folder, not even a temp file.
        assertTrue(FileUtils.listFiles(AppDirs.getCoursesDir()).isEmpty());
        assertTrue(main.loadingDialog == null || !main.loadingDialog.isShowing());
    }

    /** Not on Wi-Fi: the app asks first; only Yes downloads over mobile data. */
    @Test
    public void mobileDataAsksBeforeDownloading() throws Exception {
        device(ConnectivityManager.TYPE_MOBILE, 2L << 30);
        MainActivity main = openCourse(course()).get();

        main.findViewById(R.id.classItem).performClick();
        assertEquals(main.getString(R.string.courseware_download_net_failed), popup(PopupDialog.class));
        // While the question is open nothing has been written.
        assertTrue(FileUtils.listFiles(AppDirs.getCoursesDir()).isEmpty());

        // Yes lets the download go ahead over mobile data, and the join ends with the lesson
        // unzipped.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        await(() -> shadowOf(main).getNextStartedActivity() != null, 10000);
        assertTrue(new File(AppDirs.getCoursesDir(), "1-2-3-4/demo.html").isFile());
    }

    /** Close on the progress dialog cancels the download: the course part never arrives and no class opens. */
    @Test
    public void closeCancelsTheDownload() throws Exception {
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        MainActivity main = openCourse(course()).get();
        main.findViewById(R.id.classItem).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CourseDownloadDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        // 2.5 s leaves a download that had not been cancelled time to finish; the idle then runs
        // any callbacks it posted.
        Thread.sleep(2500);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(AppDirs.getCoursesDir(), "1-2-3-4/lesson.json").exists());
        // Unlike the success test, this dereferences loadingDialog, so the join must have created
        // it.
        assertFalse(main.loadingDialog.isShowing());
    }

    /** Parts whose files fail the check after the download: the failed panel, and a later tap joins. */
    @Test
    public void filesFailingTheCheckShowFailureAndALaterTapJoins() throws Exception {
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        MainActivity main = openCourse(course()).get();
        // The package held before the tap; the wait below ends once the cache holds a different
        // object, i.e. the tap stored a fresh one.
        Object old = CoursewareCacheManager.getInstance().getCourseWarePackage("1-2-3-4");
        main.findViewById(R.id.classItem).performClick();
        // The check info of the code part names another md5 for demo.html.
        await(() -> CoursewareCacheManager.getInstance().getCourseWarePackage("1-2-3-4") != old, 5000);
        // The edit only matters if it lands before the app checks the unzipped files; the md5 "0"
        // given for /demo.html makes that file fail the check.
        CoursewareCacheManager.getInstance().getCourseWarePackage("1-2-3-4").getCode()
                .setCheckInfo("[{\"file_path\":\"/demo.html\",\"md5\":\"0\"}]");
        await(() -> ShadowDialog.getLatestDialog() instanceof CourseDownloadDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.download_failed).getVisibility() == View.VISIBLE, 10000);
        // The loading dialog is closed when the failed panel shows.
        assertFalse(main.loadingDialog.isShowing());

        Thread.sleep(1100); // the app's click filter takes one tap a second
        main.findViewById(R.id.classItem).performClick();
        await(() -> shadowOf(main).getNextStartedActivity() != null, 10000);
    }

    /** A file server of the test's own: 200 and the whole body whatever the Range, 100 bytes every pauseMs. */
    private static String serve(byte[] body, long delayMs, long pauseMs) throws IOException {
        // Port 0 makes the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so two downloads from one server are
        // served at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                // delayMs delays the headers; pauseMs follows every 100-byte chunk, so 3000 bytes
                // with pauseMs 100 take 30 chunks, about 3 s, or 1000 bytes a second.
                Thread.sleep(delayMs);
                // Always 200 with the full length, whatever Range the client sent.
                exchange.sendResponseHeaders(200, body.length);
                for (int i = 0; i < body.length; i += 100) {
                    out.write(body, i, Math.min(100, body.length - i));
                    out.flush();
                    Thread.sleep(pauseMs);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep is rethrown as IOException, the only checked exception the
                // handler may throw.
                throw new IOException(e);
            }
        });
        server.start();
        // The server is never stopped; the path part of the URL is not read by the handler.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file.zip";
    }

    /** Starts a download of body (not unzipped) into the courses folder; its listener's events go to a list. */
    private static List<String> download(String url, byte[] body, int minSpeed) throws Exception {
        // Overrides save the file as file.zip in the courses folder with no unzipping.
        DownloadInfo info = new DownloadInfo() {
            @Override
            public String getDownloadPath() {
                return AppDirs.getCoursesDir();
            }

            @Override
            public boolean isNeedExtract() {
                return false;
            }

            @Override
            public String getFileName() {
                return "file.zip";
            }
        };
        DownloadChannel channel = new DownloadChannel();
        channel.setUrl(url);
        channel.setMinSpeed(minSpeed);
        info.setUrls(Collections.singletonList(channel));
        // BigInteger(1, ...) keeps the digest positive and %032x pads to 32 hex digits, so a
        // digest with leading zero bytes still gives its full md5 string.
        info.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))));
        List<String> events = new ArrayList<>();
        // Only errors and steps are recorded, so an empty list means the download has not ended.
        DownloadManager.getInstance().startDownload(info, new DownloadListener() {
            @Override
            public void onProgress(float progress, long fileSize) {
            }

            @Override
            public void onError(String err) {
                events.add("error");
            }

            @Override
            public void onStep(EnumDefines.DownloadStep step) {
                events.add(step.name());
            }
        });
        return events;
    }

    /**
     * A server that ignores Range gets the whole file written over the part in <md5>.tmp; a second
     * start of the same file cancels the first; a server too slow on every URL ends in an error.
     */
    @Test
    public void downloadsFromServersOfTheirOwn() throws Exception {
        byte[] body = new byte[3000];
        // A fixed seed makes the 3000 bytes the same on every run.
        new Random(1).nextBytes(body);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        File tmp = new File(AppDirs.getCoursesDir(), md5 + ".tmp");
        tmp.getParentFile().mkdirs();
        // The first 1000 right bytes of the file, as a stopped download would leave them.
        Files.write(tmp.toPath(), Arrays.copyOf(body, 1000));
        List<String> events = download(serve(body, 0, 0), body, 0);
        await(() -> !events.isEmpty(), 5000);
        // Finish is the only event, and the file below is the 3000 bytes exactly: the whole 200
        // body replaced the partial temp content instead of being appended to it.
        assertEquals("[DownloadStep_Finish]", events.toString());
        File file = new File(AppDirs.getCoursesDir(), "file.zip");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // The array is refilled in place; servers already started hold the same array, and the md5
        // of each later download is computed from the new bytes.
        new Random(2).nextBytes(body);
        // file.zip from the first download must exist and be removed, so the next finish is a new
        // file.
        assertTrue(file.delete());
        // The 500 ms delay keeps the first download waiting for headers when the second one
        // starts.
        String url = serve(body, 500, 0);
        List<String> first = download(url, body, 0);
        List<String> second = download(url, body, 0);
        await(() -> !first.isEmpty() && !second.isEmpty(), 5000);
        // The earlier download ends in error and the later one finishes.
        assertEquals("[error]", first.toString());
        assertEquals("[DownloadStep_Finish]", second.toString());

        new Random(3).nextBytes(body);
        // 100 bytes every 100 ms is 1000 bytes a second; the inline note puts that at 1 KB/s
        // against a minimum of 5, and with one URL there is no other channel to switch to.
        List<String> slow = download(serve(body, 0, 100), body, 5); // 1 KB/s on its only URL, 5 asked
        await(() -> !slow.isEmpty(), 5000);
        assertEquals("[error]", slow.toString());
    }
}

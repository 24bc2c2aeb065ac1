/*
 * Tests the update check that MainActivity makes when a signed-in user starts it with an old
 * updateTime. It covers the prompt dialog, the APK download dialog with its md5 check, and the
 * intents for the settings page and the install. setUp empties the APK folder, points
 * Robolectric's external storage at the root that AppDirs already uses, and denies install
 * permission, so each flow passes through the unknown-sources settings page first. startSignedIn
 * signs a user in, sets updateTime to zero and starts the activity. shown picks only dialogs of
 * this test's activity, because ShadowDialog's list can also hold dialogs from earlier activities.
 * tearDown puts back the download routes, destroys the activity and logs out.
 */
package com.belrotec.android.yosemite.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.ApkDownloadDialog;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.AppFiles;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.belrotec.android.yosemite.courses.CourseScreens.await;
import static com.belrotec.android.yosemite.courses.CourseScreens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check when a signed-in user opens the app: prompt, APK download with md5 check, and the install through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The newer version's file, served under AppFiles.DOWNLOAD and read from the stubs folder to
     * compare downloaded bytes.
     */
    private static final String APK = "magicbunny-1.3.0.apk";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        // A file left by an earlier test could otherwise pass the exists check or the byte
        // comparison.
        FileUtils.deleteFile(new File(AppDirs.getApkDir()));
        // Robolectric gives each test new storage folders, while AppDirs keeps those of the process's
        // first start: this test's external storage stays where AppDirs has it, as a device's does.
        String apkDir = AppDirs.getApkDir();
        // The root is the part of the APK path before "/Android/data/": for
        // "<root>/Android/data/<package>/apk" it is "<root>". If the path lacks that segment,
        // indexOf gives -1 and substring throws.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(apkDir.substring(0, apkDir.indexOf("/Android/data/"))));
        // Without install permission, the app must first open the unknown-sources settings page,
        // which the tests expect.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** A signed-in user opens the app more than 6 hours after the last check: it checks for an update. */
    private void startSignedIn() throws Exception {
        SettingsTest.signIn("13900000009", "Ben", 1);
        // Zero puts the last check far in the past, so starting the activity checks for an update.
        PrefHelper.getInstance().putLong("updateTime", 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        AppFiles.register(Backend.shared());
        // Each test calls startSignedIn, so controller is set here.
        controller.pause().stop().destroy();
        UserSession.getInstance().logout();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.getWindow().getDecorView().findViewById(id).performClick();
        idle();
    }

    /** The last dialog of this type this test's activity has shown. */
    private <T extends ActivityDialog> T shown(Class<T> type) {
        T found = null;
        // Keeps the last match, so the most recently shown dialog of the type wins; gives null
        // when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && ((ActivityDialog) dialog).activity == main) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    private Dialog awaitPrompt() throws InterruptedException {
        // The null check comes first so that isShowing is not called on null.
        await(() -> shown(PopupDialog.class) != null && shown(PopupDialog.class).isShowing());
        Dialog prompt = shown(PopupDialog.class);
        assertEquals("检测到有新版本可以更新啦～", text(prompt, R.id.titleText));
        return prompt;
    }

    /** On mobile data the optional update asks first; tapping update starts the download. */
    private ApkDownloadDialog acceptUpdate() throws Exception {
        startSignedIn();
        Dialog prompt = awaitPrompt();
        // A visible no button means the prompt can be declined.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.noBtn).getVisibility());
        click(prompt, R.id.yesBtn);
        return shown(ApkDownloadDialog.class);
    }

    private void awaitStarted(String action) throws InterruptedException {
        ShadowActivity shadow = shadowOf(main);
        // peek leaves the intent queued, so a later getNextStartedActivityForResult reads the same
        // one.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(action, shadow.peekNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void newerVersionDownloadsChecksMd5AndAsksToInstall() throws Exception {
        ApkDownloadDialog download = acceptUpdate();
        assertNotNull(download);

        // No permission to install unknown apps yet: the settings page comes first (2001).
        awaitStarted(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // The activity asked with request code 2001, and the result for that code leads on to the
        // install.
        assertEquals(2001, settings.requestCode);
        File apk = new File(AppDirs.getApkDir(), main.getString(R.string.apk_name));
        // The downloaded file equals the bytes the backend serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/app/" + APK)), Files.readAllBytes(apk.toPath()));

        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers the settings page's OK result; with permission now granted, the activity starts
        // the install intent.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        String uri = install.intent.getData().toString();
        // The APK is handed out as a FileProvider content URI ending in the apk folder and file
        // name; the URI is the failure message.
        assertTrue(uri, uri.startsWith("content://com.belrotec.magicbunny.fileProvider/") && uri.endsWith("/apk/" + apk.getName()));
        // The installer needs read permission on the content URI.
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void apkWithWrongMd5ShowsErrorAndRetryDownloadsAgain() throws Exception {
        // A 200 reply with wrong bytes lets the download finish while the md5 check fails.
        Backend.shared().route(AppFiles.DOWNLOAD + APK, request -> request.send(200,
                "application/vnd.android.package-archive", "truncated".getBytes(StandardCharsets.UTF_8)));
        ApkDownloadDialog download = acceptUpdate();

        await(() -> text(download, R.id.apk_titleView).equals("哎呀！出错了！"));
        assertEquals(main.getString(R.string.download_check_error), text(download, R.id.apk_textView));
        assertEquals(View.VISIBLE, download.findViewById(R.id.apk_retryButton).getVisibility());
        // After the failed check, no settings or install page is started.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        // Puts back the normal route, so the retry downloads the right file.
        AppFiles.register(Backend.shared());
        click(download, R.id.apk_retryButton);
        awaitStarted(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    }

    @Test
    public void onWifiTheUpdateFoundAtStartDownloadsSilentlyThenAsksToInstall() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the app download the update before it asks.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startSignedIn();
        Dialog prompt = awaitPrompt();
        // The APK already exists when the prompt appears.
        assertTrue(new File(AppDirs.getApkDir(), main.getString(R.string.apk_name)).exists());

        click(prompt, R.id.yesBtn);
        // No download dialog appears: the file is already there, so yes goes straight to the
        // settings page.
        assertNull(shown(ApkDownloadDialog.class));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}

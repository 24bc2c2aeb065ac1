/*
 * Exercises MainActivity's back handling under Robolectric. A first press shows a toast. A second
 * press within two seconds finishes the activity and starts UploadLogService. A press while a
 * fragment is on the back stack only pops that fragment. The exit path is then followed into the
 * service, which the test runs directly and which must add one zipped log upload to
 * AppFiles.uploads. Each test starts a fresh, logged-out MainActivity with consent already stored,
 * so no consent dialog interferes, and closeMain destroys it afterward.
 */
package com.belrotec.android.yosemite.start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.backend.AppFiles;
import com.belrotec.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back on the main screen: a toast first, then exit and log upload on a second press within 2 s. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        Backend.shared();
        UserSession.getInstance().logout();
        // Consent is stored beforehand so the first-run consent dialog does not open over the main
        // screen.
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceExitsAndUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main.onBackPressed();
        idle();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // peek leaves the service queue untouched; null shows that the first press started no
        // service.
        assertNull(shadowOf(app).peekNextStartedService());

        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
        // The test runs logged out and expects uid 0; the default of -1 would show up if the extra
        // were missing.
        assertEquals(0, upload.getIntExtra("uid", -1));
        assertTrue(upload.getBooleanExtra("main", false));

        // The service zips the log folder and posts the zip to the server.
        int before = AppFiles.uploads.size();
        // Records the list size beforehand, then runs the service's intent handling synchronously
        // on the test thread. The entry this run adds can then be found even if earlier tests left
        // uploads in the shared list.
        Robolectric.buildIntentService(UploadLogService.class, upload).create().handleIntent();
        assertEquals(before + 1, AppFiles.uploads.size());
        // Indexing at the old size picks exactly the upload this service call added.
        AppFiles.Upload sent = AppFiles.uploads.get(before);
        assertEquals("android", sent.device);
        assertTrue(sent.fileName.endsWith(".zip"));
        String logs = unzip(sent.data);
        // The foreground line that MainActivity logged on start must be inside the uploaded zip.
        assertTrue(logs.contains("[MainActivity] onAppForeground: APP进入前台"));
    }

    @Test
    public void secondBackAfterTwoSecondsOnlyToastsAgain() throws InterruptedException {
        main.onBackPressed();
        // Sleeps in real time past the 2 s window, with 100 ms to spare, rather than advancing the
        // looper clock.
        Thread.sleep(2100);
        // Clears the toast record so the next assertion is about a toast shown after the wait, not
        // the first one.
        ShadowToast.reset();
        main.onBackPressed();
        idle();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes right after the fresh toast, so it falls inside the new window and
        // exits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesAnOpenPopupFirst() {
        main.addFragment(new Fragment());
        idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // No toast at all: popping the fragment used up the press before the exit logic could run.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    /** All entries of the zip as one text. */
    private static String unzip(byte[] zip) throws Exception {
        // Concatenates every entry with no separator. read returns -1 at the end of each entry,
        // which ends the inner loop, and getNextEntry returns null after the last entry.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
        }
        // Decoded as UTF-8 because the log lines contain Chinese text.
        return text.toString(StandardCharsets.UTF_8.name());
    }
}

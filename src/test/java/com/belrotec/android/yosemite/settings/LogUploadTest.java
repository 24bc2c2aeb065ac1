/*
 * Drives a log upload end to end under Robolectric. AppDirs.uploadLogs starts UploadLogService,
 * and uploadLogs then runs that service's intent on the test thread, so the zip and the post to
 * the backend finish before any assertion. The shared Backend records each received upload in
 * AppFiles.uploads, and a test may replace its upload route. tearDown puts the normal routes back
 * so that a failing route does not reach later tests. zipText joins an uploaded zip into one
 * string so that assertions can search it for log lines.
 */
package com.belrotec.android.yosemite.settings;

import android.app.Application;
import android.content.Intent;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.backend.AppFiles;
import com.belrotec.backend.Backend;
import com.tencent.mars.xlog.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppDirs.uploadLogs and UploadLogService: the log folder is zipped and posted to the server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @After
    public void tearDown() throws Exception {
        // Puts back the normal upload route after a test replaced it with one that answers 500.
        AppFiles.register(Backend.shared());
    }

    /** Asks for an upload as the app does and runs the service it starts. */
    private static void uploadLogs() {
        Application app = RuntimeEnvironment.getApplication();
        AppDirs.uploadLogs(app);
        // The shadow application only queues the started service and does not run it; this check
        // shows the request went to UploadLogService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so the upload has finished when this
        // returns.
        Robolectric.buildIntentService(UploadLogService.class, started).create().handleIntent();
    }

    private static String zipText(byte[] zip) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] buffer = new byte[4096];
            // Joins the bytes of every entry in order and ignores entry names, so a match can come
            // from any file in the zip.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
        }
        // Decoding once at the end keeps a multi-byte character that is split across two buffer
        // reads intact.
        return text.toString("UTF-8");
    }

    @Test
    public void zipRefusedByTheServerIsKeptAndSentWithTheNextUpload() throws Exception {
        Backend backend = Backend.shared();
        // nanoTime makes the line unique to this run, so finding it in an upload proves it came
        // from this test's log.
        String line = "log line " + System.nanoTime();
        Log.i("LogUploadTest", line);
        File zips = new File(AppDirs.getLogsDir(), "uploadTemp/zips");
        // The upload list is shared across tests, so all counts are checked against its size at
        // this point.
        int received = AppFiles.uploads.size();

        backend.route("/yosemite/log/upload", request -> request.send(500, "text/plain", new byte[]{'x'}));
        uploadLogs();
        // The refused zip stays in uploadTemp/zips, and nothing is recorded as received.
        assertEquals(1, zips.list().length);
        assertEquals(received, AppFiles.uploads.size());

        AppFiles.register(backend);
        Thread.sleep(1000); // zip names carry the time to the second
        uploadLogs();
        assertEquals(0, zips.list().length);
        // Two uploads arrive: the zip kept from the refused attempt and the new one, which is why
        // the newest one is at received + 1.
        assertEquals(received + 2, AppFiles.uploads.size());
        AppFiles.Upload last = AppFiles.uploads.get(received + 1);
        assertEquals("android", last.device);
        assertTrue(zipText(last.data).contains("[LogUploadTest] " + line));
        // The logs folder still holds more than one entry after both uploads.
        assertTrue(new File(AppDirs.getLogsDir()).list().length > 1);
    }

    @Test
    public void classLogFolderWithNoLogFilesUploadsNothing() throws Exception {
        Backend.shared();
        int received = AppFiles.uploads.size();
        Application app = RuntimeEnvironment.getApplication();
        // While the class log folder holds no log file, the service runs but the upload count
        // stays unchanged.
        AppDirs.uploadLogs(app, false);
        Robolectric.buildIntentService(UploadLogService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertEquals(received, AppFiles.uploads.size());

        // The next class's log goes up alone.
        Files.write(new File(AppDirs.getLogsClassDir(), "class.xlog").toPath(), "class line".getBytes("UTF-8"));
        AppDirs.uploadLogs(app, false);
        Robolectric.buildIntentService(UploadLogService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertEquals(received + 1, AppFiles.uploads.size());
        // The first run added nothing, so this upload sits at index received, and its text holds
        // the written file's content.
        assertTrue(zipText(AppFiles.uploads.get(received).data).contains("class line"));
    }
}

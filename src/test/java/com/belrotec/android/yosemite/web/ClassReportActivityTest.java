/*
 * Tests ClassReportActivity. It loads a report image from a URL on the test Backend, and its share
 * button opens a sheet that sends the image to WeChat through the Tencent SDK. open builds the
 * activity with "key_report_url" set and keeps its controller for tearDown. shareSheet clicks the
 * share button and returns the latest dialog. WeChat is simulated by installing a package that
 * carries the signature the SDK expects, and the sent request is read back from the started
 * intent. Native graphics mode lets the test decode real bitmaps for the size checks.
 */
package com.belrotec.android.yosemite.web;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.belrotec.android.yosemite.base.LoadingDialog;
import com.belrotec.android.yosemite.ui.ClassReportActivity;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static com.belrotec.android.yosemite.courses.CourseScreens.await;
import static com.belrotec.android.yosemite.courses.CourseScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class report page: the report image from the backend stand-in and its WeChat share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassReportActivityTest {
    private Backend backend;
    private ActivityController<ClassReportActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
    }

    @After
    public void tearDown() {
        // Only the last opened controller is held here, so a test that opens twice must destroy
        // the first activity itself.
        controller.pause().stop().destroy();
    }


    /** Opens the report as the course page's report tile does, and waits for its image. */
    private ClassReportActivity open(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassReportActivity.class)
                .putExtra("key_report_url", backend.url() + path);
        // Overwrites controller, so whatever was opened before is no longer reachable from
        // tearDown.
        controller = Robolectric.buildActivity(ClassReportActivity.class, intent).setup();
        return controller.get();
    }

    private static Dialog shareSheet(ClassReportActivity report) {
        report.findViewById(R.id.shareBtn).performClick();
        idle();
        // Null when the click showed no dialog, as happens when no image is loaded.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportImageSharedToWeChatChat() throws Exception {
        GlobalWebActivityTest.installWeChat();
        ClassReportActivity report = open("/pages/report.png?lesson=101");
        ImageView image = report.findViewById(R.id.reportImg);
        // The image loads in the background; await polls until the ImageView has a drawable.
        await(() -> image.getDrawable() != null);

        Dialog sheet = shareSheet(report);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.wxSession).performClick();
        // Picking a target dismisses the sheet before the request goes out.
        assertFalse(sheet.isShowing());
        SendMessageToWX.Req req = GlobalWebActivityTest.awaitWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Image shares carry a transaction id beginning with "img".
        assertTrue(req.transaction.startsWith("img"));
        File file = new File(((WXImageObject) req.message.mediaObject).imagePath);
        assertEquals("class_report.png", file.getName());
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // The report is taller than wide: the thumb is 200 high and keeps the aspect ratio.
        assertEquals(200, thumb.getHeight());
        // Integer division truncates the width: for a 600×900 report, the thumb is 600 * 200 / 900
        // = 133 wide.
        assertEquals(shared.getWidth() * 200 / shared.getHeight(), thumb.getWidth());
        // By the time the request has gone out, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        report.findViewById(R.id.backBtn).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void shareWaitsForTheImageAndWithoutWeChatNothingIsSent() throws Exception {
        ClassReportActivity missing = open("/pages/none.png");
        // There is no drawable to wait for on a missing image, so a fixed pause lets the failed
        // load settle first.
        Thread.sleep(300);
        idle();
        // Without a loaded image, the share button opens no dialog.
        assertNull(shareSheet(missing));
        // Destroyed here because the next open replaces controller, and tearDown only reaches the
        // last one.
        controller.pause().stop().destroy();

        ClassReportActivity report = open("/pages/report.png?lesson=102");
        ImageView image = report.findViewById(R.id.reportImg);
        await(() -> image.getDrawable() != null);
        // No WeChat package is installed in this test, so the timeline share has nowhere to go.
        shareSheet(report).findViewById(R.id.wxTimeline).performClick();
        // Waits until the latest dialog is a loading dialog that has closed; only then is the
        // absence of a started activity meaningful.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

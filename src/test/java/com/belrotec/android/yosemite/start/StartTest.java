/*
 * Checks one app start end to end under Robolectric: the application object, the version line in
 * the log, the channel read from the APK, the network-change toast, MainActivity's two tabs and
 * their switching, and the one-second click filter. The steps run in a single test, and each later
 * step depends on the state left by the earlier ones. apkWithChannel writes a minimal APK to the
 * temp folder, and its path goes into the application's sourceDir before MainActivity starts, so
 * the channel is read from that file.
 */
package com.belrotec.android.yosemite.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.magicbunny.FragmentAiCourseList;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.FragmentSettings;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: BelrotecApplication.onCreate, then MainActivity with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Only set once the test gets as far as building the activity.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // Null when the test failed before MainActivity was built, leaving nothing to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void appStartsWithLogChannelNetworkToastsClickFilterAndTabs() throws Exception {
        Backend.shared();
        UserSession.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class before the test runs, so
        // getInstance must return that same object.
        assertSame(app, BelrotecApplication.getInstance());

        // The xlog appender opened this launch's file under the log folder.
        Log.appenderFlush(true);
        // The most recently modified matching file is taken as this launch's log; get() fails the
        // test if no file has the prefix.
        File[] logs = new File(AppDirs.getLogsDir()).listFiles((dir, name) -> name.startsWith("Ai_Student_"));
        File log = Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get();
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("[belrotec] current version : 1.2.0 ; current versionCode : 102000001"));

        // An APK that walle marked with the channel "oppo"; DeviceInfo reads it for the request header.
        app.getApplicationInfo().sourceDir = apkWithChannel("oppo").getPath();
        // Consent is stored so MainActivity starts without the consent dialog.
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        // Built only after sourceDir points at the generated APK, so the channel is read from that
        // file during start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oppo", DeviceInfo.getInstance().getChannel());

        // Network changes give a toast: the listener is registered.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected Wi-Fi before the broadcast, so the receiver finds
        // that state when it handles the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast and any toast it posts before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接 WiFi", ShadowToast.getTextOfLatestToast());

        // Two tabs with title and icon; the course list is selected and shown.
        TabLayout tabs = main.findViewById(R.id.navigationBar);
        assertEquals(2, tabs.getTabCount());
        assertTab(tabs.getTabAt(0), "课程", R.mipmap.btn_courselist_enable);
        assertTab(tabs.getTabAt(1), "我的", R.mipmap.btn_settings_disable);
        // Fragments are looked up by tag: "1" is the course list and "2" is settings.
        Fragment courses = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(courses instanceof FragmentAiCourseList && courses.isVisible());

        // Selecting the settings tab shows its fragment and hides the course list.
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Runs the fragment transaction started by clicking the tab's own view, the parent of its
        // custom view.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(settings instanceof FragmentSettings && settings.isVisible());
        assertFalse(courses.isVisible());
        // Icons swap on selection: the chosen tab shows its enable image and the other tab its
        // disable image.
        assertTab(tabs.getTabAt(1), "我的", R.mipmap.btn_settings_enable);
        assertTab(tabs.getTabAt(0), "课程", R.mipmap.btn_courselist_disable);

        // The click filter drops a second tap on the same view within 1 s: one login screen only.
        View login = main.findViewById(R.id.defName);
        // defName belongs to the settings page, which is now visible, so a click reaches it.
        assertTrue(login.isShown());
        login.performClick();
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second click within the filter window started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Sleeps in real time past the 1 s filter, with 100 ms to spare, so the next click counts.
        Thread.sleep(1100);
        login.performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Compares the title from the tab's custom view, and the icon by the resource id its
     * background drawable was created from.
     */
    private static void assertTab(TabLayout.Tab tab, String title, int icon) {
        assertEquals(title, ((TextView) tab.getCustomView().findViewById(R.id.tabText)).getText().toString());
        ImageView image = tab.getCustomView().findViewById(R.id.tabImage);
        assertEquals(icon, shadowOf(image.getBackground()).getCreatedFromResId());
    }

    /** An empty zip whose APK Signing Block holds walle's channel pair (id 0x71777777). */
    private static File apkWithChannel(String channel) throws Exception {
        // The pair value is the JSON {"channel":name} in UTF-8; for "oppo" that is 18 bytes.
        byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after the block's own leading size field: the pair's
        // 8-byte length, the 4-byte id, the value, the trailing 8-byte size and the 16-byte magic.
        // For "oppo" that is 8 + 4 + 18 + 8 + 16 = 54.
        int blockSize = 8 + 4 + value.length + 8 + 16;
        // The whole file is the 8-byte leading size, the block, and a 22-byte
        // end-of-central-directory record with no comment, so 8 + 54 + 22 = 84 bytes for "oppo".
        // It is written little-endian, as the ZIP and APK formats use.
        ByteBuffer apk = ByteBuffer.allocate(8 + blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + value.length covers the id and the value. The block size is written
        // at both ends of the block, followed by the signing-block magic.
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // With no entries, the central directory is empty and starts right after the block, so a
        // reader that looks just before the directory offset finds the signing block.
        int centralDir = apk.position();
        // End-of-central-directory record: signature, both disk numbers and both entry counts 0,
        // directory size 0, the directory offset, then a comment length of 0.
        apk.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDir).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        return file;
    }
}

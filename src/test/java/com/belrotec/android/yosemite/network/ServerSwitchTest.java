package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden switch on the login screen and the server setting that holds in both environments. */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {

    /**
     * Five taps on the icon within 5 s wipe the app's data, switch to staging and restart; the title
     * then says so, and requests still go to the server the setting names. Taps are 1.1 s apart (the
     * click filter drops a second tap within 1 s), and the app's clock moves with them.
     */
    @Test
    public void fiveTapsOnTheIconSwitchToStagingAndRestart() throws Exception {
        String server = Backend.shared().url();
        GlobalPrefs.getGlobalPrefs().put("user_id", 9002);
        GlobalPrefs.getGlobalPrefs().put("user_pass_token", "switch-test-token");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        new FileOutputStream(file).close();
        // The tap times start at 0: a device has been up far longer than 5 s.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class);
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class);
        try {
            LoginActivity activity = first.setup().get();
            String name = activity.getString(R.string.app_name);
            assertEquals(name, ((TextView) activity.findViewById(R.id.title)).getText().toString());
            View icon = activity.findViewById(R.id.iconImage);
            for (int tap = 1; tap <= 5; tap++) {
                if (tap > 1) {
                    Thread.sleep(1100);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
                }
                assertNull("switched after " + (tap - 1) + " taps", ShadowToast.getTextOfLatestToast());
                icon.performClick();
            }
            assertEquals("切换至测试环境，2s后重启程序", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ServerEnvironment.getEnvironment());
            assertFalse(UserSession.getInstance().isLoggedIn());
            assertFalse(file.exists());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            LoginActivity again = second.setup().get();
            assertEquals(name + "(Staging)", ((TextView) again.findViewById(R.id.title)).getText().toString());
            assertEquals(server, ServerEnvironment.getBaseUrl());
        } finally {
            first.pause().stop().destroy();
            second.pause().stop().destroy();
            GlobalPrefs.getGlobalPrefs().putInt("environment", 1);
            GlobalPrefs.getGlobalPrefs().put("user_id", 0);
            GlobalPrefs.getGlobalPrefs().put("user_pass_token", "");
        }
    }
}

/*
 * Drives MainActivity under Robolectric and checks the update check by watching the "updateTime"
 * preference it stamps. The check must not run on a logged-out start, must run on login, must not
 * run on going to the background, must run again on return to the foreground, and must not run
 * once the activity is destroyed. The test resets the preference to 0 before each step, so a
 * positive value afterward can only come from the step just taken. Login state lives in the
 * UserSession singleton, so teardown logs out to keep later tests from starting logged in.
 */
package com.belrotec.android.yosemite.start;

import android.os.Looper;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.tencent.mars.xlog.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's listeners for login and for the app going to the background and foreground: each
 * runs the update check (it stamps "updateTime") for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * Kept as a field so closeMain can still destroy the activity when the test fails partway; it
     * stays null if setup never ran.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // The test may already have destroyed the activity itself, so the check avoids destroying
        // it a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
        // Resets the shared session so the next test does not inherit this test's login.
        UserSession.getInstance().logout();
    }

    private static long updateTime() {
        return PrefHelper.getInstance().getLong("updateTime");
    }

    /**
     * Flushes the xlog appender synchronously first so pending lines reach disk, then reads the
     * most recently modified "Ai_Student_" file as UTF-8. If no file matches, get() throws and the
     * test fails.
     */
    private static String newestLog() throws Exception {
        Log.appenderFlush(true);
        File[] logs = new File(AppDirs.getLogsDir()).listFiles((dir, name) -> name.startsWith("Ai_Student_"));
        File log = Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get();
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loginAndForegroundRunTheUpdateCheck() throws Exception {
        Backend backend = Backend.shared();
        UserSession.getInstance().logout();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work queued on the main looper during setup before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out: coming to the foreground checks nothing.
        assertEquals(0, updateTime());

        LoginInfoBean bean = new LoginInfoBean();
        Accounts.User user = Accounts.userOf("13900000012");
        bean.setUserId(user.userId);
        bean.setPassToken(Accounts.signIn(backend, user));
        UserSession.getInstance().onLogin(user.phone, bean);
        assertTrue(updateTime() > 0);

        // Cleared so that the positive value after resume can only come from coming back to the
        // foreground.
        PrefHelper.getInstance().putLong("updateTime", 0);
        controller.pause().stop();
        assertEquals(0, updateTime());
        // The background transition must leave its own line in the current log file.
        assertTrue(newestLog().contains("[MainActivity] onAppBackground: APP进入后台"));
        controller.restart().resume();
        assertTrue(updateTime() > 0);

        // Once destroyed, MainActivity no longer hears logins.
        controller.pause().stop().destroy();
        // Cleared after destroy, so any stamp seen next would have to come from the login below.
        PrefHelper.getInstance().putLong("updateTime", 0);
        UserSession.getInstance().onLogin(user.phone, bean);
        assertEquals(0, updateTime());
    }
}

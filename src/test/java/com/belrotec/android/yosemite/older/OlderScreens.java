/*
 * Base for the older-screen tests. setUp gives each test the state of a new process: shared
 * backend up, license agreed, update time stamped, user logged out, download and courseware
 * singletons cleared, courses folder deleted, Wi-Fi with 2 GiB free, and permissions granted.
 * Subclasses sign in with signIn and open the app with startMain or startOnTab3. They then drive
 * it with idle, await, list, row, text and shown. tearDown destroys the MainActivity that
 * startMain built.
 */
package com.belrotec.android.yosemite.older;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.magicears.FragmentMainCourseNavigation;
import com.belrotec.android.yosemite.magicears.silentdownload.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.CoursewareCacheManager;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** MainActivity as the app starts it, and the older screens put at their places on it. */
abstract class OlderScreens {
    /**
     * Set by startMain; it stays null when a test never starts MainActivity, which tearDown
     * checks.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        UserSession.getInstance().logout();
        // As in a new process: no courseware in the cache, no silent download going on.
        SilentDownloadManager.getInstance().reset();
        // Sets the value field of SilentDownloadManager's static singletonHolder to null, and
        // CoursewareCacheManager's static instance to null, both by reflection.
        field(LazyValue.class, "value").set(field(SilentDownloadManager.class, "singletonHolder").get(null), null);
        field(CoursewareCacheManager.class, "instance").set(null, null);
        FileUtils.deleteFile(new File(AppDirs.getCoursesDir()));
        // 2L << 30 is 2,147,483,648 bytes, 2 GiB free for the courses folder on Wi-Fi.
        device(ConnectivityManager.TYPE_WIFI, 2L << 30);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setAccessible lets private fields be read and written; static fields are used with a null
     * target.
     */
    static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Signs in as the login page does. */
    static void signIn(String phone) {
        // The backend records a code for the phone in Accounts.codes; login then sends that code,
        // and blockingFirst waits for each reply on the calling thread.
        RetrofitProvider.getApiService().requestLoginCode(phone).blockingFirst();
        UserSession.getInstance().onLogin(phone, RetrofitProvider.getApiService()
                .login(phone, Accounts.codes.get(phone)).blockingFirst().getResult());
    }

    /** Wi-Fi or 4G, and the free space of the courses folder. */
    static void device(int networkType, long freeBytes) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports CONNECTED with the given type; the LTE subtype is passed
        // either way.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The free space is counted in 4096-byte blocks, half of the disk free: 2 GiB gives
        // 524,288 free blocks out of 1,048,576.
        int blocks = (int) (freeBytes / 4096);
        ShadowStatFs.registerStats(AppDirs.getCoursesDir(), blocks * 2, blocks, blocks);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition after each idle, every 20 ms, and throws AssertionError "timed out"
     * once millis have passed without it holding.
     */
    static void await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    void startMain() {
        // setup() carries the activity through create, start and resume before it is stored.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Starts the app and shows the course navigation as tab type 3, the steps of initTabs' case 3. */
    View startOnTab3() throws Exception {
        // Uses reflection on MainActivity's private members. It puts a
        // FragmentMainCourseNavigation at key 3 of tabFragments, then calls addTab(3,
        // switch_tab_courselist) and selectTab(3). Idle lets the fragment commit before it is
        // looked up by the tag "3".
        startMain();
        ((Map<Integer, Object>) field(MainActivity.class, "tabFragments").get(main)).put(3, new FragmentMainCourseNavigation());
        Method addTab = MainActivity.class.getDeclaredMethod("addTab", int.class, int.class);
        addTab.setAccessible(true);
        addTab.invoke(main, 3, R.string.switch_tab_courselist);
        Method selectTab = MainActivity.class.getDeclaredMethod("selectTab", int.class);
        selectTab.setAccessible(true);
        selectTab.invoke(main, 3);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    /** Page 0: current classes, 1: past classes. */
    RecyclerView list(int page) {
        // "android:switcher:<viewPager id>:<page>" is the tag FragmentPagerAdapter gives its
        // pages, so page 0 and page 1 are found by position.
        return main.getSupportFragmentManager().findFragmentByTag("3").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView().findViewById(R.id.courseList);
    }

    /** Row 0 of the list is the refresh header. */
    static View row(RecyclerView list, int position) {
        // Adapter positions are shifted by one for the header, so row(list, 0) scrolls to position
        // 1; idle lays the row out, since findViewHolderForAdapterPosition gives null for
        // positions not laid out.
        list.scrollToPosition(position + 1);
        idle();
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

package com.belrotec.android.yosemite.older;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.magicears.FragmentMainCourseNavigation;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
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

/** MainActivity as the app starts it, signed in or not, and the older screens put at their places on it. */
abstract class OlderScreens {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        UserSession.getInstance().logout();
        FileUtils.deleteFile(new File(AppDirs.getCoursesDir()));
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

    /** Signs the phone's user in as the login page does: code, login, UserSession.onLogin. */
    static void signIn(String phone) {
        RetrofitProvider.getApiService().requestLoginCode(phone).blockingFirst();
        LoginInfoBean login = RetrofitProvider.getApiService().login(phone, Accounts.codes.get(phone))
                .blockingFirst().getResult();
        UserSession.getInstance().onLogin(phone, login);
    }

    /** The network type and the free space of the courses folder. */
    static void device(int networkType, long freeBytes) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        int blocks = (int) (freeBytes / 4096);
        ShadowStatFs.registerStats(AppDirs.getCoursesDir(), blocks * 2, blocks, blocks);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        new com.tencent.mars.xlog.Xlog().setConsoleLogOpen(true); // DEBUG
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Starts the app and shows the course navigation as tab type 3, the way initTabs' case 3 adds it. */
    View startOnTab3() throws Exception {
        startMain();
        Field fragments = MainActivity.class.getDeclaredField("tabFragments");
        fragments.setAccessible(true);
        ((Map<Integer, MainTabFragment>) fragments.get(main)).put(3, new FragmentMainCourseNavigation());
        Method addTab = MainActivity.class.getDeclaredMethod("addTab", int.class, int.class);
        addTab.setAccessible(true);
        addTab.invoke(main, 3, R.string.switch_tab_courselist);
        Method selectTab = MainActivity.class.getDeclaredMethod("selectTab", int.class);
        selectTab.setAccessible(true);
        selectTab.invoke(main, 3);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    /** The list of page 0 (current classes) or 1 (past classes) of the navigation. */
    RecyclerView list(int page) {
        Fragment nav = main.getSupportFragmentManager().findFragmentByTag("3");
        return nav.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.courseList);
    }

    /** The row of the item at position (row 0 of the list is the refresh header). */
    static View row(RecyclerView list, int position) {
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

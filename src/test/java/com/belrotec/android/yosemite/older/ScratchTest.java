package com.belrotec.android.yosemite.older;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.magicears.FragmentMainCourseNavigation;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "") + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void scratch() throws Exception {
        Backend.shared();
        String phone = "13900000101";
        RetrofitProvider.getApiService().requestLoginCode(phone).blockingFirst();
        LoginInfoBean login = RetrofitProvider.getApiService().login(phone, Accounts.codes.get(phone)).blockingFirst().getResult();
        UserSession.getInstance().onLogin(phone, login);
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("tabFragments");
        f.setAccessible(true);
        ((Map<Integer, MainTabFragment>) f.get(main)).put(3, new FragmentMainCourseNavigation());
        Method addTab = MainActivity.class.getDeclaredMethod("addTab", int.class, int.class);
        addTab.setAccessible(true);
        addTab.invoke(main, 3, R.string.switch_tab_courselist);
        Method selectTab = MainActivity.class.getDeclaredMethod("selectTab", int.class);
        selectTab.setAccessible(true);
        selectTab.invoke(main, 3);
        for (int i = 0; i < 150; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        dump(main.getSupportFragmentManager().findFragmentByTag("3").getView(), "");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.belrotec.android.yosemite.classroom.JoinClassTest.device(android.net.ConnectivityManager.TYPE_WIFI, 2L << 30);
        main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.btnJoin).performClick();
        for (int i = 0; i < 500; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); if (shadowOf(main).peekNextStartedActivity() != null) break; }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("STARTED " + shadowOf(main).getNextStartedActivity());
    }
}

package com.belrotec.android.yosemite.courses;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.magicbunny.AiCourseListAdapter;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app from its start with the course list tab, and what the course tests do on it as the user would. */
public abstract class CourseScreens {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Signs the phone's user in on the stand-in and in the app, as the login page does. */
    static Accounts.User signIn(String phone) throws Exception {
        Accounts.User user = Accounts.userOf(phone);
        user.nick_name = "Lily";
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(user.userId);
        bean.setPassToken(Accounts.signIn(Backend.shared(), user));
        UserSession.getInstance().onLogin(phone, bean);
        return user;
    }

    /** Starts the app and waits until the course list tab has settled on the list or one of its views. */
    void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> !main.loadingDialog.isShowing()
                && (list().getVisibility() == View.VISIBLE || shown(R.id.courseListFailed)));
    }

    View tab() {
        return main.getSupportFragmentManager().findFragmentByTag("1").getView();
    }

    RecyclerView list() {
        return tab().findViewById(R.id.courseList);
    }

    boolean shown(int id) {
        return tab().findViewById(id).getVisibility() == View.VISIBLE;
    }

    AiCourseListAdapter rows() {
        return (AiCourseListAdapter) ((LRecyclerViewAdapter) list().getAdapter()).getInnerAdapter();
    }

    /** The row of the item at position (the refresh header is row 0 of the list). */
    View row(int position) {
        list().scrollToPosition(position + 1);
        idle();
        return list().findViewHolderForAdapterPosition(position + 1).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String nextWebPage() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key_web_url");
    }

    /** A finger drag on the list from one height to another, slow enough to end without a fling. */
    void drag(float fromY, float toY) {
        View view = list();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

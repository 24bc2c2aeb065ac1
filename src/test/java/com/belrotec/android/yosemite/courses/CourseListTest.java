package com.belrotec.android.yosemite.courses;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBeanDeserializer;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.magicbunny.R;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course list tab (FragmentAiCourseList), logged out and logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest extends CourseScreens {
    @Test
    public void loggedOutListShowsTheActivities() throws Exception {
        start();
        assertEquals(5, rows().getItemCount());
        assertFalse(shown(R.id.unlogin));
        View demo = row(1);
        assertEquals("Free demo class", text(demo, R.id.courseTitle));
        assertEquals("Every Saturday 10:00", text(demo, R.id.courseTime));
        assertEquals("0", text(demo, R.id.discount));
        assertEquals("99", text(demo, R.id.price));
        assertTrue((((TextView) demo.findViewById(R.id.price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, demo.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.btnPlay).getVisibility());
        assertEquals("Colors Around Me", text(row(3), R.id.courseTopic));
        assertEquals("Add your class teacher on WeChat", text(row(4), R.id.wechatTitle));
        // The app's host config came from the same server.
        assertEquals("https://app.example/h5/ai/class/guide", SiteConfig.getInstance().getClassGuideUrl());
        assertTrue(SiteConfig.getInstance().isPublicityShown());
    }

    @Test
    public void eachItemTypeDoesItsJob() throws Exception {
        start();
        // Get demo class: play runs the video inline, the card and its button open the offer.
        View demo = row(1);
        demo.findViewById(R.id.btnPlay).performClick();
        VideoView video = demo.findViewById(R.id.courseVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("https://app.example/video/demo_class.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        demo.findViewById(R.id.btnGet).performClick();
        assertEquals("https://app.example/h5/ai/demo/get?from=video", nextWebPage());
        row(2).performClick();
        assertEquals("https://app.example/h5/ai/demo/get?from=image", nextWebPage());
        // Locked demo class: only a toast.
        row(3).performClick();
        assertEquals(main.getString(R.string.demo_class_lock), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // WeChat and promote open their pages.
        row(4).performClick();
        assertEquals("https://app.example/h5/ai/wechat/teacher", nextWebPage());
        View promote = row(0);
        promote.performClick();
        assertEquals("https://app.example/h5/ai/activity/spring", nextWebPage());
        // Closing the promote hides it, also when the list is loaded again.
        promote.findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, promote.getVisibility());
        controller.pause().resume();
        await(() -> !main.loadingDialog.isShowing() && rows().getItemCount() == 5);
        assertEquals(View.GONE, row(0).getVisibility());
        assertEquals(0, row(0).getLayoutParams().height);
        // An item type this app doesn't know becomes a row with nothing of the item.
        BaseItemBean unknown = new GsonBuilder().registerTypeAdapter(BaseItemBean.class, new BaseItemBeanDeserializer())
                .create().fromJson("{\"type\": 9, \"value\": {\"title\": \"Later\"}}", BaseItemBean.class);
        rows().replaceItems(Collections.singletonList(unknown));
        idle();
        assertEquals(main.getString(R.string.item_unknown_tips),
                ((TextView) ((ViewGroup) row(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void promoteImageFromTheMemoryCacheKeepsItsSize() throws Exception {
        start();
        ImageView image = row(0).findViewById(R.id.promoteImage);
        await(() -> image.getDrawable() != null);
        controller.pause().stop().destroy();
        // A new screen binds a new row before its layout; the bitmap comes from Glide's memory cache.
        start();
        ImageView again = row(0).findViewById(R.id.promoteImage);
        await(() -> again.getDrawable() != null);
        assertTrue(again.getWidth() > 0 && again.getHeight() > 0);
    }

    @Test
    public void loggedInListPagesRefreshesAndLoadsMore() throws Exception {
        signIn("13800000001");
        start();
        assertEquals("Lily", UserSession.getInstance().getUserName());
        assertTrue(SiteConfig.getInstance().getTrophyMallUrl().startsWith("https://app.example/h5/ai/reward/shop"));
        // First page: the promote and WeChat items, then the ten newest lessons; today's is new.
        assertEquals(12, rows().getItemCount());
        View today = row(2);
        assertEquals("Review Party", text(today, R.id.courseName));
        assertEquals("Level 1 Unit 5 Lesson 5", text(today, R.id.courseLesson));
        assertEquals("Teacher Ben", text(today, R.id.teacherName));
        assertEquals(View.VISIBLE, today.findViewById(R.id.courseNew).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.courseComplete).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.courseComplete).getVisibility());
        // Scrolled to the end, the list loads the next lessons, and stops after the last page.
        list().scrollToPosition(12);
        drag(300, 100);
        await(() -> rows().getItemCount() == 22);
        assertEquals("Animals on the Farm", text(row(21), R.id.courseName));
        list().scrollToPosition(22);
        drag(300, 100);
        await(() -> rows().getItemCount() == 27);
        assertEquals("Hello, Bunny!", text(row(26), R.id.courseName));
        list().scrollToPosition(27);
        drag(300, 100);
        Thread.sleep(300);
        idle();
        assertEquals(27, rows().getItemCount());
        // Pulling down at the top loads the first page again in place of the rest.
        list().scrollToPosition(0);
        idle();
        drag(50, 450);
        await(() -> rows().getItemCount() == 12);
        assertEquals("Review Party", text(row(2), R.id.courseName));
    }

    @Test
    public void emptyAndFailedViews() throws Exception {
        // A student whose lessons haven't started: the empty view.
        signIn("13800000002");
        start();
        assertTrue(shown(R.id.courseListEmpty));
        assertEquals(0, rows().getItemCount());
        controller.pause().stop().destroy();
        UserSession.getInstance().logout();
        // No server: the failed view; its retry button loads the list once the server is back.
        String server = System.getProperty("yosemite.server");
        try (java.net.ServerSocket dead = new java.net.ServerSocket(0)) {
            System.setProperty("yosemite.server", "http://127.0.0.1:" + dead.getLocalPort());
        }
        try {
            start();
        } finally {
            System.setProperty("yosemite.server", server);
        }
        assertTrue(shown(R.id.courseListFailed));
        assertEquals(View.INVISIBLE, list().getVisibility());
        assertEquals(main.getString(R.string.network_connect_error), ShadowToast.getTextOfLatestToast());
        tab().findViewById(R.id.refreshFailedBtn).performClick();
        await(() -> list().getVisibility() == View.VISIBLE && !main.loadingDialog.isShowing());
        assertFalse(shown(R.id.courseListFailed));
        assertEquals(5, rows().getItemCount());
    }

    @Test
    public void signingInAndOutReloadsTheList() throws Exception {
        start();
        signIn("13800000004");
        await(() -> !main.loadingDialog.isShowing() && rows().getItemCount() == 5 && rows().getItem(4).getType() == 1);
        assertEquals("Hello, Bunny!", text(row(4), R.id.courseName));
        UserSession.getInstance().logout();
        await(() -> !main.loadingDialog.isShowing() && rows().getItemCount() == 5 && rows().getItem(4).getType() == 3);
    }

    @Test
    public void titleBarShowsWhileTheAppBarIsCollapsed() throws Exception {
        signIn("13800000001");
        start();
        View title = tab().findViewById(R.id.topTitle);
        assertEquals(View.INVISIBLE, title.getVisibility());
        // A short drag up folds the app bar away, the list stays at its start.
        drag(300, 220);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Dragging down opens the app bar again.
        drag(100, 400);
        assertEquals(View.INVISIBLE, title.getVisibility());
    }
}

package com.belrotec.android.yosemite.older;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.managers.CoursewareCacheManager;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The current list downloads each listed class's courseware in turn into the courseware cache. */
@RunWith(RobolectricTestRunner.class)
public class SilentDownloadTest extends OlderScreens {

    RecyclerView listWithNoticeClosed() throws Exception {
        startOnTab3();
        await(() -> list(0).getVisibility() == View.VISIBLE && !main.loadingDialog.isShowing(), 5000);
        // The join notice of the open class is put away first.
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        return list(0);
    }

    /** Downloaded: both parts unzipped into the lesson's folder, and the row's download icon gone. */
    boolean cached(RecyclerView list, int position, String clul) {
        return new File(AppDirs.getCoursesDir(), clul + "/demo.html").isFile()
                && new File(AppDirs.getCoursesDir(), clul + "/lesson.json").isFile()
                && !shown(row(list, position), R.id.downloadState);
    }

    @Test
    public void wifiFillsTheCacheClassByClass() throws Exception {
        signIn("13900001201");
        RecyclerView list = listWithNoticeClosed();

        await(() -> cached(list, 0, "2-1-2-5"), 15000);
        await(() -> cached(list, 1, "2-1-3-1"), 15000);
    }

    @Test
    public void tappingAnotherClassWhileAPackageIsAskedForDownloadsThatClass() throws Exception {
        signIn("13900001203");
        RecyclerView list = listWithNoticeClosed();

        // The open class's package is still on its way when the next class's icon is tapped.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.downloadState).performClick();
        await(() -> cached(list, 1, "2-1-3-1"), 15000);
        assertEquals("2-1-2-5", CoursewareCacheManager.getInstance().getCourseWarePackage("2-1-2-5").getCode().getClul());
    }

    @Test
    public void onMobileDataTheUserStartsEachDownload() throws Exception {
        device(ConnectivityManager.TYPE_MOBILE, 2L << 30);
        signIn("13900001202");
        RecyclerView list = listWithNoticeClosed();

        // Paused before any byte: the prompt gave way to the join notice.
        View open = row(list, 0);
        assertTrue(shown(open, R.id.downloadState) && !shown(open, R.id.downloadProgress));
        assertFalse(new File(AppDirs.getCoursesDir(), "2-1-2-5").exists());

        // Tapping the icon goes on over mobile data; the next class asks first.
        open.findViewById(R.id.downloadState).performClick();
        await(() -> cached(list, 0, "2-1-2-5"), 15000);
        await(() -> ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof PopupDialog);
        assertEquals(main.getString(R.string.silent_download_net_mobile), text(ask.getWindow().getDecorView(), R.id.contentText));
        assertFalse(new File(AppDirs.getCoursesDir(), "2-1-3-1").exists());

        ask.findViewById(R.id.yesBtn).performClick();
        await(() -> cached(list, 1, "2-1-3-1"), 15000);
    }
}

/*
 * Tests the settings tab of MainActivity under Robolectric by clicking views as a user would, then
 * checking visibility, text, dialogs and the next started activity. setUp resets the shared state:
 * the license is agreed, no session is left open, and updateTime is recent so no update prompt
 * appears. signIn logs a user in both on the backend and in UserSession. The tab then refreshes
 * asynchronously, which is why the tests wait for the shown name. settingsTab builds the activity
 * and opens the second tab. popup, nameButton and nextPage read the page in R.id.popup, find
 * nickname buttons once they are laid out, and resolve where the last click navigated. tearDown
 * puts back the Users routes, destroys any activity and logs out.
 */
package com.belrotec.android.yosemite.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.FragmentUserInfo;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.android.yosemite.ui.EditUserInfo.FragmentEditUserInfo;
import com.belrotec.android.yosemite.ui.EditUserInfo.UserInfoAdapter;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.AppFiles;
import com.belrotec.backend.Backend;
import com.belrotec.backend.Users;
import com.belrotec.magicbunny.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static com.belrotec.android.yosemite.courses.CourseScreens.await;
import static com.belrotec.android.yosemite.courses.CourseScreens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab, its panels and the user info and nickname pages, driven as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by settingsTab. tearDown destroys it only when it is non-null, so a test that destroys
     * it itself must null it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        // UserSession is a process-wide singleton, so a session left over from an earlier test is
        // closed first.
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
        // Checked for updates just now: the update prompt is UpdateTest's.
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the user routes that a test may have replaced, such as the failing nickname
        // list.
        Users.register(Backend.shared());
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserSession.getInstance().logout();
    }


    /** Signs the phone's user in on the stand-in and in the app, as LoginLayout does on success. */
    static Accounts.User signIn(String phone, String nickName, int gender) throws Exception {
        // The backend's record for this phone; the fields set on it are what the app later
        // fetches, and tests compare the screen against them, for example trophy_num 12 shown as
        // "12".
        Accounts.User user = Accounts.userOf(phone);
        user.nick_name = nickName;
        user.gender = gender;
        user.birth_date = "2015-06-01";
        user.trophy_num = 12;
        LoginInfoBean bean = new LoginInfoBean();
        bean.setUserId(user.userId);
        // The pass token issued by the backend becomes the app's session token, so later calls act
        // as this user.
        bean.setPassToken(Accounts.signIn(Backend.shared(), user));
        UserSession.getInstance().onLogin(phone, bean);
        return user;
    }

    private View settingsTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TabLayout tabs = main.findViewById(R.id.navigationBar);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    private Fragment popup() {
        return main.getSupportFragmentManager().findFragmentById(R.id.popup);
    }

    /** The nickname button of the list, once the list has laid it out. */
    private static View nameButton(RecyclerView list, String name) throws InterruptedException {
        // A one-element array lets the lambda store the match, because a local variable captured
        // by a lambda must be effectively final.
        View[] found = new View[1];
        await(() -> {
            // Only rows that are laid out are children, so a name scrolled off screen is not
            // found; await keeps polling, and if several rows match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView button = list.getChildAt(i).findViewById(R.id.tv_txt);
                if (button != null && button.getText().toString().equals(name)) {
                    found[0] = button;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String nextPage() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Every web page opens GlobalWebActivity, so for those pages the URL extra identifies the
        // target and other pages are named by class. getNextStartedActivity consumes the intent,
        // so each call reads the next one.
        return intent.getComponent().getClassName().equals(GlobalWebActivity.class.getName())
                ? intent.getStringExtra("key_web_url") : intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutSettingsTabOpensLoginFromEachEntry() throws Exception {
        View settings = settingsTab();
        // The promote entry depends on the site config, which loads asynchronously.
        await(() -> SiteConfig.getInstance().isPublicityShown());
        View promote = find(settings, R.id.promote);

        assertEquals(View.VISIBLE, find(settings, R.id.unlogininfo).getVisibility());
        assertEquals(View.GONE, find(settings, R.id.logininfo).getVisibility());
        assertEquals(View.GONE, find(settings, R.id.login).getVisibility());
        assertEquals(View.VISIBLE, promote.getVisibility());
        // The image loads asynchronously; the wait lasts until it has become an animated GIF
        // drawable.
        await(() -> ((ImageView) promote).getDrawable() instanceof GifDrawable);
        assertEquals("版本号：1.2.0", text(settings, R.id.tvVersion));
        // While signed out, each of these four entries leads to LoginActivity.
        for (int id : new int[]{R.id.defIcon, R.id.defName, R.id.promote, R.id.service_teacher}) {
            find(settings, id).performClick();
            assertEquals(LoginActivity.class.getName(), nextPage());
        }
        find(settings, R.id.service_desc).performClick();
        assertEquals(SiteConfig.getInstance().getClassGuideUrl(), nextPage());
    }

    @Test
    public void signingInShowsUserPanelWhoseEntriesOpenTheirPages() throws Exception {
        View settings = settingsTab();
        Accounts.User user = signIn("13900000001", "Tom", 1);
        // Waits for the tab to refresh after the sign-in.
        await(() -> text(settings, R.id.name).equals("Tom"));

        assertEquals(View.GONE, find(settings, R.id.unlogininfo).getVisibility());
        assertEquals(View.VISIBLE, find(settings, R.id.logininfo).getVisibility());
        assertEquals(View.VISIBLE, find(settings, R.id.login).getVisibility());
        assertEquals("学号：" + user.student_id, text(settings, R.id.userId));
        assertEquals("12", text(settings, R.id.trophyText));
        find(settings, R.id.promote).performClick();
        assertEquals(SiteConfig.getInstance().getPublicityRedirect(), nextPage());
        find(settings, R.id.service_teacher).performClick();
        // The teacher and shop page URLs carry the user's student id as a query parameter.
        assertEquals("https://app.example/h5/ai/teacher?studentId=" + user.student_id, nextPage());
        find(settings, R.id.service_trophy_mall).performClick();
        assertEquals("https://app.example/h5/ai/reward/shop?studentId=" + user.student_id, nextPage());
        find(settings, R.id.trophyView).performClick();
        assertEquals(SiteConfig.getInstance().getTrophyMallExplainUrl(), nextPage());
        find(settings, R.id.question_put).performClick();
        idle();
        // idle lets the work posted by the click run, so the call dialog is shown by now.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals(main.getString(R.string.call_about), text(call.getWindow().getDecorView(), R.id.contentText));

        find(settings, R.id.icon).performClick();
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.popup);
        assertTrue(page instanceof FragmentUserInfo);
    }

    @Test
    public void userInfoPageEditsNicknameAndGenderOnTheServer() throws Exception {
        View settings = settingsTab();
        Accounts.User user = signIn("13900000002", "Tom", 1);
        await(() -> text(settings, R.id.name).equals("Tom"));
        find(settings, R.id.edit).performClick();
        idle();
        // This view is kept and checked again after the edit, which shows that the same page was
        // updated in place.
        View info = popup().getView();
        assertEquals("Tom", text(info, R.id.name));
        // Gender 1 from signIn shows as this label; after the switch to gender 0 it shows as the
        // other.
        assertEquals("男", text(info, R.id.gender));
        assertEquals("2015-06-01", text(info, R.id.birthday));
        find(info, R.id.btnPrivacy).performClick();
        assertEquals(main.getString(R.string.privacy_url), nextPage());

        find(info, R.id.userInfoView).performClick();
        idle();
        assertTrue(popup() instanceof FragmentEditUserInfo);
        View edit = popup().getView();
        View confirm = find(edit, R.id.confirmButton);
        // The slide bar becomes visible only once the nickname list has loaded. Confirm stays
        // disabled until a different name is picked.
        await(() -> find(edit, R.id.slidebar).getVisibility() == View.VISIBLE);
        assertFalse(confirm.isEnabled());
        // Amy is in the woman list, so the list is switched first, which also sets gender 0.
        find(edit, R.id.womanButton).performClick();
        nameButton(find(edit, R.id.rv_main), "Amy").performClick();
        assertEquals("Amy", text(edit, R.id.nameText));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(() -> popup() instanceof FragmentUserInfo);

        // The backend's record changed, so the edit reached the server.
        assertEquals("Amy", user.nick_name);
        assertEquals(0, user.gender);
        assertEquals("Amy", text(info, R.id.name));
        assertEquals("女", text(info, R.id.gender));
        // The settings tab shows the new nickname too.
        assertEquals("Amy", text(settings, R.id.name));
    }

    /** Signs Tom in and opens the nickname page from the settings tab, once its list is loaded. */
    private View nicknamePage(String phone) throws Exception {
        View settings = settingsTab();
        signIn(phone, "Tom", 1);
        await(() -> text(settings, R.id.name).equals("Tom"));
        find(settings, R.id.edit).performClick();
        idle();
        find(popup().getView(), R.id.userInfoView).performClick();
        idle();
        View edit = popup().getView();
        // Returns only after the nickname list has loaded, as shown by the visible slide bar.
        await(() -> find(edit, R.id.slidebar).getVisibility() == View.VISIBLE);
        return edit;
    }

    @Test
    public void nicknameIndexMatchesItsSectionsAndGenderSwitchDropsTheOldChoice() throws Exception {
        View edit = nicknamePage("13900000005");
        RecyclerView list = find(edit, R.id.rv_main);
        // The adapter also serves the section index used by the slide bar.
        UserInfoAdapter adapter = (UserInfoAdapter) list.getAdapter();
        // Section i of the index starts at getPositionForSection(i): B after A's header and four names.
        assertArrayEquals(new Object[]{"A", "B", "D", "J", "M", "T"}, adapter.getSections());
        assertEquals(5, adapter.getPositionForSection(1));

        // A name, then a finger's scroll down the list, so its button is recycled for other rows.
        nameButton(list, "Aaron").performClick();
        // Forty steps of 40 pixels scroll 1600 pixels in all, with idle after each step so that
        // rows are recycled as they would be during a real scroll.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 40);
            idle();
        }
        // The last name of the longer man list: the current name stays disabled.
        nameButton(list, "Tony").performClick();
        // Tom is the signed-in nickname and Tony the one just picked; both of their buttons are
        // disabled.
        assertFalse(nameButton(list, "Tom").isEnabled());
        assertFalse(nameButton(list, "Tony").isEnabled());
        // The shorter woman list: the old choice's position is not used there.
        find(edit, R.id.womanButton).performClick();
        View amy = nameButton(list, "Amy");
        amy.performClick();
        // The picked name's button becomes disabled, and the name field shows the pick.
        assertFalse(amy.isEnabled());
        assertEquals("Amy", text(edit, R.id.nameText));
    }

    @Test
    public void nicknamesReadInTheCharsetTheServerDeclares() throws Exception {
        // A one-name list encoded in GBK, with the charset declared in the content type; finding
        // the name as text shows the reply was decoded with the declared charset.
        String reply = "{\"code\":0,\"result\":{\"man\":[{\"index\":\"X\",\"nick_name_list\":[\"小明\"]}],\"woman\":[]}}";
        Backend.shared().route("/yosemite-web/uc/client/user/listNickName",
                request -> request.send(200, "application/json; charset=GBK", reply.getBytes("GBK")));
        nameButton(find(nicknamePage("13900000006"), R.id.rv_main), "小明");
    }

    @Test
    public void accountDialogClosesWithTheSettingsView() throws Exception {
        // The "oppo" channel shows the account entry.
        Field channel = DeviceInfo.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Object before = channel.get(DeviceInfo.getInstance());
        channel.set(DeviceInfo.getInstance(), "oppo");
        try {
            View settings = settingsTab();
            signIn("13900000007", "Tom", 1);
            find(settings, R.id.tvLogoutUser).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Destroying the activity must dismiss the dialog; nulling controller keeps tearDown
            // from destroying it a second time.
            controller.pause().stop().destroy();
            controller = null;
            assertFalse(dialog.isShowing());
        } finally {
            channel.set(DeviceInfo.getInstance(), before);
        }
    }

    @Test
    public void failedNicknameLoadShowsErrorAndRetryLoadsTheList() throws Exception {
        // The failing route stays until Users.register below, so the first load shows the error
        // and the retry succeeds.
        Backend.shared().route("/yosemite-web/uc/client/user/listNickName",
                request -> request.send(500, "text/plain", new byte[]{'x'}));
        View settings = settingsTab();
        signIn("13900000003", "Amy", 0);
        await(() -> text(settings, R.id.name).equals("Amy"));
        find(settings, R.id.icon).performClick();
        idle();
        find(popup().getView(), R.id.userIconView).performClick();
        idle();
        View edit = popup().getView();
        View retry = find(edit, R.id.retryButton);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, find(edit, R.id.errorTextView).getVisibility());
        // The gender buttons stay disabled while no list has loaded.
        assertFalse(find(edit, R.id.womanButton).isEnabled());

        Users.register(Backend.shared());
        retry.performClick();
        await(() -> find(edit, R.id.slidebar).getVisibility() == View.VISIBLE);
        // After a successful retry the button is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertTrue(find(edit, R.id.womanButton).isEnabled());
        // Signed in as Amy with gender 0, so the woman list is shown, and Amy, the current
        // nickname, is disabled.
        assertFalse(nameButton(find(edit, R.id.rv_main), "Amy").isEnabled());
    }

    @Test
    public void logoutEndsTheSessionUploadsLogsAndShowsLoggedOutPanels() throws Exception {
        View settings = settingsTab();
        Accounts.User user = signIn("13900000004", "Max", 1);
        // The token is read before logout clears it, so the check below can show that the backend
        // dropped the session.
        String token = UserSession.getInstance().getPassToken();
        await(() -> text(settings, R.id.name).equals("Max"));
        find(settings, R.id.btnLogout).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_tips), text(ask.getWindow().getDecorView(), R.id.contentText));
        ask.findViewById(R.id.yesBtn).performClick();
        await(() -> !UserSession.getInstance().isLoggedIn());

        assertFalse(Backend.shared().sessions.containsKey(token));
        assertEquals(View.VISIBLE, find(settings, R.id.unlogininfo).getVisibility());
        assertEquals(View.GONE, find(settings, R.id.logininfo).getVisibility());
        assertEquals(View.GONE, find(settings, R.id.login).getVisibility());
        // Logout also asks for a log upload; running the service here shows the zip name begins
        // with the student id.
        Intent upload = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(UploadLogService.class, upload).create().handleIntent();
        AppFiles.Upload last = AppFiles.uploads.get(AppFiles.uploads.size() - 1);
        assertTrue(last.fileName.startsWith(user.student_id + "_"));
    }
}

/*
 * Tests GlobalWebActivity the way pages reach it. It is opened from MainActivity and checked for
 * login cookies, user agent and title handling, a retry dialog on failed loads, the JavaScript
 * bridge named "QCefClient", and replies from WeChat through WXEntryActivity. setUp stores consent
 * and a current "updateTime" and logs out. start builds an activity, records its controller for
 * tearDown and drains the looper. open starts MainActivity, asks it to open a URL, then starts the
 * intent it produced. callFromPage calls the bridge from a separate thread, as a page script does.
 * The await-based helpers poll until asynchronous page and share work has finished.
 */
package com.belrotec.android.yosemite.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.WxShareDialog;
import com.belrotec.android.yosemite.ui.incourse.IncourseJsBridge;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.PrefHelper;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;
import com.belrotec.magicbunny.wxapi.WXEntryActivity;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.belrotec.android.yosemite.courses.CourseScreens.await;
import static com.belrotec.android.yosemite.courses.CourseScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GlobalWebActivity: title, cookies, the failed-load dialog, each JS bridge command and WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalWebActivityTest {
    /**
     * Page used by most tests; when logged out it must receive no cookie.
     */
    private static final String PAGE = "https://app.example/mall.html";
    private Backend backend;
    /**
     * Every activity any test starts, of any type, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        PrefHelper.getInstance().putLong("updateTime", System.currentTimeMillis());
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
    }

    /** Destroys what the test started, so no screen stays a listener of the session. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Runs work posted while the activities were being destroyed, before the next test begins.
        idle();
    }

    /**
     * intent may be null, as for MainActivity; the live activity is returned after queued
     * main-thread work has run.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }


    /** Signs the phone's user in on the stand-in and in the app, as LoginLayout does on success. */
    private LoginInfoBean logIn(String phone) {
        LoginInfoBean bean = new LoginInfoBean();
        Accounts.User user = Accounts.userOf(phone);
        bean.setUserId(user.userId);
        bean.setPassToken(Accounts.signIn(backend, user));
        UserSession.getInstance().onLogin(phone, bean);
        return bean;
    }

    /** Opens the page from MainActivity as a settings or course-list link does. */
    private GlobalWebActivity open(String url, String title) {
        MainActivity main = start(MainActivity.class, null);
        main.openWebPage(url, title);
        // openWebPage only records a started intent, because Robolectric does not launch started
        // activities itself; the test builds GlobalWebActivity from that intent.
        return start(GlobalWebActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static ProgressWebView webView(Activity web) {
        return web.findViewById(R.id.webView);
    }

    /** Calls the bridge as the page's script does: on a thread of its own, not the main thread. */
    private static void callFromPage(Activity web, String method, String arg) throws InterruptedException {
        // Fetches the object the activity registered on the WebView under the script name
        // "QCefClient".
        IncourseJsBridge bridge = (IncourseJsBridge) shadowOf(webView(web)).getJavascriptInterface("QCefClient");
        // A one-slot array carries any exception out of the lambda, which cannot assign a local
        // variable.
        Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.invokeMethod(method, arg);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        page.start();
        // join makes the bridge call finish before the test goes on; anything it posted to the
        // main thread runs in the idle below.
        page.join();
        if (thrown[0] != null) {
            // Rethrown on the test thread, since an exception on the page thread would otherwise
            // never fail the test.
            throw new AssertionError("the bridge failed on the page's thread", thrown[0]);
        }
        idle();
    }

    private static void awaitJs(Activity web, String text) throws InterruptedException {
        // String.valueOf turns a null script (none evaluated yet) into "null", so contains never
        // throws while polling.
        await(() -> String.valueOf(shadowOf(webView(web)).getLastEvaluatedJavascript()).contains(text));
    }

    @Test
    public void settingsLinkOpensPageWithCookiesAndThePagesTitle() throws Exception {
        // Logged in before MainActivity starts, so the link opens with a session whose token can
        // become a cookie.
        LoginInfoBean user = logIn("13800000071");
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.navigationBar);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Runs the tab switch triggered by clicking the tab strip's second child, so the settings
        // page's views exist before service_desc is clicked.
        idle();
        main.findViewById(R.id.service_desc).performClick();
        GlobalWebActivity web = start(GlobalWebActivity.class, shadowOf(main).getNextStartedActivity());

        String url = SiteConfig.getInstance().getClassGuideUrl();
        // The settings link loads the class guide URL from SiteConfig.
        assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);
        // CookieManager returns all cookies for the URL as one string; it is also the assertion
        // message, so a failure shows what was set.
        assertTrue(cookie, cookie.contains("passToken=" + user.getPassToken()));
        assertTrue(cookie, cookie.contains("userId=" + user.getUserId()));
        // The WebView's user agent must end with "; " followed by the app type from DeviceInfo.
        assertTrue(webView(web).getSettings().getUserAgentString().endsWith("; " + DeviceInfo.getInstance().getAppType()));
        // Mixed content is never allowed, so an https page cannot load http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(web).getSettings().getMixedContentMode());
        // The page's cookies stay out of the log, which is uploaded.
        Log.appenderFlush(true);
        // Checks every file in the log folder, not just the newest, for a GlobalWebActivity line
        // containing the token.
        for (File log : new File(AppDirs.getLogsDir()).listFiles(File::isFile)) {
            for (String line : Files.readAllLines(log.toPath())) {
                assertFalse(line, line.contains("[GlobalWebActivity]") && line.contains(user.getPassToken()));
            }
        }
        // Calls the chrome client as the WebView does when the page's title arrives; no title was
        // given when opening, so the page's own title is shown.
        shadowOf(webView(web)).getWebChromeClient().onReceivedTitle(webView(web), "上课指南");
        assertEquals("上课指南", ((TextView) web.findViewById(R.id.title)).getText().toString());

        web.findViewById(R.id.backBtn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void givenTitleStaysAndLoggedOutPageGetsNoCookies() throws Exception {
        // A title is passed when opening, so it must win over the page's own title below.
        GlobalWebActivity web = open(PAGE, "奖杯商城");
        assertEquals(PAGE, shadowOf(webView(web)).getLastLoadedUrl());
        shadowOf(webView(web)).getWebChromeClient().onReceivedTitle(webView(web), "Mall");
        assertEquals("奖杯商城", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // Logged out, so no cookie is set for the page.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void failedLoadShowsRetryDialog() throws Exception {
        GlobalWebActivity web = open(PAGE, "奖杯商城");
        ProgressWebView webView = webView(web);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Replays the WebView's callbacks in order: start, error, finish; the dialog is checked
        // only after the whole sequence.
        client.onPageStarted(webView, PAGE, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        client.onPageFinished(webView, PAGE);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupDialog && dialog.isShowing());
        assertEquals(web.getString(R.string.web_failed), ((TextView) dialog.findViewById(R.id.contentText)).getText().toString());
        // The failed page is hidden rather than gone, so layout does not change.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        TextView retry = dialog.findViewById(R.id.yesBtn);
        assertEquals(web.getString(R.string.retry), retry.getText().toString());
        retry.performClick();
        assertFalse(dialog.isShowing());
        // Retry reloads exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // A clean start and finish after the retry shows the WebView again.
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertEquals(View.VISIBLE, webView.getVisibility());

        client.onPageStarted(webView, PAGE, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        client.onPageFinished(webView, PAGE);
        // The cancel button is read from the dialog already held, so the second failure must show
        // that same dialog again.
        TextView cancel = dialog.findViewById(R.id.noBtn);
        assertEquals(web.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void requestLoginOpensLoginAndTellsThePage() throws Exception {
        GlobalWebActivity web = open(PAGE, null);
        // requestLogin takes no argument.
        callFromPage(web, "requestLogin", null);
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // LoginActivity is started for a result with request code 2003; receiveResult below
        // answers that request.
        assertEquals(2003, login.requestCode);

        // Delivers a cancel result to the activity as if LoginActivity had closed.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        awaitJs(web, "onAuthorizationFailed");
        // The failure script passes "canceled" as its reason.
        assertTrue(shadowOf(webView(web)).getLastEvaluatedJavascript().contains("canceled"));

        // The session is logged in before the OK result arrives, so the success path has a token
        // to set as a cookie.
        LoginInfoBean user = logIn("13800000072");
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        awaitJs(web, "onAuthorizationSuccess");
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("passToken=" + user.getPassToken()));
    }

    @Test
    public void clipboardAndOpenWeChat() throws Exception {
        GlobalWebActivity web = open(PAGE, null);
        // The argument is a JSON object naming the scheme to open and the text to copy.
        callFromPage(web, "saveMessageOnClipboardAndNav2Schema", "{\"schema\":\"weixin://\",\"message\":\"MB-2024\"}");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MB-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(web.getString(R.string.open_wechat_tips), ShadowToast.getTextOfLatestToast());
        // Advances the looper clock by two seconds, so an intent posted with any delay up to that
        // has been started before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("weixin://"), view.getData());

        // Without WeChat nothing takes the schema.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        callFromPage(web, "saveMessageOnClipboardAndNav2Schema", "{\"schema\":\"weixin://\",\"message\":\"MB-2025\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(web.getString(R.string.open_wechat_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Puts a package named com.tencent.mm with WeChat's certificate on the device, as the SDK checks it. */
    static void installWeChat() throws Exception {
        // Reads the signature string the SDK compares against from its private static field by
        // reflection, so the installed package passes the SDK's check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registers the package with that signature in Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The request the SDK handed to WeChat, read back from the intent it started. */
    static SendMessageToWX.Req awaitWeChatRequest() throws InterruptedException {
        // A one-slot array lets the polling lambda hand back the intent it found.
        Intent[] sent = new Intent[1];
        await(() -> {
            // Each poll takes one intent off the queue and keeps it only if it targets the
            // com.tencent.mm package; other intents are dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                sent[0] = next;
            }
            return sent[0] != null;
        });
        // Rebuilds the request from the intent's extras using the SDK's own Bundle constructor.
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    @Test
    public void shareToWeChatFromPage() throws Exception {
        installWeChat();
        GlobalWebActivity web = open(PAGE, null);
        // The argument points at the report image on the test Backend.
        callFromPage(web, "shareActivitiesToWX", "{\"url\":\"" + backend.url() + "/pages/report.png\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WxShareDialog && dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.shareImage);
        // The share image loads asynchronously into the dialog's ImageView.
        await(() -> image.getDrawable() != null);

        dialog.findViewById(R.id.wxTimeline).performClick();
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req req = awaitWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // The image is passed to WeChat as a path to a file written on disk.
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).isFile());
        // A non-empty thumbnail travels with the image.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void logOutFromPage() throws Exception {
        LoginInfoBean user = logIn("13800000073");
        GlobalWebActivity web = open(PAGE, null);
        callFromPage(web, "onLoginOut", null);
        // Logout runs asynchronously, so the test waits until the page has finished.
        await(web::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The token is also removed from the Backend's session map, so the logout reached the
        // server side too.
        assertFalse(backend.sessions.containsKey(user.getPassToken()));
    }

    @Test
    public void tokenInvalidLogsOutAndOpensLogin() throws Exception {
        logIn("13800000074");
        GlobalWebActivity web = open(PAGE, null);
        callFromPage(web, "TokenInvalid", null);
        // The finish and logout have already happened once callFromPage has drained the main
        // looper.
        assertTrue(web.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void weChatReplyReachesThePage() throws Exception {
        GlobalWebActivity web = open(PAGE, null);
        // WeChat, another app, answers a share by starting <package>.wxapi.WXEntryActivity with the SDK's message extras.
        assertTrue(web.getPackageManager().getActivityInfo(new ComponentName(web.getPackageName(),
                web.getPackageName() + ".wxapi.WXEntryActivity"), 0).exported);
        // A success reply (errCode 0) for transaction "img1", written into extras in the SDK's own
        // format.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = "img1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content, SDK version and sending-package extras, plus a checksum over those same
        // three values, complete the message.
        String content = "weixin://sendresp";
        Intent reply = new Intent(web, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        // WXEntryActivity handles the reply and finishes straight away.
        Activity entry = start(WXEntryActivity.class, reply);
        assertTrue(entry.isFinishing());
        awaitJs(web, "onShareWXSuccess");
        // The result is escaped JSON inside a script string, hence the backslash-quoted key.
        assertTrue(shadowOf(webView(web)).getLastEvaluatedJavascript().contains("\\\"success\\\":true"));
    }
}

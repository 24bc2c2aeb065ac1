/*
 * Drives the signed-in app against a backend of its own and checks the message each kind of
 * request failure produces. signIn points the yosemite.server property at that backend, registers
 * a session for TOKEN, and stores the user id, token and license flag in GlobalPrefs. restore
 * destroys every activity opened through open() and puts those values back. Each test first sets
 * up the failure, with provoke or a changed server address, and then calls errorsShown.
 * errorsShown opens MainActivity, waits for a toast, adds the edit page and waits for its error
 * text, with until pumping the main looper between checks.
 */
package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.EditUserInfo.FragmentEditUserInfo;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's error handling, each kind of failure through both request paths a signed-in user meets:
 * the course list tab's user info request (Rx, ErrorHandler: a toast) and the nickname list of the
 * edit page (Call, ApiCallback: the page's error text). A backend of this class's own (every route,
 * the two requests answered by the provoking route) keeps the shared one untouched.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {
    /**
     * Registered in backend.sessions and stored as user_pass_token; the expiry test removes it
     * from sessions so the backend no longer knows the stored token.
     */
    private static final String TOKEN = "errors-test-token";
    /**
     * Started once for the class and stopped after its last test; routes that provoke replaces
     * stay replaced for later tests in the class.
     */
    private static Backend backend;
    /**
     * Static so the static open() can record controllers; restore destroys each one and clears the
     * list after every test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The yosemite.server value from before the test, put back by restore.
     */
    private String server;
    /**
     * The license_agreed value from before the test, put back by restore.
     */
    private boolean agreed;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The shared backend is brought up first; this class then starts a separate one with
        // Backend.start().
        Backend.shared();
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() {
        server = System.getProperty("yosemite.server");
        System.setProperty("yosemite.server", backend.url());
        // Maps the token to user "9001", the same id stored as user_id below, so the backend
        // accepts the signed-in requests.
        backend.sessions.put(TOKEN, "9001");
        agreed = GlobalPrefs.getGlobalPrefs().getBoolean("license_agreed", false);
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
        GlobalPrefs.getGlobalPrefs().put("user_id", 9001);
        GlobalPrefs.getGlobalPrefs().put("user_pass_token", TOKEN);
    }

    @After
    public void restore() {
        // Each activity is paused, stopped and destroyed so none of them carries into the next
        // test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        System.setProperty("yosemite.server", server);
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", agreed);
        GlobalPrefs.getGlobalPrefs().put("user_id", 0);
        GlobalPrefs.getGlobalPrefs().put("user_pass_token", "");
    }

    private static MainActivity open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Both requests get the same handler, so the toast and the page's error text come from the
     * same kind of reply and can be compared with one expected string.
     */
    private static void provoke(Backend.Route route) {
        backend.route("/yosemite-web/uc/client/user/getUserInfo", route);
        backend.route("/yosemite-web/uc/client/user/listNickName", route);
    }

    /** Opens the app, then the nickname page; gives the toast and the page's error text. */
    private static String[] errorsShown() throws Exception {
        MainActivity activity = open();
        // The first toast comes from the user info request that MainActivity makes once it is set
        // up.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // Adding the edit page starts the nickname list request, whose failure makes errorTextView
        // visible.
        activity.addFragment(new FragmentEditUserInfo());
        until(() -> {
            View error = activity.findViewById(R.id.errorTextView);
            return error != null && error.getVisibility() == View.VISIBLE;
        });
        return new String[]{toast, ((TextView) activity.findViewById(R.id.errorTextView)).getText().toString()};
    }

    /**
     * Pumps the main looper, checks the condition, and sleeps 20 ms, until the condition holds or
     * 5000 ms have passed since the call; fail throws, which ends the loop.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("nothing shown within 5 s");
            }
            Thread.sleep(20);
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Index 0 is the toast and index 1 the page's error text; both must equal the same message.
     */
    private static void assertShown(String expected, String[] shown) {
        assertEquals("toast", expected, shown[0]);
        assertEquals("error text", expected, shown[1]);
    }

    @Test
    public void nonZeroCodeShowsTheTipsBeforeThePipe() throws Exception {
        // A non-zero code carries tips of the form "part|rest"; only the part before the pipe is
        // expected, so the reply's tips yield the text ahead of "|maintenance".
        provoke(r -> r.error(400020001, "昵称服务维护中|maintenance"));
        assertShown("昵称服务维护中", errorsShown());
    }

    @Test
    public void unreadableReplyShowsParseError() throws Exception {
        // The reply has code 0 and valid JSON, but its result is a list of two strings, which the
        // test expects to surface as the parse error rather than as success.
        provoke(r -> r.send(200, "application/json", "{\"code\":0,\"result\":[\"man\",\"woman\"]}"
                .getBytes(StandardCharsets.UTF_8)));
        assertShown(text(R.string.network_parse_error), errorsShown());
    }

    @Test
    public void httpErrorShowsServerError() throws Exception {
        // A 500 status with a plain-text body is expected to map to the server error text.
        provoke(r -> r.send(500, "text/plain", "boom".getBytes(StandardCharsets.UTF_8)));
        assertShown(text(R.string.network_http_server_error), errorsShown());
    }

    @Test
    public void refusedConnectionShowsConnectError() throws Exception {
        int port;
        // Port 0 binds a free port; try-with-resources closes the socket at once, so nothing
        // listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("yosemite.server", "http://127.0.0.1:" + port);
        assertShown(text(R.string.network_connect_error), errorsShown());
    }

    /** The clients wait 15 s; the shared client's read timeout is cut to 300 ms for this test. */
    @Test
    public void timeoutShowsConnectError() throws Exception {
        // readTimeout is a private field of OkHttpClient, so it is changed by reflection; the
        // route then waits 600 ms, twice the new 300 ms limit, before answering.
        OkHttpClient client = RetrofitProvider.getLoggingClient();
        Field readTimeout = OkHttpClient.class.getDeclaredField("readTimeout");
        readTimeout.setAccessible(true);
        int saved = readTimeout.getInt(client);
        readTimeout.setInt(client, 300);
        provoke(r -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The reply after the delay arrives too late, so the timeout, not this reply, decides
            // the message.
            r.ok(null);
        });
        // The finally block puts the saved timeout back even when the assertion fails, so later
        // tests keep the original client setting.
        try {
            assertShown(text(R.string.network_connect_error), errorsShown());
        } finally {
            readTimeout.setInt(client, saved);
        }
    }

    @Test
    public void expiredLoginLogsOutAndOpensLogin() throws Exception {
        // With the session gone, the backend no longer knows the stored token; the app is expected
        // to show the expiry toast, log out and start LoginActivity.
        backend.sessions.remove(TOKEN);
        open();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

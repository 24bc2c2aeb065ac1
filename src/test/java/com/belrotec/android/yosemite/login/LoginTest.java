/*
 * Robolectric tests of the login screen and the reset-password screen, driven through their views
 * against the shared Backend. Accounts.codes holds the code the backend records for each phone
 * when one is sent; sendCode clears that entry first, so its wait only ends on a fresh code. type
 * sets a field's text and idles the main looper so updates posted from the field, such as enabling
 * buttons, have run before assertions. setUp logs out so each test starts without a session. The
 * countdown tests advance the looper clock with idleFor instead of sleeping.
 */
package com.belrotec.android.yosemite.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.ResetPasswordActivity;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.backend.Accounts;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.belrotec.android.yosemite.courses.CourseScreens.await;
import static com.belrotec.android.yosemite.courses.CourseScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code and by password, the legal pages and reset password, driven as the user does. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test so every screen starts with the shared Backend in place and no session
     * saved.
     */
    @Before
    public void setUp() throws Exception {
        Backend.shared();
        UserSession.getInstance().logout();
    }


    /**
     * The return type is inferred from the call site, so callers get an EditText, Button or
     * TextView without a cast.
     */
    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        EditText edit = view(activity, id);
        edit.setText(text);
        // Idles after each edit so the button states checked next reflect the new text.
        idle();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views are laid out and
        // listening.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the phone, taps send code and waits for the code the backend "sent" by SMS. */
    private static String sendCode(Activity activity, String phone) throws InterruptedException {
        // Removing the old code makes containsKey true only after this tap sends a new one.
        Accounts.codes.remove(phone);
        type(activity, R.id.phoneText, phone);
        view(activity, R.id.sendCodeButton).performClick();
        // Also waits for the send button to turn off, that is, for the countdown to have begun.
        await(() -> Accounts.codes.containsKey(phone)
                && !view(activity, R.id.sendCodeButton).isEnabled());
        return Accounts.codes.get(phone);
    }

    /** The SMS code login of the job, from the login screen to the saved session. */
    private static Activity loginByCode(String phone) throws InterruptedException {
        Activity login = start(LoginActivity.class, null);
        String code = sendCode(login, phone);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(login, R.id.verifyCodeText, code);
        view(login, R.id.loginButton).performClick();
        // A successful login finishes the screen, so isFinishing marks the end of the flow.
        await(login::isFinishing);
        return login;
    }

    @Test
    public void codeLoginSavesSessionUploadsLogsAndReturnsOk() throws Exception {
        Activity login = loginByCode("13800000001");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        // The saved pass token must map to this user's id in the backend's sessions.
        assertEquals(Backend.shared().sessions.get(session.getPassToken()), String.valueOf(session.getUserId()));
        // A successful login also starts the log upload service.
        Intent upload = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
    }

    @Test
    public void legalButtonsOpenTheirPagesAndBackGivesItsResult() {
        Activity login = start(LoginActivity.class, null);
        // Parallel arrays: index i pairs each button with the string resource of the URL it should
        // open.
        int[] buttons = {R.id.btnProtocal, R.id.btnPrivacy, R.id.btnChildPrivacy};
        int[] urls = {R.string.protocal_url, R.string.privacy_url, R.string.child_url};
        for (int i = 0; i < buttons.length; i++) {
            view(login, buttons[i]).performClick();
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(GlobalWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(login.getString(urls[i]), page.getStringExtra("key_web_url"));
        }
        login.onBackPressed();
        // Back from the login screen sets result code 1002 rather than RESULT_OK.
        assertEquals(1002, shadowOf(login).getResultCode());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        String phone = "13800000002";
        // Logs in by code once, then out, so the reset begins with no session.
        loginByCode(phone);
        UserSession.getInstance().logout();

        Activity login = start(LoginActivity.class, null);
        view(login, R.id.forgetPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Started with the intent the login screen built, so whatever extras it put there reach
        // the reset screen.
        Activity reset = start(ResetPasswordActivity.class, next);
        String code = sendCode(reset, phone);
        type(reset, R.id.verifyCodeText, code);
        Button submit = view(reset, R.id.loginButton);
        type(reset, R.id.passwordText, "12345");
        // A five-character password keeps submit off; the seven-character one that follows is
        // accepted.
        assertFalse(submit.isEnabled());
        type(reset, R.id.passwordText, "secret6");
        submit.performClick();
        await(reset::isFinishing);

        // Password login (loginType 2): the app hides its switch, the path is still there.
        view(login, R.id.loginSwitch).performClick();
        assertEquals(View.VISIBLE, view(login, R.id.passwordLayout).getVisibility());
        // The login screen stays open under the reset screen, so its fields are still usable here.
        type(login, R.id.phoneText, phone);
        type(login, R.id.passwordText, "12345");
        assertFalse(view(login, R.id.loginButton).isEnabled());
        type(login, R.id.passwordText, "secret6");
        view(login, R.id.loginButton).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void buttonsEnableOnlyForElevenDigitPhoneAndFourCharCode() {
        Activity login = start(LoginActivity.class, null);
        View send = view(login, R.id.sendCodeButton);
        View submit = view(login, R.id.loginButton);
        type(login, R.id.verifyCodeText, "1234");
        // Ten digits: neither button enables, even with a four-character code already typed.
        type(login, R.id.phoneText, "1380000000");
        assertFalse(send.isEnabled());
        assertFalse(submit.isEnabled());
        // Exactly eleven digits with a four-character code turns both buttons on.
        type(login, R.id.phoneText, "13800000000");
        assertTrue(send.isEnabled());
        assertTrue(submit.isEnabled());
        // Dropping the code to three characters turns only submit off.
        type(login, R.id.verifyCodeText, "123");
        assertFalse(submit.isEnabled());
        // Twelve digits turns send off again.
        type(login, R.id.phoneText, "138000000001");
        assertFalse(send.isEnabled());
        // Eleven characters, but with a leading minus sign, so not all digits: send stays off.
        type(login, R.id.phoneText, "-1380000000");
        assertFalse(send.isEnabled());
    }

    @Test
    public void wrongCodeShowsServerTipsAndStays() throws Exception {
        Activity login = start(LoginActivity.class, null);
        String code = sendCode(login, "13800000003");
        // Picks a code that surely differs from the one sent: "1111" if the real code is "0000",
        // else "0000".
        type(login, R.id.verifyCodeText, code.equals("0000") ? "1111" : "0000");
        Button submit = view(login, R.id.loginButton);
        submit.performClick();
        // Waits for the toast carrying the server's error text for a wrong code.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(submit.isEnabled());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void countdownShowsSecondsAndReenablesAfterSixtySeconds() throws Exception {
        Activity login = start(LoginActivity.class, null);
        sendCode(login, "13800000004");
        TextView send = view(login, R.id.sendCodeButton);
        String first = send.getText().toString();
        // The first label shows 60 or 59, depending on whether a tick has already passed; the
        // pattern accepts both.
        assertTrue(first, first.matches("重新发送\\((59|60)\\)"));
        // Strips every non-digit to get the count, for example 60 from the label.
        int left = Integer.parseInt(first.replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time take the count down by ten, for example from 60 to 50.
        assertEquals("重新发送(" + (left - 10) + ")", send.getText().toString());
        assertFalse(send.isEnabled());
        // Another valid number during the countdown: still no second code until it ends.
        type(login, R.id.phoneText, "13800000005");
        // A second valid number does not re-enable send while the countdown is running.
        assertFalse(send.isEnabled());
        // Sixty seconds in all since the code was sent end the countdown and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.login_sendcode), send.getText().toString());
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() throws Exception {
        // Keeps the controller so the activity can be destroyed later in the test.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        sendCode(controller.get(), "13800000006");
        TextView send = view(controller.get(), R.id.sendCodeButton);
        controller.pause().stop().destroy();
        String left = send.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, three seconds of looper time leave the label unchanged, so no countdown
        // tick still runs.
        assertEquals(left, send.getText().toString());
    }
}

/*
 * Opens FragmentLogin over MainActivity and tests its SMS-code form and privacy page against the
 * shared backend, whose Accounts.codes map holds the code sent to each phone. open starts
 * MainActivity, adds the login fragment, keeps its root view in login and returns the code-login
 * form. The login test tries a malformed number, a wrong code and then the real code, and checks
 * what follows a successful login. The privacy test opens the legal page and returns with its back
 * button.
 */
package com.belrotec.android.yosemite.older;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.FragmentLogin;
import com.belrotec.android.yosemite.ui.FragmentWebView;
import com.belrotec.android.yosemite.ui.UploadLogService;
import com.belrotec.backend.Accounts;
import com.belrotec.magicbunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older login (shown through MainActivity.addFragment): SMS code login and its legal pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginTest extends OlderScreens {
    /**
     * The number used for the SMS code; its code is read back from Accounts.codes.
     */
    static final String PHONE = "13900001301";

    /**
     * Root view of the login fragment, set by open(); the privacy test finds its buttons here.
     */
    View login;

    View open() {
        startMain();
        main.addFragment(new FragmentLogin());
        idle();
        login = main.getSupportFragmentManager().findFragmentById(R.id.popup).getView();
        return login.findViewById(R.id.codeLoginView);
    }

    @Test
    public void logsInWithTheSmsCode() throws Exception {
        View form = open();
        Button send = form.findViewById(R.id.sendCodeButton);
        ((EditText) form.findViewById(R.id.phoneText)).setText("-1390000130");
        // A number with a leading minus and ten digits must leave the send button disabled.
        assertFalse(send.isEnabled());
        ((EditText) form.findViewById(R.id.phoneText)).setText(PHONE);
        send.performClick();
        // The send button turns disabled once the code is requested, and the backend records a
        // code for the number.
        await(() -> !send.isEnabled() && Accounts.codes.containsKey(PHONE), 5000);

        ((EditText) form.findViewById(R.id.verifyCodeText)).setText("0000");
        Button enter = form.findViewById(R.id.loginButton);
        enter.performClick();
        // A wrong code: the server's words, and the button can be used again.
        await(() -> enter.isEnabled(), 5000);
        // The toast carries the server's own message, and the user stays logged out.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());

        ((EditText) form.findViewById(R.id.verifyCodeText)).setText(Accounts.codes.get(PHONE));
        // More than a second passes between the two taps on the login button, since the click
        // filter drops a second tap within 1 s.
        Thread.sleep(1100);
        enter.performClick();
        await(() -> UserSession.getInstance().isLoggedIn(), 5000);
        idle();
        // An empty back stack means the login form was closed after login.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // The closed form's countdown stops.
        String left = send.getText().toString();
        // Three seconds of looper time pass with no change in the button text, so no countdown
        // tick runs for the closed form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, send.getText().toString());
        // A successful login starts UploadLogService.
        assertEquals(UploadLogService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void privacyButtonOpensItsPageAndBackCloses() throws Exception {
        open();
        login.findViewById(R.id.btnPrivacy).performClick();
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.popup);
        assertTrue(page instanceof FragmentWebView);
        WebView web = page.getView().findViewById(R.id.webView);
        // The web page loads the privacy_url string; back then brings FragmentLogin to the popup
        // container again.
        assertEquals(main.getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());

        page.getView().findViewById(R.id.backBtn).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.popup) instanceof FragmentLogin);
    }
}

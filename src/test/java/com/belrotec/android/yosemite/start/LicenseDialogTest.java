/*
 * Covers the first-run consent dialog that MainActivity opens. Agreeing closes it and keeps it
 * from reappearing on the next start. Refusing twice finishes the activity without storing
 * consent. The single link in the dialog's text opens the privacy page in GlobalWebActivity.
 * firstRun clears "license_agreed" and "use_to_login" before each test so the dialog shows. start
 * builds a MainActivity, records its controller for closeMain and drains the main looper so the
 * dialog is up. Dialogs are located through ShadowDialog's record of shown dialogs.
 */
package com.belrotec.android.yosemite.start;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LicenseDialog;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.GlobalWebActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.backend.Backend;
import com.belrotec.magicbunny.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy consent dialog that MainActivity shows on the first run. */
@RunWith(RobolectricTestRunner.class)
public class LicenseDialogTest {

    @Before
    public void firstRun() throws Exception {
        Backend.shared();
        UserSession.getInstance().logout();
        GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", false);
        GlobalPrefs.getGlobalPrefs().putBoolean("use_to_login", false);
    }

    /**
     * Collects every MainActivity a test starts, so closeMain destroys them all, including the
     * second start in agreeHidesTheDialogForGood.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void closeMain() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The consent dialog that is showing now, or null (the course list may show a loading dialog after it). */
    private static LicenseDialog shownLicense() {
        // Scans every dialog shown so far instead of taking the latest, because another dialog may
        // have appeared after the consent dialog; isShowing skips one already dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LicenseDialog && dialog.isShowing()) {
                return (LicenseDialog) dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeHidesTheDialogForGood() {
        ActivityController<MainActivity> first = start();
        LicenseDialog dialog = shownLicense();
        assertNotNull(dialog);
        assertEquals("用户协议与隐私政策", text(dialog, R.id.titleText));
        dialog.findViewById(R.id.yesBtn).performClick();
        // Runs any dismissal work posted by the click before checking the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(first.get().isFinishing());

        // Forgets earlier dialogs, so the check that follows sees only what the second start
        // showed; the stored consent alone must keep the dialog away.
        ShadowDialog.reset();
        start();
        assertNull(shownLicense());
    }

    @Test
    public void disagreeTwiceClosesTheApp() {
        ActivityController<MainActivity> controller = start();
        LicenseDialog dialog = shownLicense();
        // The first refusal does not close the dialog; it turns the same dialog into a warning.
        dialog.findViewById(R.id.noBtn).performClick();
        assertEquals("温馨提示", text(dialog, R.id.titleText));
        assertTrue(text(dialog, R.id.contentText).startsWith("需要您同意用户协议与隐私政策"));
        assertEquals("退出应用", text(dialog, R.id.noBtn));

        // "Check again" goes back to the consent text; then two refusals close MainActivity.
        dialog.findViewById(R.id.yesBtn).performClick();
        // The warning's yesBtn switches the same dialog back to the consent text.
        assertEquals("用户协议与隐私政策", text(dialog, R.id.titleText));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.noBtn).performClick();
        // The first of these clicks brings back the warning. The second hits its exit button,
        // which closes the dialog and finishes the activity.
        dialog.findViewById(R.id.noBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        // Reading with a default of false confirms nothing was stored after refusing.
        assertFalse(GlobalPrefs.getGlobalPrefs().getBoolean("license_agreed", false));
    }

    @Test
    public void linkOpensThePrivacyPage() {
        ActivityController<MainActivity> controller = start();
        LicenseDialog dialog = shownLicense();
        TextView content = dialog.findViewById(R.id.contentText);
        Spanned text = (Spanned) content.getText();
        // Searches the whole text; exactly one ClickableSpan, covering the bracketed title, is
        // expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("《用户协议与隐私政策》",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Invokes the span directly instead of simulating a touch on the TextView.
        links[0].onClick(content);

        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://app.example/privacy.html", opened.getStringExtra("key_web_url"));
        // Following the link leaves the consent dialog open.
        assertTrue(dialog.isShowing());
    }
}

/*
 * Base dialog tied to a BaseActivity that inflates a layout filling the whole window and can hide
 * the status and navigation bars. Subclasses turn on immersive mode by overriding isImmersive.
 * After that, inflateContent and every regain of window focus reapply the system UI flags. show,
 * dismiss and hide catch and print exceptions instead of throwing them. showSafely shows the
 * dialog without changing the window flags.
 */
package com.belrotec.android.yosemite.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrotec.magicbunny.R;

public class ActivityDialog extends Dialog {
    public BaseActivity activity;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException; it is also the
     * inflation context used in inflateContent.
     */
    public ActivityDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        activity = (BaseActivity) context;
    }


    public ActivityDialog(Context context, int theme) {
        super(context, theme);
        activity = (BaseActivity) context;
    }


    /**
     * Hook for subclasses: returning true makes inflateContent and onWindowFocusChanged call
     * hideSystemUi.
     */
    protected boolean isImmersive() {
        return false;
    }

    public void hideSystemUi() {
        int ui = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from KitKat on; older versions fall back to
        // dimming the bars with low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            ui |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        try {
            getWindow().getDecorView().setSystemUiVisibility(ui);
        } catch (Exception ignore) {
        }
    }

    /**
     * Call this from a subclass's onCreate with its Bundle, because it runs Dialog.onCreate
     * itself; it returns the inflated layout root.
     */
    public View inflateContent(Bundle savedInstanceState, int layoutResId) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(activity, layoutResId, null);
        Window dialogWindow = getWindow();
        setContentView(rootView);
        // Sizes the window to match the screen in both directions once the content is set.
        dialogWindow.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (isImmersive()) {
            hideSystemUi();
        }
        return rootView;
    }

    /**
     * Unlike show, this leaves the window focusable.
     */
    public void showSafely() {
        try {
            super.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
            //可能发生WindowManager$BadTokenException
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isImmersive()) {
                hideSystemUi();
            }
        }
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            // Makes the window non-focusable before it appears, so it does not take key input
            // focus; nothing in this class clears the flag again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
            //可能发生WindowManager$BadTokenException
        }
    }
}

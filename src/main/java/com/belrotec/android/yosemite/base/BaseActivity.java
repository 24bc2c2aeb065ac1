/*
 * Base screen for the app's activities. On creation it makes the status bar transparent with
 * light-mode icons, clears translucent navigation and prepares a loading dialog. Each time the
 * window gains focus it hides the system bars, unless a subclass overrides shouldHideSystemUi to
 * return false.
 */
package com.belrotec.android.yosemite.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.jaeger.library.StatusBarUtil;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and dismissed in onDestroy.
     */
    public LoadingDialog loadingDialog;

    public void hideSystemUi() {
        // KitKat and later use sticky immersive mode, while older releases fall back to
        // low-profile flags. Any failure while setting the flags is ignored in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            try {
                getWindow().getDecorView().setSystemUiVisibility(visibility);
            } catch ( Exception e ) {

            }
        } else {
            try {
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().getDecorView().setSystemUiVisibility(visibility);
            } catch ( Exception e ) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        loadingDialog = new LoadingDialog(this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Applies only on API levels 27 and 28.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Dismissing here keeps the dialog from outliving its activity's window.
        BaseApi.dismissDialog(loadingDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        // Re-applying on every focus gain restores the hidden bars after a dialog or another
        // window has taken focus.
        if (focus && shouldHideSystemUi()) {
            hideSystemUi();
        }
    }

    /**
     * Subclasses return false to keep the system bars visible.
     */
    protected boolean shouldHideSystemUi() {
        return true;
    }
}

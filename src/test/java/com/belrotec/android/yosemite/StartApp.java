/*
 * Runs one Robolectric method as a start-up harness. The work is a straight sequence in start, and
 * printTexts is its one helper, a depth-first walk that prints each visible TextView with text.
 * All output goes to standard out, and the PNG path is relative to the working directory.
 */
package com.belrotec.android.yosemite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotec.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host (README: start command). Not a test: it starts the
 * backend stand-in and points the app at it, resolves the
 * launcher activity from the manifest's MAIN/LAUNCHER intent, starts it (the manifest's Application runs
 * first), lets the main looper run, prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Backend.shared() is called before the app's activity is built, and its URL is printed.
        System.out.println("Backend stand-in: " + Backend.shared().url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage limits the query to this app. found.get(0) throws when no launcher activity
        // is declared, and the first match wins when there are several.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        launch.setClassName(context, name);
        // The cast is unchecked because the class is known only by its manifest name at run time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup drives create, start, post-create, resume and visible, so the screen is laid out
        // before the looper runs.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Advances the paused main looper by 3 seconds and runs the delayed posts that fall due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name);
        printTexts(root);
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // The bitmap takes the laid-out decor view's size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

/*
 * Hooks the application's activity lifecycle. On each resume it walks the decor view tree, and it
 * attaches one global-layout listener per activity that repeats the walk after every layout. The
 * walk reads each view's click listener by reflection; a listener that is not already a
 * ClickFilter is wrapped in a new IntervalClickFilter, which then becomes the view's listener. The
 * callbacks object owns the per-activity map of layout listeners and clears an activity's entry on
 * destroy.
 */
package com.cydavik.doubleclicklibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cydavik.doubleclicklibrary.filter.ClickFilter;
import com.cydavik.doubleclicklibrary.filter.IntervalClickFilter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts an IntervalClickFilter in front of every click listener in the activities' views, so a
 * quick second click is dropped. Views are checked when an activity resumes and after each layout,
 * which catches listeners set later (list items, fragments).
 */
public final class ClickFilterInstaller {

    private ClickFilterInstaller() {
    }

    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Keyed by activity, so a resume after a pause only rewalks the tree and does not add
            // a second layout listener. An entry lives from the first resume until destroy.
            private final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<>();

            @Override
            public void onActivityResumed(Activity activity) {
                final View decorView = activity.getWindow().getDecorView();
                filterClicks(decorView);
                if (!layoutListeners.containsKey(activity)) {
                    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Uses the decorView captured at the first resume and runs on every
                            // layout pass, so each pass walks the whole tree.
                            filterClicks(decorView);
                        }
                    };
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    layoutListeners.put(activity, listener);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing the entry here stops the map from holding destroyed activities and
                // detaches the listener from the view tree.
                ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(activity);
                if (listener != null) {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void filterClicks(View view) {
        // hasOnClickListeners is a public check that skips the reflection for views with no click
        // listener.
        if (view.hasOnClickListeners()) {
            View.OnClickListener listener = getOnClickListener(view);
            // The instanceof check keeps a wrapped listener from being wrapped again on the next
            // walk; without it, each layout would nest one more filter.
            if (listener != null && !(listener instanceof ClickFilter)) {
                ClickFilter filter = new IntervalClickFilter();
                filter.setOnclickListener(listener);
                view.setOnClickListener(filter);
            }
        }
        // Recurses into every child, visible or not.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                filterClicks(group.getChildAt(i));
            }
        }
    }

    /**
     * The framework has no getter for a view's click listener: it is read from View.mListenerInfo.
     */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            // getDeclaredField on View.class reaches the private field. Where it cannot be read,
            // the call throws and the view keeps its listener unwrapped.
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            // The second field is looked up on the runtime class of the info object, since its
            // type is not public.
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure gives null, which filterClicks treats as nothing to wrap.
            return null;
        }
    }
}

/*
 * Sets up process-wide services when the app starts and tracks whether any activity is visible.
 * onCreate runs a fixed sequence: mode setup, crash reporting, the xlog logger, utility and device
 * setup, a cleanup of cached courseware, network-change toasts and activity lifecycle callbacks.
 * The lifecycle callbacks count starts and stops, and dispatchAppState turns the difference into
 * foreground and background events for registered AppStateListeners. Static accessors expose the
 * single instance and the application context once onCreate has set them. The video proxy cache is
 * built on first request and reused after that.
 */
package com.belrotec.android.yosemite.application;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.managers.CoursewareCacheManager;
import com.belrotec.android.yosemite.models.CourseClock;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.utils.AppMode;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BelrotecApplication extends MultiDexApplication {
    /**
     * Created in onCreate, so getDataModel returns null before that point.
     */
    private CourseClock dataModel;
    private static BelrotecApplication instance;
    /**
     * The two counters only grow. Their difference is the number of activities that have started
     * and not yet stopped.
     */
    private int startedCount = 0;
    private int stoppedCount = 0;
    /**
     * Starts true so that the first activity start reports onForeground.
     */
    private boolean inBackground = true;
    /**
     * Copy-on-write list: dispatchAppState iterates a snapshot, so a listener may add or remove
     * listeners during its own callback without a ConcurrentModificationException.
     */
    private List<AppStateListener> stateListeners = new CopyOnWriteArrayList<>();

    public interface AppStateListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    /**
     * Only start and stop events matter here. Each one bumps its counter and then re-evaluates the
     * foreground state.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                dispatchAppState(activity);
            }
            @Override
            public void onActivityResumed(Activity activity) {}
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivityStopped(Activity activity) {
                stoppedCount++;
                dispatchAppState(activity);
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BelrotecApplication getInstance() {
        return instance;
    }

    /**
     * Set in onCreate only after crash reporting, logging and Utils.init have run, so
     * getAppContext returns null if it is called during those steps.
     */
    private static Context appContext;

    private void initAppManager() {
        CoursewareCacheManager.getInstance().clearExpiredFiles(7);
    }

    private void registerNetworkListener() {
        registerNetworkStatusListener(new NetworkUtils.NetworkStatusListener() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkType networkType) {
                // Each known network type maps to a toast. Mobile 2G, 3G and 4G share one message,
                // and any type not listed here shows nothing.
                if ( networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
                    ToastUtils.show(R.string.net_ether);
                } else if ( networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    ToastUtils.show(R.string.net_wifi);
                } else if ( networkType == NetworkUtils.NetworkType.NETWORK_4G || networkType== NetworkUtils.NetworkType.NETWORK_3G || networkType== NetworkUtils.NetworkType.NETWORK_2G) {
                    ToastUtils.show(R.string.net_mobile);
                } else if (networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                    ToastUtils.show(R.string.net_unknown);
                } else if ( networkType == NetworkUtils.NetworkType.NETWORK_NO){
                    ToastUtils.show(R.string.net_no);
                }
            }

            @Override
            public void onNoNetwork() {
                ToastUtils.show(R.string.net_no);
            }
        });
    }

    private String logDir;
    /**
     * Reads AppMode, so AppMode.init must already have run; onCreate does that first.
     */
    private void initLogger() {
        // The C++ runtime is loaded before the xlog native library that uses it.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");

        // The cache directory sits under app-private files, while the log directory depends on the
        // mode chosen just below.
        final String cacheDir = getFilesDir() + "/logs";

        final boolean isStudent = AppMode.isStudent();
        if (isStudent) {
            logDir = AppDirs.getLogsDir();
        } else {
            logDir = AppDirs.getLogsClassDir();
        }

        //init xlog
        Date date = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String current = sdf.format(date);
        String prefix = "Ai_";
        String modePrefix = isStudent ? "" : "Class_";
        // Student mode gives "Ai_Student_" plus the time stamp, and class mode gives
        // "Ai_Student_Class_" plus the stamp, so each launch starts a new set of log files.
        String namePrefix = prefix + "Student_" + modePrefix + current;

        Xlog.appenderOpen(1, 0, cacheDir, logDir, namePrefix, 0, "");
        // Console output is off, so log lines go only to files.
        Xlog.setConsoleLogOpen(false);

        // init xlogger
        com.tencent.mars.xlog.Log.setLogImp(new Xlog());

        com.tencent.mars.xlog.Log.i("LOG", logDir);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // app mode init
        AppMode.init();

        // AppMode.init runs ahead of this call because initLogger and the WebView suffix below
        // both read the mode.
        super.onCreate();

        // Set before any later step can call getInstance.
        instance = this;

        //bugly
        CrashReport.initCrashReport( this, AppDirs.getAppId(),  false );
        //log init
        initLogger();
        Log.i("belrotec", "current version : %s ; current versionCode : %s", "1.2.0", 102000001);
        Log.i("belrotec", "current deviceID : %s", DeviceIdUtils.getDeviceId());

        Utils.init(this);

        dataModel = new CourseClock();
        appContext = getApplicationContext();
        // init app before run
        initAppManager();

        com.cydavik.doubleclicklibrary.ClickFilterInstaller.install(this);

        DeviceInfo.getInstance().init(appContext);
        registerNetworkListener();

        registerLifecycleCallbacks();

        // Android P and later need a distinct WebView data directory suffix per process, set
        // before any WebView is created in that process. The suffix follows the app mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = AppMode.isStudent() ? "main" : "course";
            WebView.setDataDirectorySuffix(processName);
        }
    }

    public void registerNetworkStatusListener (NetworkUtils.NetworkStatusListener listener) {
        NetworkUtils.registerNetworkStatusChangedListener(listener);
    }

    public void unRegisterNetworkStatusListener(NetworkUtils.NetworkStatusListener listener) {
        NetworkUtils.unregisterNetworkStatusChangedListener(listener);
    }

    private HttpProxyCacheServer videoCache;
    /**
     * Created on the first call, and the same server is returned on every later call.
     */
    public HttpProxyCacheServer getVideoCache() {
        if (videoCache == null) {
            videoCache =  new HttpProxyCacheServer(this);
        }
        return videoCache;
    }

    public CourseClock getDataModel() {
        return dataModel;
    }

    /**
     * Worked example: A starts (1 vs 0, foreground fires), B starts (2 vs 0, no event), A stops (2
     * vs 1, no event), B stops (2 vs 2, background fires). A new activity starts before the old
     * one stops, so switching screens never passes through background. The inBackground flag makes
     * each transition fire only once.
     */
    private void dispatchAppState(Activity activity) {
        if (startedCount > stoppedCount) {
            if (inBackground) {
                inBackground = false;
                Log.i("belrotec", "onActivityStopped:  " + "进入前台");
                for (AppStateListener listener: stateListeners) {
                    listener.onForeground(activity);
                }
            }
        } else {
            if (!inBackground) {
                inBackground = true;
                Log.i("belrotec", "onActivityStopped:  " + "进入后台");
                for (AppStateListener listener: stateListeners) {
                    listener.onBackground(activity);
                }
            }
        }
    }

    @MainThread
    public void removeStateListener(AppStateListener listener) {
        // Null listeners and listeners not in the list are ignored.
        if (listener == null) {
            return;
        }
        if (!stateListeners.contains(listener)) {
            return;
        }
        stateListeners.remove(listener);
    }

    @MainThread
    public void addStateListener(AppStateListener listener) {
        // Null is ignored and a listener already present is not added twice, so each listener gets
        // one callback per transition.
        if (listener == null) {
            return;
        }
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

}

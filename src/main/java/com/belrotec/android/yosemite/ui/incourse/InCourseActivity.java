/*
 * Runs a live class screen in which a WebView shows the lesson's local courseware page and talks
 * to native code through a JavaScript bridge, while an RTC manager joins the class channel and
 * feeds video surfaces and volume levels to per-user controllers kept by user id. Messages from
 * the page arrive in invoke, which dispatches them to handlers that fetch class info and status
 * from the server, place users on stage, award trophies, record speech for scoring, and show or
 * hide word corrections. onCreate runs initData, setUpWebView, setUpClassroomManager and
 * startJoinTimeout in that order, because the page path and the RTC callbacks read the classInfo
 * and userViews that initData creates. Video surfaces that arrive before a user's controller
 * exists wait in pendingVideoViews until handleClassStatus creates that controller. Leaving from
 * the loading screen, from a failure dialog or on the page's Close message goes through
 * offlineClass, which tears everything down and ends the process.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayer;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.speech.SpeechEvalManager;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.managers.agora.AgoraRtcManager;
import com.belrotec.android.yosemite.managers.agora.RtcListener;
import com.belrotec.android.yosemite.managers.agora.IncourseViewManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.ClassroomStatus;
import com.belrotec.android.yosemite.models.beans.DrawLineBean;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.StudentInfoStatus;
import com.belrotec.android.yosemite.models.beans.WordCorrection;
import com.belrotec.android.yosemite.network.ApiConfig;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.LeaveclassView;
import com.belrotec.android.yosemite.utils.TimeUtils;
import com.belrotec.magicbunny.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.xs.BaseSingEngine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for three sources and registers itself with each one: the bridge for page
 * messages, the loading screen's back button for clicks, and the speech manager for evaluation
 * results.
 */
public class InCourseActivity extends BaseActivity implements IncourseJsBridge.JsInvokeListener, View.OnClickListener, BaseSingEngine.OnRealTimeResultListener {
    @Override
    public void onClick(View v) {
        // Only the back button on the loading view is wired to this listener, and it leaves the
        // class the same way a failed join does.
        if (v == backButton) {
            offlineClass();
        }
    }

    /**
     * Left empty, so any request to change orientation has no effect on this screen.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //not support screen rotation
    }

    /**
     * On every call this forces the font scale back to 1.0, so a large system font setting cannot
     * change text sizes in the class layout. The Configuration returned by super.getResources() is
     * edited in place and then pushed back with updateConfiguration.
     */
    @Override
    public android.content.res.Resources getResources() {
        Resources resources = super.getResources();
        if(resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f; //close the large size.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private RelativeLayout contentView;
    /**
     * Overlay that showCorrectWords fills and shows and that hideCorrectWords hides. Both methods
     * change its visibility only on the UI thread.
     */
    private IncourseCorrectWordsView correctWordsView;

    private ImageView joinLoadingImage;
    private ImageView backButton;
    private RelativeLayout loadingView;
    private TextView tipsText;
    /**
     * Shared by the status, class info and join failure paths. Whichever click listener was set on
     * it last handles the tap.
     */
    Button retryButton;

    private WebView webView;
    /**
     * Registered on the page under the name QCefClient. It carries page messages into invoke and
     * sends native replies back through notifyJsWithValue and notifyJsWithMap.
     */
    IncourseJsBridge jsBridge;

    private AudioManager audioManager;

    /**
     * Created in initData on the thread that runs onCreate. The shown code uses it only to post
     * and remove classOverTask.
     */
    private Handler handler;
    /**
     * Marks the teacher's class as over. scheduleClassOver posts it for the class end time, and
     * offlineClass and startJoinClass remove any pending post.
     */
    private Runnable classOverTask;

    //记录网络状态事件次数
    private int networkEventCount;

    /**
     * Starts as an empty bean filled from the intent's courseInfo. getClassInfo later replaces the
     * whole object with the server result and then copies the courseware data into the new bean
     * again.
     */
    private IncourseClassroomInfoBean classInfo;
    private IncourseUserController teacherView;
    /**
     * Controllers are keyed by the decimal string of the user id, because RTC callbacks, page
     * messages and the stage map all look users up with String.valueOf(id). The teacher's
     * controller sits in this map alongside the students.
     */
    private HashMap<String, IncourseUserController> userViews;
    /**
     * Holds surfaces, keyed by numeric uid, that arrived before a controller existed.
     * handleClassStatus attaches them when it first creates the matching controller, and
     * offlineClass clears the map.
     */
    private HashMap<Integer, SurfaceView> pendingVideoViews;

    /**
     * The RTC manager is created in initData, then reset and given its listener in
     * setUpClassroomManager.
     */
    private IncourseViewManager classroomManager;

    private String logTag = "Classroom";

    /**
     * The course passed in the intent under courseInfo. startJoinClass hands it to
     * JoinClassManager, and onClassroomLoaded replaces it with the bean that manager reports.
     */
    private ClassroomBean classroomBean;
    /**
     * Offset read from the intent and subtracted from TimeUtils.now() before every comparison with
     * the class end time. For example, now 1,000,500 with diffTime 500 compares as 1,000,000.
     */
    private long diffTime;

    /**
     * The join timeout thread shares this counter and joinSucceeded with the UI side.
     * onJoinChannelSuccess sets the flag, and offlineClass and startJoinTimeout clear it.
     */
    private int joinWaitSeconds;
    private boolean joinSucceeded;

    /**
     * The outer list is indexed by the number of users on stage minus one, and each inner list by
     * stage index minus one. Both are filled in initCourseRects.
     */
    private LinkedList<LinkedList<IncourseRect>> rectLayouts;

    /**
     * Stays null until the request started in initData succeeds. showHelpList logs and shows
     * nothing while it is null or empty.
     */
    private List<HelpIssues> helpIssues;

    private IncourseDrawView drawView;
    /**
     * Each of these four trophy views plays one of the four animations below in
     * playTrophyAnimation.
     */
    private ImageView trophyMask;
    private ImageView trophyBg;
    private ImageView trophyLight;
    private ImageView trophyBig;

    private Animation maskAnim;
    private Animation alphaAnim;
    private Animation lightAnim;
    private Animation bigAnim;

    /**
     * True between onStop and onResume. While it is set, playTrophyAnimation skips the trophy
     * sound.
     */
    private boolean inBackground = false;

    //语音评测
    private int requestId;

    /**
     * Built once with the help issues present at its first use, then reused afterwards.
     */
    private HelpListDialog helpDialog;

    /**
     * Starts a background thread that wakes once a second. If joinSucceeded is still false after
     * 60 seconds, the thread shows the join-timeout dialog on the UI thread and stops. The loop
     * ends as soon as it sees the flag true, so the flag is cleared here first. rejoinClass calls
     * this method again for each new attempt, which starts a fresh thread and zeroes the shared
     * counter.
     */
    private void startJoinTimeout() {
        Log.i(logTag, "setJoinTimeout");
        joinSucceeded = false;
        joinWaitSeconds = 0;
        Thread timeoutTask = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!joinSucceeded) {
                    try {
                        Thread.sleep(1000);
                        joinWaitSeconds ++;
                        // The check runs after each increment, so the dialog fires on the 60th
                        // completed sleep, about a minute after the call.
                        if(joinWaitSeconds >= 60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(logTag, "setJoinTimeout join class failed,reason:timeout");
                                    showJoinFailDialog(getResources().getString(R.string.classroom_join_timeout));
                                }
                            });
                            joinWaitSeconds = 0;
                            break;
                        }
                    } catch (InterruptedException e) {
                        // On an interrupt the method only prints the trace and loops again. The
                        // increment is skipped for that tick, so the minute is stretched.
                        e.printStackTrace();
                    }
                }
                joinWaitSeconds = 0;
            }
        });
        timeoutTask.start();
    }

    /**
     * Resets the RTC manager and installs a listener that maps its callbacks onto the user
     * controllers. Callbacks that carry uid 0 are redirected to the local user id. Surfaces for
     * users without a controller are parked in pendingVideoViews.
     */
    private void setUpClassroomManager() {
        Log.i(logTag, "setUpClassroomManager");
        classroomManager.reset();
        classroomManager.init(getBaseContext(),new RtcListener() {

            @Override
            public SurfaceView getRemoteView(int uid) {
                //0代表是自己
                if(uid == 0) {
                    uid = classInfo.getLocalId();
                }
                // The lookup key is the decimal string of uid, matching how userViews is filled.
                // When there is no controller, the RTC layer gets null and has no view for that
                // user yet.
                IncourseUserController userController = userViews.get(String.valueOf(uid));
                if(userController != null) {
                    return userController.getMoveableView().getVideoView();
                }

                return null;
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                // One counter covers every user, so the log records one in every five quality
                // events overall, not five per user.
                networkEventCount++;
                //每5次网络状态变化记录一下日志
                if(networkEventCount >= 5) {
                    Log.i(logTag, String.format("user:%d's network quality,rx:%d,tx:%d", uid, rxQuality, txQuality));
                    networkEventCount = 0;
                }
            }

            @Override
            public void onAudioVolume(int uid, int volume) {
                //0代表是自己
                if(uid == 0) {
                    uid = classInfo.getLocalId();
                }
                // Volume for a user without a controller is dropped, not queued.
                IncourseUserController userController = userViews.get(String.valueOf(uid));
                if(userController != null) {
                    userController.updateVolume(volume);
                }
            }

            @Override
            public void onRemoteViewReady(int uid, SurfaceView surface) {
                Log.i(logTag, String.format("setupRemoteVideoView,userId:%s",uid));
                // If the controller exists, the surface is attached and shown at once. Otherwise
                // it waits under its uid until handleClassStatus creates that user's controller.
                IncourseUserController userController = userViews.get(String.valueOf(uid));
                if(userController != null) {
                    userController.getMoveableView().addVideoView(surface);
                    userController.showVideo();
                }
                else {
                    // A later surface for the same uid replaces the one already parked.
                    pendingVideoViews.put(uid,surface);
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height) {
                Log.i(logTag, String.format("onFirstLocalVideoFrame width:%d,height:%d", width, height));
            }

            @Override
            public void onUserJoined(int uid) {
                Log.i(logTag, String.format("user:%d joined", uid));
            }

            @Override
            public void onLocalViewReady(SurfaceView surface) {
                Log.i(logTag, String.format("setupLocalVideoView,LocalId:%s",classInfo.getLocalId()));
                // Follows the same pattern as remote views but uses classInfo's local id as the
                // key, so classInfo must already hold the local id when this callback fires.
                IncourseUserController userController = userViews.get(String.valueOf(classInfo.getLocalId()));
                if(userController != null) {
                    userController.getMoveableView().addVideoView(surface);
                    userController.showVideo();
                }
                else {
                    pendingVideoViews.put(classInfo.getLocalId(), surface);
                }
            }

            @Override
            public void onJoinChannelSuccess(String classroomId, int uid) {
                // Hides the loading screen and dismisses any open leave or failure dialog. It then
                // sets the flag that stops the join timeout thread at its next tick.
                Log.i(logTag, String.format("onJoinChannelSuccess,classroomId:%s",classroomId));
                loadingView.setVisibility(View.INVISIBLE);
                if(leaveDialog != null) {
                    leaveDialog.dismiss();
                }
                joinSucceeded = true;
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                Log.i(logTag, String.format("connection state changed,current state:%d,reason:%d", state, reason));
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason) {
                Log.i(logTag, String.format("remote video state changed,uid:%d current state:%d,reason:%d",uid, state, reason));
            }

        });
    }

    /**
     * Builds five fixed layouts, one for each count of users on stage from one to five.
     * updateStageUsers picks list count minus one and then entry index minus one. So only counts 1
     * to 5, and indexes from 1 up to that count, have a rect.
     */
    private void initCourseRects() {
        rectLayouts = new LinkedList<>();
        //一个人的rect集合，下同
         {
             LinkedList<IncourseRect> layoutRects = new LinkedList();
            layoutRects.add(new IncourseRect(13,47,500,300));
            rectLayouts.add(layoutRects);
        }
        //二个人的rect集合
        {
            LinkedList<IncourseRect> layoutRects = new LinkedList();
            layoutRects.add(new IncourseRect(5,38,256,332));
            layoutRects.add(new IncourseRect(266,38,256,332));
            rectLayouts.add(layoutRects);
        }
        //三个人的rect集合
        {
            LinkedList<IncourseRect> layoutRects = new LinkedList();
            layoutRects.add(new IncourseRect(5,38,169,332));
            layoutRects.add(new IncourseRect(179,38,169,332));
            layoutRects.add(new IncourseRect(353,38,169,332));
            rectLayouts.add(layoutRects);
        }
        //四个人的rect集合
        {
            LinkedList<IncourseRect> layoutRects = new LinkedList();
            layoutRects.add(new IncourseRect(5,38,256,164));
            layoutRects.add(new IncourseRect(266,38,256,164));
            layoutRects.add(new IncourseRect(5,207,256,164));
            layoutRects.add(new IncourseRect(266,207,256,164));
            rectLayouts.add(layoutRects);
        }
        //五个人的rect集合
        {
            LinkedList<IncourseRect> layoutRects = new LinkedList();
            layoutRects.add(new IncourseRect(179,38,169,332));
            layoutRects.add(new IncourseRect(5,38,169,164));
            layoutRects.add(new IncourseRect(5,207,169,164));
            layoutRects.add(new IncourseRect(353,38,169,164));
            layoutRects.add(new IncourseRect(353,207,169,164));
            rectLayouts.add(layoutRects);
        }
    }


    /**
     * Configures the courseware WebView for a local file page. JavaScript and DOM storage are on,
     * file access is allowed, and file URLs may read other file URLs, but universal access from
     * file URLs is off. The bridge is attached before the page is loaded, because an interface
     * added with addJavascriptInterface is only visible to pages loaded after it.
     */
    private void setUpWebView() {
        Log.i(logTag, "setUpWebView");
        webView = findViewById(R.id.incourseWebView);
        // This client only logs page events and keeps the default behaviour for every callback.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(logTag, "[WebView] onPageFinished url:%s",url);
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(logTag, "[WebView] onPageStarted url:%s",url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // The error description is read only on API levels above M; older levels log a
                // fixed message.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    String error = rerr.getDescription().toString();
                    Log.i(logTag, String.format("[WebView] load url error : %s", error));
                } else {
                    Log.i(logTag, "[WebView] load url error");
                }
                super.onReceivedError(view, req, rerr);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(logTag, "[WebView] shouldOverrideUrlLoading url:%s",url);
                // Returning the default result leaves the WebView to load every URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setBackgroundColor(0x00ff00ff);
        webView.getBackground().setAlpha(0xff);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        // This setting needs API 17, hence the version guard. With it off, audio and video in the
        // page can start without a tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Remote debugging of the page is turned on only for debuggable builds on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new IncourseJsBridge(
                getApplicationContext(),
                webView
        );

        webView.addJavascriptInterface(
                jsBridge,
                "QCefClient"
        );

        // From here on, page messages arrive in invoke.
        jsBridge.setListener(this);

        loadCoursewarePage();
    }

    /**
     * Builds the folder name from four numbers in classInfo joined with dashes, using Locale.US so
     * the digits are always ASCII. For example, course type 2, level 1, unit 3 and lesson 4 load
     * demo.html from the 2-1-3-4 folder under the courses directory.
     */
    private void loadCoursewarePage() {
        String courseWareType = String.format(Locale.US, "%d-%d-%d-%d", classInfo.getCourseType(),
                classInfo.getLevel(),
                classInfo.getRealUnit(),
                classInfo.getLesson());

        String coursewarePath = AppDirs.getCoursesDir() + File.separator +
                courseWareType;

        String coursePageName = coursewarePath + File.separator + "demo.html";
        webView.loadUrl("file://" + coursePageName);
        Log.i(logTag, "webView load url: file://" + coursePageName);
    }

    /**
     * Posts classOverTask to fire at the class end time in the adjusted clock. For example, an end
     * time of 10,000,000 with an adjusted now of 9,400,000 gives a 600,000 ms delay. If the end
     * has already passed, nothing is posted. startJoinClass removes any earlier post before a
     * rejoin.
     */
    private void scheduleClassOver() {
        long classEndTime = classInfo.getEndTime();
        long currentTime = TimeUtils.now() - diffTime;
        long delayMillis = classEndTime - currentTime;
        if(currentTime < classEndTime) {
            handler.postDelayed(classOverTask, delayMillis);
        }
    }

    /**
     * Posts to the UI thread because it is called from bridge messages as well as from the word
     * correction result in handleClassStatus.
     */
    private void hideCorrectWords() {
        runOnUiThread(() -> {
            if(correctWordsView.getVisibility() == View.VISIBLE) {
                correctWordsView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Must run before the web view and RTC setup. It creates classInfo, both maps, the handler and
     * the RTC manager, reads courseInfo and diffTime from the intent, and copies in the courseware
     * numbers that loadCoursewarePage needs. It also starts the help list request, whose result
     * only fills helpIssues.
     */
    private void initData() {
        Log.i(logTag,"initData");
        classInfo = new IncourseClassroomInfoBean();
        userViews = new HashMap();
        pendingVideoViews = new HashMap();
        handler = new Handler();
        classOverTask = new Runnable() {
            @Override
            public void run() {
                // Uses teacherView, which handleClassStatus creates when the first status arrives.
                teacherView.getUserInfo().setClassOver(true);
                teacherView.onClassOver();
            }
        };
        classroomManager = new AgoraRtcManager();
        classroomBean = getIntent().getParcelableExtra("courseInfo");
        // A missing extra gives 0, so the device clock is used unchanged.
        diffTime = getIntent().getLongExtra("diffTime", 0);
        classInfo.updateCoursewareData(classroomBean);
        initCourseRects();
        RetrofitProvider.getApiService()
                .listHelpIssues(classInfo.getCourseType(),DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse ->{
                    if (apiResponse.isSuccessful()) {
                        Log.i(logTag, "getHelpList success");
                        helpIssues = apiResponse.getResult().getIssues();
                    } else {
                        // Throwing inside the success callback routes a non-successful response to
                        // the error callback below, which only logs it.
                        throw new ServerException(apiResponse);
                    }
                },error -> {
                    Exception exception  = ErrorHandler.toResultException(error);
                    Log.i(logTag, "getHelpList failed : "+exception.getMessage());
                });
    }


    /**
     * A single dialog instance shared by the leave confirmation and join failure paths. Whichever
     * of them shows first creates it.
     */
    LeaveclassView leaveDialog;


    /**
     * The order of steps matters. Views are looked up first because the RTC callbacks and the join
     * timeout touch loadingView and tipsText. initData must come before setUpWebView because the
     * page path comes from classInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "InCourseActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incourse);
        contentView = findViewById(R.id.contentView);
        loadingView = findViewById(R.id.loadingView);
        correctWordsView = findViewById(R.id.incourseCorrectView);
        joinLoadingImage = findViewById(R.id.join_loading);
        backButton = findViewById(R.id.class_loading_back);
        backButton.setOnClickListener(this);
        tipsText = findViewById(R.id.joinclass_tips);
        retryButton = findViewById(R.id.retryButton);
        drawView = findViewById(R.id.drawView);
        Glide.with(this).load(R.drawable.loading).into(joinLoadingImage);

        trophyMask = findViewById(R.id.trophyMask);
        trophyBg = findViewById(R.id.trophyBg);
        trophyLight = findViewById(R.id.trophyLight);
        trophyBig = findViewById(R.id.trophyBig);

        maskAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_mask);
        alphaAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_alpha);
        lightAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_light);
        bigAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_big);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        // The full-screen and keep-screen-on flags stay set for the activity's whole life.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Preloads the sound that playTrophyAnimation plays under the name perfect.
        RingtonePlayer.getInstance().load(this,"perfect",R.raw.perfect);

        initData();
        setUpWebView();
        setUpClassroomManager();
        startJoinTimeout();

        // After this call, speech results reach onResult. The listener is removed again in
        // offlineClass and onDestroy.
        SpeechEvalManager.getInstance().addEngineListener(this);

        hideSystemUi();
    }

    /**
     * After a successful join, back asks for confirmation with code 1, the same dialog the page
     * opens with CloseConfirmModal. Before the join succeeds, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (joinSucceeded){
            showLeaveConfirm("{\"code\":1}");
        }else {
            offlineClass();
        }

    }

    @Override
    public void onBegin() {
        Log.d(logTag, "onBegin..");
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d(logTag, "onBackVadTimeOut...");
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d(logTag, "onFrontVadTimeOut...");
    }

    @Override
    public void onEnd(int errorCode, String errorInfo) {

    }

    /**
     * Reports a score for the recording started by the last StartRecord, tagged with its
     * requestId. The score comes from the first entry of result.details, or is 0 when any level is
     * missing or parsing throws. For example, result.details[0].score of 85 sends score 85 with
     * the current id.
     */
    @Override
    public void onResult(JSONObject json) {
        Log.i(logTag, "onResult...json:" + json.toString());
        String id = String.valueOf(requestId);
        int score = 0;
        if (null != json){
            try {
                JSONObject result = json.optJSONObject("result");
                String recordUrl = json.optString("audioUrl");
                String recordText = json.optString("refText");
                if (null != result){
                    JSONArray details = result.optJSONArray("details");
                    if (null != details){
                        JSONObject item = details.optJSONObject(0);
                        if (null != item){
                            score = item.optInt("score");
                        }
                    }
                }
            }catch (Exception e){

            }
        }

        JsonObject jsObj = new JsonObject();
        jsObj.addProperty("score", score);
        jsObj.addProperty("id", id);
        // Sent under RecordScore as a JSON string, with score as a number and id as a string.
        jsBridge.notifyJsWithValue(true,"RecordScore", jsObj.toString());

    }

    @Override
    public void onRecordingBuffer(byte[] data, int size) {

    }

    @Override
    public void onRealTimeEval(JSONObject json) {
        Log.d(logTag, "onRealTimeEval...json:" + json.toString());
    }

    @Override
    public void onRecordStop() {
        Log.d(logTag, "onRecordStop..");
    }

    @Override
    public void onUpdateVolume(int vol) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    protected boolean shouldHideSystemUi() {
        return true;
    }

    @Override
    protected void onStart() {
        Log.i(logTag, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.i(logTag, "onRestart");
        super.onRestart();

    }

    /**
     * Clears the background flag so trophy sounds play again, resumes the page, and turns RTC
     * audio back on. It then asks every controller to refresh and sync and resends the layout size
     * to the page. The webView check covers the case where destroyWebView has already dropped the
     * view.
     */
    @Override
    protected void onResume() {
        inBackground = false;
        Log.i(logTag, "onResume");
        if(webView != null) {
            webView.onResume();
        }
        super.onResume();
        if(classroomManager != null) {
            classroomManager.enableAudio(true);
        }
        Iterator keys = userViews.keySet().iterator();
        while(keys.hasNext()){
            Object key = keys.next();
            IncourseUserController userController = userViews.get(key);
            if(userController != null) {
                userController.refreshAndSync(true);
            }
        }
        if(jsBridge != null) {
            resetClientSize();
        }

        hideSystemUi();
    }


    @Override
    protected void onPause() {
        Log.i(logTag, "onPause");
        if(webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Audio is turned off while the screen is not visible, and the background flag mutes trophy
     * sounds. onResume reverses both.
     */
    @Override
    protected void onStop() {
        Log.i(logTag, "onStop");
        inBackground = true;
        classroomManager.enableAudio(false);
        super.onStop();
    }

    /**
     * Leaves the RTC channel when the activity is destroyed, in addition to clearing the singleton
     * listeners below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        classroomManager.leaveChannel();
        // Drops this activity's listeners from the JoinClassManager and speech engine singletons.
        JoinClassManager.getInstance().setListener(null);
        SpeechEvalManager.getInstance().removeEngineListener(this);
    }

    /**
     * Parses a small JSON object with a code and picks the dialog text from it. Code 1 asks to
     * leave if the adjusted time is before the end time, and asks to end the class otherwise; code
     * 6 asks to restart. Any other code leaves the text null. The dialog is shown on the UI thread
     * because the page's CloseConfirmModal message comes in through the bridge, and the listener
     * is given the code.
     */
    private void showLeaveConfirm(String jsonstr) {
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(jsonstr,JsonObject.class);
        int code = json.get("code").getAsInt();
        String msgStr = null;
        long currentTimeMsec = TimeUtils.now() - diffTime;
        switch (code) {
            case 1:
                if (currentTimeMsec < classInfo.getEndTime()) {
                    msgStr = getResources().getString(R.string.classroom_leave_confirm);
                } else {
                    msgStr = getResources().getString(R.string.classroom_end_confirm);
                }
                break;
            case 6:
                msgStr = getResources().getString(R.string.classroom_restart_confirm);
                break;
        }
        final String finalMsgStr = msgStr;
        runOnUiThread(() -> {
            if (null == leaveDialog){
                leaveDialog = new LeaveclassView(InCourseActivity.this);
            }
            leaveDialog.show(LeaveclassView.DialogType.DialogTypeDefault,
                    finalMsgStr,
                    new LeaveConfirmListener(this, code));
        });
    }

    /**
     * Maps the number sent with the page's Close message to an action. 1 and 9 leave the class, 2
     * to 5 show a failure dialog whose buttons also leave, and 6 restarts the whole join. Unlisted
     * numbers do nothing.
     */
    private void handleClassState(String arg) {
        // A non-numeric argument throws here, before anything is posted.
        final int classState = Integer.parseInt(arg);
        runOnUiThread(() -> {
            switch (classState) {
                case 1:
                    offlineClass();
                    break;
                case 2:
                    showJoinFailDialog(getResources().getString(R.string.classroom_endclass));
                    // leaveDialog cannot be null here, because showJoinFailDialog has just created
                    // or reused it.
                    leaveDialog.hideSystemUi();
                    break;
                case 3:
                    showJoinFailDialog(getResources().getString(R.string.classroom_initfailed));
                    break;
                case 4:
                case 5:
                    showJoinFailDialog(getResources().getString(R.string.classroom_network_timeout));
                    break;
                case 6:
                    startJoinClass();
                    break;
                case 9:
                    offlineClass();
                    break;
            }
        });
    }

    /**
     * Handles a message aimed at one user: the JSON carries type and target, and some types carry
     * extra fields. Audio and video switches apply only when the target is the teacher.
     * SetVideoPos passes the whole JSON to the controller, which reads the position from it.
     */
    private void handleSingleMsg(String arg) {
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(arg, JsonObject.class);
        String singleMsgType = json.get("type").getAsString();
        int singleMsgTarget = json.get("target").getAsInt();
        Log.i(logTag, String.format("receiveSingleMsgHandle type:%s target:%s", singleMsgType, singleMsgTarget));
        runOnUiThread(() -> {
            IncourseUserController user = userViews.get(String.valueOf(singleMsgTarget));
            // A target with no controller yet is skipped, as in the stage updates.
            if(user == null) {
                return;
            }
            switch(singleMsgType) {
                case "AddTrophy":
                    awardTrophy(user);
                    break;
                case "SetAudioEnable":
                    if(singleMsgTarget == teacherView.getUserInfo().getUserId()) {
                        // The second argument selects the audio switch (true) or the video switch
                        // (false), as the SetVideoEnable case below shows.
                        user.setAvEnabled(json.get("enable").getAsBoolean(), true);
                    }
                    break;
                case "SetVideoPos":
                    user.setVideoPosFromJson(json);
                    break;
                case "SetVideoEnable":
                    if(singleMsgTarget == teacherView.getUserInfo().getUserId()) {
                        user.setAvEnabled(json.get("enable").getAsBoolean(), false);
                    }
                    break;
            }
        });
    }

    /**
     * Fetches the classroom status and answers the page under the message name it asked with,
     * GetClassState or UpdateClassState, sending the raw result object. The reply to the page goes
     * out on the IO thread inside map, before the success code is checked. handleClassStatus then
     * applies the parsed status on the main thread. On failure the retry button is shown with a
     * listener that carries the same message name.
     */
    final void updateClassState(final String msg) {
        Log.i(logTag, "updateClassState");
        runOnUiThread(() -> tipsText.setText(R.string.classroom_join_loading));
        RetrofitProvider.getApiService()
                .getClassroomStatus(classInfo.getClassroomId(),classInfo.getCourseType())
                .subscribeOn(Schedulers.io())
                .map(apiResponse -> {
                    // A response without a result object throws here and goes to the failure
                    // branch.
                    String json = apiResponse.get("result").getAsJsonObject().toString();
                    Log.i(logTag,"updateClassState--onSuccess:" + json);
                    Gson gson = new Gson();
                    // The response is used twice: the raw JsonObject text goes to the page, and
                    // the typed ApiResponse drives native state.
                    ApiResponse<ClassroomStatus> response = gson.fromJson(apiResponse.toString(),
                        new TypeToken<ApiResponse<ClassroomStatus>>(){}.getType());
                    jsBridge.notifyJsWithValue(true, msg, json);
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.isSuccessful()) {
                        handleClassStatus(apiResponse.getResult());
                    } else {
                        throw new ServerException(apiResponse);
                    }
                }, throwable -> {
                    Log.i(logTag,"updateClassState--onFailure:" + throwable.toString());
                    ErrorHandler.handleError(throwable);
                    tipsText.setText(R.string.classroom_getCoursewarefail);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(new ButtonClickListener(this,msg));
                });
    }

    /**
     * Fetches the class token and info, forwards the raw result to the page as GetClassInfo, and
     * on success replaces classInfo with the server bean. Back on the main thread, the new bean
     * gets the courseware data from classroomBean again, as initData did for the first bean, and
     * only then is the class end scheduled.
     */
    final void getClassInfo() {
        Log.i(logTag, "GetClassInfo");
        runOnUiThread(() -> tipsText.setText(R.string.classroom_join_loading));
        RetrofitProvider.getApiService()
                .getClassroomToken(classInfo.getClassroomId(),classInfo.getCourseType())
                .subscribeOn(Schedulers.io())
                .map(apiResponse -> {
                    String json = apiResponse.get("result").getAsJsonObject().toString();
                    Log.i(logTag,"GetClassInfo--onSuccess:" + json);
                    Gson gson = new Gson();
                    ApiResponse<IncourseClassroomInfoBean> response = gson.fromJson(apiResponse.toString(),
                        new TypeToken<ApiResponse<IncourseClassroomInfoBean>>(){}.getType());
                    jsBridge.notifyJsWithValue(true, "GetClassInfo", json);
                    if (response.isSuccessful()) {
                        classInfo = response.getResult();
                        // Crash reports are tagged with the local id, and the RTC manager takes
                        // its video profile from the new bean.
                        CrashReport.setUserId(String.valueOf(classInfo.getLocalId()));
                        classroomManager.setVideoProfile(classInfo.getVideoProfile());
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.isSuccessful()) {
                        classInfo.updateCoursewareData(classroomBean);
                        scheduleClassOver();
                    } else {
                        throw new ServerException(apiResponse);
                    }
                }, throwable -> {
                    Log.i(logTag,"GetClassInfo--onFailure:" + throwable.toString());
                    tipsText.setText(R.string.classroom_getCoursewarefail);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(new ClassOverClickListener(this));
                });
    }

    /**
     * Answers the page's GetClientInfo with one map. It holds fixed client flags, the session
     * token and user id, the diffTime offset, the device type and app version, and the layout size
     * from IncourseScreenMetrics.
     */
    private void sendClientInfo() {
        Log.i(logTag, "GetClientInfo");
        BelrotecApplication.getInstance().getDataModel();
        Map<String,Object> kv = new HashMap();
        kv.put("closeConfirm",1);
        kv.put("courseType",classInfo.getCourseType());
        kv.put("device",DeviceInfo.getInstance().getDeviceType());
        kv.put("difftime",diffTime);
        kv.put("domain", ApiConfig.domain);
        kv.put("isPreClass",false);
        kv.put("passToken", UserSession.getInstance().getPassToken());
        kv.put("preview",false);
        kv.put("state","normal");
        kv.put("staticHost", "https://static.example");
        kv.put("userId",String.valueOf(UserSession.getInstance().getUserId()));
        // The same width and height are sent again as ClientSizeChanged by resetClientSize.
        kv.put("height", IncourseScreenMetrics.layoutHeight);
        kv.put("width", IncourseScreenMetrics.layoutWidth);
        kv.put("callback","");
        kv.put("appVersion",DeviceInfo.getInstance().getVersionName());
        kv.put("OSVersion",false);
        kv.put("nativeDraw",true);
        jsBridge.notifyJsWithMap(true,"GetClientInfo", kv);

    }

    /**
     * Runs when the page sends InitClass. It resends the layout size, then on the UI thread starts
     * video, starts the preview, and joins the channel named by the classroom id using the local
     * id. The join timeout ends when onJoinChannelSuccess sets its flag.
     */
    private void initClass() {
        Log.i(logTag, "InitClass");
        resetClientSize();
        runOnUiThread(() -> {
            classroomManager.startVideo();
            classroomManager.startPreview();
            classroomManager.joinChannel(classInfo.getClassroomId(), classInfo.getLocalId());
        });
    }


    /**
     * Expects an object with a users array. Each entry needs target and onStage, and on-stage
     * entries also need index, as read by updateStageUsers.
     */
    private void handleStageMsg(String arg) {
        Log.i(logTag, String.format("receiveStageMsgHandle jsonStr:%s", arg));
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(arg, JsonObject.class);
        JsonArray stageArray = json.getAsJsonArray("users");
        updateStageUsers(stageArray);

    }

    /**
     * The words are replaced on every call, even when the view is already showing.
     */
    private void showCorrectWords(String words) {
        runOnUiThread(() -> {
            correctWordsView.setWords(words);
            if(correctWordsView.getVisibility() == View.INVISIBLE) {
                correctWordsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts speech evaluation for the type and text in the page's JSON and remembers its id for
     * onResult. It stops the evaluation after the given seconds; for example, seconds 5 schedules
     * the stop 5000 ms later on the web view's queue. Local RTC audio is unmuted after the stop,
     * which runs on a new thread.
     */
    private void startRecord(String arg) {
        Log.i(logTag, "webStartRecord arg:"+arg);
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(arg, JsonObject.class);
        requestId = json.get("id").getAsInt();
        int recordType = json.get("type").getAsInt();
        String recordText = json.get("content").getAsString();
        // Seconds are converted to milliseconds as an int, so the product must stay below
        // Integer.MAX_VALUE, roughly 24.8 days.
        int recordDelayMillis = json.get("seconds").getAsInt() * 1000;

        //开始录音，禁止传出声音
        classroomManager.muteLocalAudio(true);
        SpeechEvalManager.getInstance().startEvaluation(recordType, recordText);
        // Posting through webView puts the delay on the UI thread's queue, while the stop itself
        // runs off that thread.
        webView.postDelayed(()->{
            new Thread(()->{
                SpeechEvalManager.getInstance().stopEvaluation();
                classroomManager.muteLocalAudio(false);
            }).start();
        },recordDelayMillis);

    }

    /**
     * Every page message enters here. Handlers that touch views post their work to the UI thread
     * themselves. The message name selects the handler, and arg carries its payload, usually JSON.
     * Unknown names are ignored.
     */
    @Override
    public void invoke(String message, String arg) {
        Log.i(logTag, String.format("receiveJSMessageAndArg message:%s,arg:%s", message, arg));
        switch(message) {
            case "Log":
                Log.i("Weblog", arg);
                break;
            case "GetClientInfo":
                sendClientInfo();
                break;
            case "GetClassInfo":
                getClassInfo();
                break;
            case "GetClassState":
                // Both names run the same request; the name is only echoed back as the message
                // name of the reply.
                updateClassState("GetClassState");
                break;
            case "UpdateClassState":
                updateClassState("UpdateClassState");
                break;
            case "InitClass":
                initClass();
                break;
            case "ReceiveSingleMsg":
                handleSingleMsg(arg);
                break;
            case "AddAllTrophy":
                notifyAllTrophies();
                break;
            case "ReceiveStageMsg":
                handleStageMsg(arg);
                break;
            case "ResetAllVideoPos":
                runOnUiThread(() -> {
                    for(Map.Entry<String, IncourseUserController> entry: userViews.entrySet()) {
                        entry.getValue().resetVideoPosition();
                    }
                });
                break;
            case "CloseConfirmModal":
                showLeaveConfirm(arg);
                break;
            case "showCorrectWords":
                showCorrectWords(arg);
                break;
            case "hideCorrectWords":
                hideCorrectWords();
                break;
            case "Close":
                handleClassState(arg);
                break;
            case "StartRecord":
                startRecord(arg);
                break;
            case "Help":
                runOnUiThread(this::showHelpList);
                break;
            case "backgroundPlayMuteAll":
                handleAudioEnable(arg);
                break;
            case "PlayNoticeSound":
                // The argument names a raw resource of the form notice_ followed by arg; for
                // example, arg start looks up notice_start. getIdentifier returns 0 when no such
                // resource exists.
                String noticeName = String.format("notice_%s", arg);
                int resourceId = BelrotecApplication.getAppContext().getResources().getIdentifier(noticeName,
                        "raw",
                        BelrotecApplication.getAppContext().getPackageName());
                AudioPlayer.getInstance().playRawResource(resourceId, new AudioPlayer.PlayerListener() {
                    @Override
                    public void onPrepared(long totalTime) {
                    }

                    @Override
                    public void onCompletion() {
                        Map<String,Object> kv = new HashMap<>();
                        kv.put("success",true);
                        // The page learns that the sound has finished through SendNoticeSoundOver
                        // with success set to true.
                        jsBridge.notifyJsWithMap(true,"SendNoticeSoundOver",kv);
                    }
                });
                break;
            case "StopNoticeSound":
                AudioPlayer.getInstance().stop();
                break;
            case "NativeDrawLine":
                // The line data is parsed on the calling thread, and only the drawing is posted to
                // the UI thread.
                final DrawLineBean drawLineBean = new Gson().fromJson(arg, DrawLineBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.drawLine(drawLineBean);
                    }
                });
                break;
            case "NativeDrawEnd":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.fadeFirstPath();
                    }
                });

                break;
            case "NativeDrawClear":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.clear();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Shows the one-button style of the shared dialog. Both cancel and confirm leave the class.
     */
    private void showJoinFailDialog(String tipStr) {

        Log.i(logTag, String.format("joinClassFail,tip:%s",tipStr));

        if (null == leaveDialog){
            leaveDialog = new LeaveclassView(InCourseActivity.this);
        }
        leaveDialog.show(LeaveclassView.DialogType.DialogTypeone,
                tipStr,
                new LeaveclassView.ActionListener(){

                    @Override
                    public void onCancel() {
                        offlineClass();
                    }

                    @Override
                    public void onSure() {
                        offlineClass();
                    }
                });
    }


    //退出课程时候的脏活
    private void offlineClass() {

        // Stops every source of later callbacks before finishing: the join flag and counter, any
        // pending class-over post, parked surfaces, the speech listener, the page and the RTC
        // channel. After finish it flushes the log appender, broadcasts com.belrotec.UPLOADLOGS
        // and calls System.exit(0), which ends the whole process.
        Log.i(logTag, "offlineClass");

        joinWaitSeconds = 0;
        joinSucceeded = false;

        handler.removeCallbacks(classOverTask);

        pendingVideoViews.clear();

        SpeechEvalManager.getInstance().removeEngineListener(this);
        destroyWebView();

        classroomManager.leaveChannel();
        finish();
        // Writes buffered log lines out before the upload broadcast is sent.
        com.tencent.mars.xlog.Log.appenderFlush(true);
        Intent uploadIntent = new Intent("com.belrotec.UPLOADLOGS");
        sendBroadcast(uploadIntent);
        System.exit(0);
    }


    //给所有在线的学生加一个小奖杯
    private void notifyAllTrophies() {
        // Runs on the UI thread because it walks userViews and changes controllers. The teacher's
        // controller is in the map too, so it gets a trophy if it reports online. The animation
        // plays once, however many users received a trophy.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "receive all trophy message");
                List<Integer> indices = new ArrayList();
                for(String key: userViews.keySet()) {
                    IncourseUserController user = userViews.get(key);
                    if(user.getUserInfo().isOnline()) {
                        indices.add(user.getUserInfo().getIndex());
                        user.addTrophy();
                    }
                }
                playTrophyAnimation(indices);
            }
        });
    }

    /**
     * Sends the current layout size to the page as ClientSizeChanged; for example, 1024 by 600
     * becomes {"width":1024,"height":600}. initClass and onResume both call it.
     */
    private void resetClientSize() {

        int currentLayoutWidth = IncourseScreenMetrics.layoutWidth;
        int currentLayoutHeight = IncourseScreenMetrics.layoutHeight;

        Log.i(logTag, "resetClientSize width:%d,height:%d ", currentLayoutWidth, currentLayoutHeight);
        jsBridge.notifyJsWithValue(true, "ClientSizeChanged",
                String.format("{\"width\":%d,\"height\":%d}", currentLayoutWidth, currentLayoutHeight));

    }

    /**
     * Second half of a restart, run when JoinClassManager reports the classroom loaded. It reloads
     * the page from the updated classInfo, puts every existing controller's moveable view back to
     * its start, starts a new join timeout and stops the join manager.
     */
    private void rejoinClass() {
        loadCoursewarePage();
        Iterator keys = userViews.keySet().iterator();
        while (keys.hasNext()){
            Object key = keys.next();
            userViews.get(key).resetMoveableView();
        }
        startJoinTimeout();
        JoinClassManager.getInstance().stopJoining();
    }

    /**
     * First half of a restart. It shows the loading screen, cancels the class-over post, blanks
     * the page, leaves the RTC channel, and asks JoinClassManager to join classroomBean again.
     * Until onClassroomLoaded, the listener only updates the tips text and the retry button;
     * onClassroomLoaded stores the new bean and calls rejoinClass. onDestroy clears this listener.
     */
    private void startJoinClass() {

        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(classOverTask);

        webView.loadUrl("about:blank");
        classroomManager.leaveChannel();
        JoinClassManager.getInstance().setListener(new JoinClassManager.JoinClassListener() {
            @Override
            public void onJoinStarted() {
                tipsText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onClassroomLoaded(ClassroomBean classroomBean) {
                tipsText.setText(R.string.classroom_join_loading);
                classInfo.updateCoursewareData(classroomBean);
                InCourseActivity.this.classroomBean = classroomBean;
                rejoinClass();
            }

            @Override
            public void onCourseDownloadFinished() {
                tipsText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onNetNotWifi() {
                tipsText.setText(R.string.incourse_download_net_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCodeProgress(float process, long speed) {
                String downloadTips = getResources().getString(R.string.classroom_downloadprocess);
                // process is a fraction, so 0.42 shows as 42, with the percent sign passed as the
                // second format argument.
                tipsText.setText(String.format(downloadTips,(int) (process * 100),"%"));
            }

            @Override
            public void onCourseProgress(float process, long speed) {
                String downloadTips = getResources().getString(R.string.classroom_downloadprocess);
                tipsText.setText(String.format(downloadTips,(int) (process * 100),"%"));
            }

            @Override
            public void onCoursewareReady() {
                tipsText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCoursewareLoaded() {
                tipsText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onJoinStopped() {
            }

            @Override
            public void onDownloadStart(AiCourseInfo info) {
                tipsText.setText(R.string.classroom_coursewareupdate);
            }

            @Override
            public void onMemoryInsufficient() {
                tipsText.setText(R.string.courseware_download_memory_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoLoaded() {
            }

            @Override
            public void onCodeDownloadFinished() {
                tipsText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCodeDownloadError(String message) {
                tipsText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCourseDownloadError(String error) {
                tipsText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCoursewareError(String error) {
                tipsText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoError(String error) {
                tipsText.setText(R.string.classroom_getCoursewareCheckInfoFail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClassroomError(String error) {
                tipsText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }
        });
        // Replaces any retry listener set by the status or info requests. During a restart, a
        // retry resumes JoinClassManager at its failed step.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.INVISIBLE);
                JoinClassManager.getInstance().retryFailedStep();
            }
        });
        JoinClassManager.getInstance().joinClassroom(classroomBean);
    }

    /**
     * Shows the dialog only when help issues were loaded. The dialog keeps the list it was first
     * built with.
     */
    private void showHelpList() {
        if (helpIssues != null && helpIssues.size() > 0) {
            if (null == helpDialog) {
                helpDialog = new HelpListDialog(this, helpIssues,jsBridge);
                helpDialog.show();
            }else {
                helpDialog.show();
            }

        }
        else {
            Log.i(logTag, "help list is null");
        }
    }



    //仅当目标是本地用户时切换本地音频
    private void handleAudioEnable(String jsonStr) {
        // Reads enable and targetid from the JSON and compares the id, as an int, with classInfo's
        // local id.
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(jsonStr, JsonObject.class);
        boolean enable = json.get("enable").getAsBoolean();
        int target = json.get("targetid").getAsInt();
        if(target == classInfo.getLocalId()) {
            classroomManager.enableLocalAudio(enable);
        }
    }

    //在课堂上的奖杯动画
    private void awardTrophy(IncourseUserController user) {
        // The animation and sound play even when the user is offline; only the trophy itself is
        // not added.
        List<Integer> indices = new ArrayList();
        if(user.getUserInfo().isOnline()) {
            user.addTrophy();
        }
        playTrophyAnimation(indices);
    }
    //学员得到奖杯时刻展示动画
    private void playTrophyAnimation(List<Integer> indices) {
        trophyLight.startAnimation(lightAnim);
        trophyMask.startAnimation(maskAnim);
        trophyBg.startAnimation(alphaAnim);
        trophyBig.startAnimation(bigAnim);
        // The sound plays on a new thread and only while the screen is in the foreground, as
        // tracked by inBackground.
        if(!inBackground) {
            new Thread(()->{
                RingtonePlayer.getInstance().play("perfect",false);
            }).start();
        }
    }

    /**
     * Splits the stage list by onStage. Then, on the UI thread, it places each on-stage user in
     * the rect for its index, taken from the layout for the number of users on stage, and sends
     * each off-stage user back to its default position. For example, with three users on stage the
     * three-rect layout is used, and the user with index 2 gets its second rect. Users without a
     * controller are skipped.
     */
    private void updateStageUsers(JsonArray stageArray) {
        LinkedList<JsonObject> onStageArray = new LinkedList();
        LinkedList<JsonObject> offStageArray = new LinkedList();
        if(stageArray.size() > 0) {
            for(int i = 0; i < stageArray.size(); i++) {
                JsonObject user = stageArray.get(i).getAsJsonObject();
                boolean onStage = user.get("onStage").getAsBoolean();
                if(onStage) {
                    onStageArray.add(user);
                }
                else {
                    offStageArray.add(user);
                }
            }
        }
        runOnUiThread(() -> {
            if (onStageArray.size() > 0) {
                if (onStageArray.size() > 0) {
                    // Requires 1 to 5 users on stage, with each index between 1 and that count;
                    // these are the ranges initCourseRects covers.
                    LinkedList<IncourseRect> layoutRects = rectLayouts.get(onStageArray.size() - 1);
                    for (JsonObject user : onStageArray) {
                        int index = user.get("index").getAsInt();
                        long target = user.get("target").getAsInt();
                        IncourseUserController userController = userViews.get(String.valueOf(target));
                        IncourseRect rect = layoutRects.get(index - 1);
                        if (userController != null) {
                            userController.setVideoPosScaled(rect);
                        }
                    }
                }
            }
            for (JsonObject user : offStageArray) {
                long target = user.get("target").getAsInt();
                IncourseUserController userController = userViews.get(String.valueOf(target));
                if (userController != null) {
                    userController.resetVideoPosition();
                }
            }
        });
    }

    /**
     * Applies a classroom status on the main thread. It updates classInfo's state, shows or hides
     * word corrections, and marks whether the class is over by the adjusted clock. It creates
     * controllers for users seen for the first time and updates existing ones. In stage state it
     * rebuilds the stage list from the server's user-to-index map and passes it to
     * updateStageUsers; otherwise the teacher and each listed student with a non-negative index
     * restore their current rect.
     */
    @MainThread
    private void handleClassStatus(ClassroomStatus status){
        classInfo.updateStateData(status.getClassroom());

        // The word correction string is parsed inside the Rx chain. A parse failure lands in the
        // empty error callback, and a null result leaves the correction view as it was.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(integer -> new Gson().fromJson(status.getWordCorrection(),WordCorrection.class))
                .subscribe(wordCorrection -> {
                    if(null != wordCorrection){
                        if (wordCorrection.isShow() && classInfo.isStageState()){
                            showCorrectWords(wordCorrection.getWords());
                        }else{
                            //隐藏订正
                            hideCorrectWords();
                        }
                    }
                },throwable -> {

                });

        long endTime = classInfo.getEndTime();
        long nowTime = TimeUtils.now() - diffTime;
        // Recomputed on every status, so the flag follows the clock. When the adjusted time
        // exactly equals the end time, the class is not yet over.
        if(nowTime > endTime) {
            status.getTeacher().setClassOver(true);
        }
        else {
            status.getTeacher().setClassOver(false);
        }
        // The first status creates the teacher's controller and attaches any surface that arrived
        // earlier; later statuses only update it.
        if(teacherView == null) {
            teacherView = new IncourseUserController(classroomManager, status.getTeacher(),this, contentView,classInfo.getLocalId());
            long userId = teacherView.getUserInfo().getUserId();
            teacherView.resetLayout();
            userViews.put(String.valueOf(userId), teacherView);
            //老师还是有可能很早就进教室
            if(pendingVideoViews.containsKey((int) userId)) {
                teacherView.getMoveableView().addVideoView(pendingVideoViews.get((int) userId));
                teacherView.showVideo();
            }
        }
        else {
            teacherView.updateTeacherStatus(status.getTeacher(),classInfo.getLocalId());
        }
        if(!classInfo.isStageState()) {
            teacherView.restoreCurrentRect();
        }
        List<StudentInfoStatus> students = status.getStudents();
        int count = students == null ? 0 : students.size();
        int localIndex = -1; //本地学员在台上的index
        if(count > 0) {
            // Finds the local student's server index before any new controller is given a local
            // slot below.
            for(int i = 0; i < count; i++) {
                StudentInfoStatus student = students.get(i);
                if(student.getStudentId() == classInfo.getLocalId()) {
                    localIndex = student.getIndex();
                    break;
                }
            }
        }
        if(count > 0) {
            for(int i = 0; i < count; i++) {
                StudentInfoStatus student = students.get(i);
                // Students with a negative index get no controller and no update.
                if(student.getIndex() < 0) {
                    continue;
                }
                String uid = String.valueOf(student.getStudentId());
                IncourseUserController studentController = userViews.get(uid);
                if(studentController == null) {
                    studentController = new IncourseUserController(classroomManager, student,this, contentView,classInfo.getLocalId());
                    userViews.put(uid, studentController);
                    if(studentController.getUserInfo().getIndex() > 0) {
                        // New controllers get a local slot so that the local student always shows
                        // in slot 1. With the local index at 3, a student at index 1 moves to 2,
                        // index 2 moves to 3, index 3 (the local student) becomes 1, and index 4
                        // stays 4. If the local student is not in the list, localIndex stays -1,
                        // so every positive index is kept. This only runs when a controller is
                        // first created; updateStudentStatus does not redo it.
                        if (studentController.getUserInfo().getIndex() > localIndex) {
                            studentController.getUserInfo().setLocalIndex(studentController.getUserInfo().getIndex());
                        }
                        else {
                            if (studentController.getUserInfo().getIndex() == localIndex) {
                                studentController.getUserInfo().setLocalIndex(1);
                            }
                            else {
                                studentController.getUserInfo().setLocalIndex(studentController.getUserInfo().getIndex() + 1);
                            }
                        }
                    }
                    studentController.resetLayout();
                    if(pendingVideoViews.containsKey(student.getStudentId())) {
                        studentController.getMoveableView().addVideoView(pendingVideoViews.get(student.getStudentId()));
                        studentController.showVideo();
                    }
                }
                else {
                    studentController.updateStudentStatus(student,classInfo.getLocalId());
                }
                if(!classInfo.isStageState()) {
                    studentController.restoreCurrentRect();
                }
            }
        }
        if(classInfo.isStageState()) {
            // user2Idx maps id strings to indexes. Gson reads its numbers into the HashMap as
            // Double, which addProperty accepts as a Number. So index 2 is stored as 2.0 and read
            // back with getAsInt in updateStageUsers.
            JsonObject user2Idx = status.getClassroom().getStageState().getValue().getUser2Idx();
            HashMap userIndexes = new Gson().fromJson(user2Idx, HashMap.class);
            JsonArray stageArray = new JsonArray();
            Iterator iter = userViews.keySet().iterator();
            while(iter.hasNext()){
                JsonObject stageUser = new JsonObject();
                Object key = iter.next();
                // The keys are the decimal id strings from userViews, so every controller, the
                // teacher's included, appears once. A user found in the map gets its index and
                // onStage true; any other user gets index 0 and onStage false.
                stageUser.addProperty("target", Integer.valueOf((String) key));
                if(userIndexes.containsKey(key)) {
                    stageUser.addProperty("index", (Number) userIndexes.get(key));
                    stageUser.addProperty("onStage",true);
                }
                else {
                    stageUser.addProperty("index", 0);
                    stageUser.addProperty("onStage",false);
                }
                stageArray.add(stageUser);
            }

            updateStageUsers(stageArray);
        }
    }

    /**
     * Blanks the page, removes the QCefClient interface and drops the reference, so later null
     * checks on webView skip it. The view itself stays in the layout.
     */
    public void destroyWebView() {
        Log.i(logTag, "destroyWebView");
        if(webView != null) {
            webView.loadUrl("about:blank");
            webView.removeJavascriptInterface("QCefClient");
            webView = null;
        }
    }

}

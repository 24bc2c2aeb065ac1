/*
 * Wraps one Agora RtcEngine for an in-class video session and passes its callbacks to a single
 * RtcListener. The constructor creates and configures the engine. init must then supply the
 * Context and the listener, because startPreview and the event handler use them to build
 * SurfaceView renderers and report events. Most engine callbacks are reposted through
 * Utils.runOnUiThread before they touch the listener. The joined flag turns repeated joinChannel
 * calls into no-ops until leaveChannel or reset clears it.
 */
package com.belrotec.android.yosemite.managers.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.belrotec.android.yosemite.utils.ResourceUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AgoraRtcManager implements IncourseViewManager {
    private String logTag = "Agora";

    /**
     * Stays null when RtcEngine.create throws, because the constructor only logs the exception.
     */
    public RtcEngine engine;
    /**
     * Set by init and used only to create SurfaceView renderers, for the local preview and for
     * each newly decoded remote uid.
     */
    private Context context;
    /**
     * Guards joinChannel against a second join. Only leaveChannel and reset set it back to false.
     */
    private boolean joined = false;

    /**
     * Target of every forwarded event. Most callbacks check it for null, so those events are
     * dropped until init runs.
     */
    private RtcListener listener;

    public AgoraRtcManager() {

        try {
            // eventHandler is already assigned here even though it is declared below, because all
            // field initializers run before the constructor body.
            engine = RtcEngine.create(BelrotecApplication.getAppContext(),
                    ResourceUtils.getString(R.string.agora_app_id), eventHandler);
            engine.setChannelProfile(1);
            engine.setClientRole(1);
            engine.enableDualStreamMode(false);
            engine.setLocalRenderMode(1, 2);
            engine.setAudioProfile(1, 3);

        } catch (Exception e) {
            // The failure is logged and swallowed, so the object is still built with no engine.
            e.printStackTrace();
            Log.i(logTag, "创建引擎失败:" + e.toString());
        }
    }

    /**
     * One handler instance for the whole manager. It is passed to create and registered again in
     * joinChannel.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            // The engine calls this off the UI thread, so the listener loop is posted to the main
            // thread.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (AudioVolumeInfo speaker : speakers) {
                        if (listener != null) {
                            // Scales each speaker's volume by integer division by 29. For example,
                            // 145 becomes 5 and 28 becomes 0. The listener is called once per
                            // entry in speakers.
                            listener.onAudioVolume(speaker.uid, speaker.volume / 29);
                        }
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChanged(final int state, final int reason) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onConnectionStateChanged(state, reason);
                    }
                }
            });


        }

        @Override
        public void onError(int err) {
            // Engine errors are only logged and are not forwarded to the listener.
            Log.e(logTag, "sdk on error:%d", err);
        }

        @Override
        public void onFirstLocalVideoFrame(final int width, final int height, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFirstLocalVideoFrame(width, height);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A view is created only when the listener holds none for this uid, so a
                    // repeated decode event for the same uid keeps the existing view. The view is
                    // bound to the engine before the listener receives it.
                    if (listener != null &&  listener.getRemoteView(uid) == null) {
                        SurfaceView renderView = RtcEngine.CreateRendererView(context);
                        setRemoteView(uid, renderView);
                        listener.onRemoteViewReady(uid, renderView);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // uid is logged as an unsigned 32-bit value
                    Log.i(logTag, "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    // Forwarded after logging the unsigned form of the uid. For example, uid -1 is
                    // logged as 4294967295.
                    if (listener != null) {
                        listener.onJoinChannelSuccess(channel, uid);
                    }
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Only logs. The joined flag is cleared by leaveChannel or reset, not here.
            Log.i(logTag, "leave channel over");
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNetworkQuality(uid, txQuality, rxQuality);
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, final int reason,
                                              int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRemoteVideoStateChanged(uid, state, reason);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            // Unlike the other forwarding callbacks, this calls the listener directly on the
            // engine's callback thread without posting to the UI thread.
            listener.onUserJoined(uid);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same unsigned conversion as the join log. For example, uid -2
                    // prints as 4294967294.
                    Log.i(logTag, "User offline, uid: " + (uid & 0xFFFFFFFFL));
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            // Warnings are only logged.
            Log.w(logTag, "sdk on warning:%d", warn);
        }
    };

    @Override
    public void reset() {
        // Leaves the channel, unbinds the local and remote canvases and clears joined so the next
        // joinChannel goes through. Unlike leaveChannel, it does not disable video.
        engine.leaveChannel();
        engine.setupLocalVideo(null);
        engine.setupRemoteVideo(null);
        joined = false;
    }

    @Override
    public void init(Context context, RtcListener listener) {
        // Must run before startPreview and before any remote frame is decoded, since both use the
        // context and listener stored here.
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void startVideo() {
        // Turns on volume reports at a 1000 ms interval, which feed onAudioVolumeIndication, and
        // then enables video.
        engine.enableAudioVolumeIndication(1000, 3,false);
        engine.enableVideo();

        Date nowdate = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The log file is named after the current local time to the second, so each call starts a
        // new file in the class logs directory.
        String logFileName = dateformat.format(nowdate) + ".log";

        engine.setLogFile(AppDirs.getLogsClassDir() + "/" + logFileName);
        engine.setLogFileSize(2048);
    }

    @Override
    public void startPreview() {
        // uid 0 stands for the local view
        if (listener.getRemoteView(0) != null) {
            // Returns early when the listener already holds a local view, so calling this again
            // does not replace it.
            return;
        }

        SurfaceView local = RtcEngine.CreateRendererView(context);
        // Draws this surface above other SurfaceViews in the window, such as remote video views.
        local.setZOrderMediaOverlay(true);
        VideoCanvas canvas = new VideoCanvas(local, 1, 0);
        // The canvas is bound before startPreview so the preview renders into this view from its
        // first frame.
        engine.setupLocalVideo(canvas);
        engine.startPreview();
        if (listener != null) {
            listener.onLocalViewReady(local);
        }
    }

    public void setRemoteView(int uid, SurfaceView remoteView) {
        // Binds the given uid's stream to the view. onFirstRemoteVideoDecoded calls this before
        // handing the view to the listener.
        VideoCanvas canvas = new VideoCanvas(remoteView, 1, uid);
        engine.setupRemoteVideo(canvas);
    }

    @Override
    public void joinChannel(String channelName, int uid) {
        if (!joined) {
            // Set before the engine call, so a second call returns at once even though the join
            // result only arrives later through onJoinChannelSuccess.
            joined = true;
            engine.addHandler(eventHandler);
            engine.joinChannel(null, channelName, null, uid);
            Log.i(logTag, "joinChannel: 加入频道");
        }
    }

    @Override
    public void muteRemoteVideo(int uid, boolean muted) {
        engine.muteRemoteVideoStream(uid, muted);
    }

    @Override
    public void leaveChannel() {
        // Unbinds the canvases and disables video before leaving. startVideo must run again before
        // video works in a later session.
        engine.setupLocalVideo(null);
        engine.setupRemoteVideo(null);
        engine.disableVideo();
        engine.leaveChannel();
        joined = false;
        Log.i(logTag, "leaveChannel: 退出频道");
    }

    @Override
    public void enableAudio(boolean enable) {
        if (enable) {
            engine.enableAudio();
        } else {
            engine.disableAudio();
        }
    }

    @Override
    public void muteLocalAudio(boolean muted) {
        engine.muteLocalAudioStream(muted);
    }

    @Override
    public void setVideoProfile(IncourseClassroomInfoBean.VideoProfileBean videoProfile) {
        // Builds a fresh config on each call. The profile values are copied as given, and fields
        // not set here keep the VideoEncoderConfiguration defaults.
        VideoEncoderConfiguration config = new VideoEncoderConfiguration();
        config.bitrate = videoProfile.getBitRate();
        config.frameRate = videoProfile.getFrameRate();
        config.dimensions.height = videoProfile.getHeight();
        config.dimensions.width = videoProfile.getWidth();
        engine.setVideoEncoderConfiguration(config);
        Log.i(logTag, "setVideoEncoderConfiguration bit:%d frame:%d width:%d height:%d",
                videoProfile.getBitRate(), videoProfile.getFrameRate(), videoProfile.getWidth(), videoProfile.getHeight());
    }

    @Override
    public void muteRemoteAudio(int uid, boolean mute) {
        engine.muteRemoteAudioStream(uid, mute);
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        engine.enableLocalAudio(enabled);
    }
}

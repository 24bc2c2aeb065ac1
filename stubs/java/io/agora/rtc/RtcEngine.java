// Stand-in for the Agora RTC SDK (io.agora.rtc, not served by any registry). No media leaves the device and
// no remote user ever appears: the engine keeps the state the app sets (channel, roles, mute and enable
// flags, canvases, encoder settings) and reports its own events - join, leave, connection state and the
// first local frame - to its handlers on the main looper, as the SDK does. Methods return 0 on success and
// a negative error code otherwise.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_LEAVE_CHANNEL_REJECTED = -18;

    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_CONNECTING = 0;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;

    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final String appId;

    private int channelProfile;
    private int clientRole;
    private boolean dualStreamMode;
    private int localRenderMode;
    private int localMirrorMode;
    private int audioProfile;
    private int audioScenario;
    private String channel;
    private int localUid;
    private long joinTime;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private int volumeIndicationInterval;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean audioEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private String logFile;
    private int logFileSizeKb = 1024;
    private VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration();

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        if (handler != null) {
            handlers.add(handler);
        }
    }

    /** One engine per process, as in the SDK: a second create returns the first engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        } else {
            instance.addHandler(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.handlers.clear();
            instance = null;
        }
    }

    /**
     * A plain SurfaceView that nothing ever draws on, unlike the SDK's renderer view, which shows
     * the video of the canvas it is set in.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public int setChannelProfile(int profile) {
        if (channel != null) {
            return ERR_REFUSED;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStreamMode = enabled;
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        localRenderMode = renderMode;
        localMirrorMode = mirrorMode;
        if (localCanvas != null) {
            localCanvas.renderMode = renderMode;
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        if (channel != null) {
            return ERR_REFUSED;
        }
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        encoderConfiguration = config;
        return 0;
    }

    public int setLogFile(String filePath) {
        // Only the path is kept and no log file is written, unlike the SDK, which writes its log
        // there.
        logFile = filePath;
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        logFileSizeKb = fileSizeInKBytes;
        return 0;
    }

    /** Joins and reports onJoinChannelSuccess with the given uid (uid 0 gets one assigned). */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and the app ID are never checked, so any value joins, whereas the SDK has its
        // server verify them and fails the join when they are invalid.
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // With uid 0 the uid comes from the channel name's hash, forced positive and odd, so every
        // join of one channel gets the same uid, whereas in the SDK the server assigns one.
        localUid = optionalUid != 0 ? optionalUid : (channelName.hashCode() & 0x7fffffff) | 1;
        joinTime = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int uid = localUid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers) {
                    handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGED_CONNECTING);
                }
                int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
                for (IRtcEngineEventHandler handler : handlers) {
                    handler.onJoinChannelSuccess(joined, uid, elapsed);
                    handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS);
                }
            }
        });
        return 0;
    }

    /** Leaves and reports onLeaveChannel with the time spent in the channel. */
    public int leaveChannel() {
        if (channel == null) {
            return ERR_LEAVE_CHANNEL_REJECTED;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        channel = null;
        localUid = 0;
        remoteCanvases.clear();
        mutedRemoteVideo.clear();
        mutedRemoteAudio.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers) {
                    handler.onLeaveChannel(stats);
                    handler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL);
                }
            }
        });
        return 0;
    }

    /** A null canvas detaches the local view. */
    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        if (canvas == null) {
            previewing = false;
        }
        return 0;
    }

    /** A null canvas detaches every remote view. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            remoteCanvases.clear();
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        previewing = false;
        return 0;
    }

    /** Reports onFirstLocalVideoFrame at the encoder size once video is on and a local canvas is set. */
    public int startPreview() {
        if (!videoEnabled || localCanvas == null) {
            return ERR_NOT_READY;
        }
        if (!previewing) {
            previewing = true;
            final long start = SystemClock.elapsedRealtime();
            final int width = encoderConfiguration.dimensions.width;
            final int height = encoderConfiguration.dimensions.height;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int elapsed = (int) (SystemClock.elapsedRealtime() - start);
                    for (IRtcEngineEventHandler handler : handlers) {
                        handler.onFirstLocalVideoFrame(width, height, elapsed);
                    }
                }
            });
        }
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // The interval is kept but onAudioVolumeIndication is never called, whereas the SDK
        // reports the speakers' levels every interval milliseconds when the interval is above
        // zero.
        volumeIndicationInterval = interval;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }
}

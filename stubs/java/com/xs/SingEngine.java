// Stand-in for the SingSound speech evaluation SDK (com.xs, not served by any registry). It captures no
// audio and calls no server: start begins a take, stop ends it and scores it from the take itself - the
// reference text and the time the take ran against the time reading that text takes (trailing silence up
// to the back VAD time is not held against it when VAD is on) - scaled to the request's "rank". The result
// JSON carries refText, audioUrl (empty: no audio is kept) and result.details, one entry per word of the
// text, each with the take's score.
package com.xs;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SingEngine extends BaseSingEngine {

    private static final String TAG = "SingEngine";
    private static final int ERR_NOT_CREATED = 60001;
    private static final int ERR_NO_CONFIG = 60002;
    private static final int ERR_BUSY = 60003;
    private static final int ERR_PARAM = 60004;
    /** A take shorter than this has no speech in it. */
    private static final long MIN_TAKE_MS = 300;
    /** Reading time of a text: a reaction time plus a pace per word. */
    private static final long REACTION_MS = 600;
    private static final long MS_PER_WORD = 450;

    private OnRealTimeResultListener listener;
    private boolean outputLog;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.AUTO;
    private OffLineSourceEnum offLineSource = OffLineSourceEnum.SOURCE_EN;
    private boolean vadOpen;
    private String vadRes;
    private long backVadTime;
    private long frontVadTime;
    private JSONObject newCfg;
    private boolean created;
    private JSONObject startCfg;
    private JSONObject takeCfg;
    private long takeStart;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        // The context is not used, unlike the SDK, which needs it to load its engine resources.
        return new SingEngine();
    }

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }

    public void setOutputLog(boolean outputLog) {
        this.outputLog = outputLog;
    }

    public void setAudioType(AudioTypeEnum audioType) {
        this.audioType = audioType;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setOffLineSource(OffLineSourceEnum offLineSource) {
        this.offLineSource = offLineSource;
    }

    /** Voice activity detection, with the name of its resource in the app's assets. */
    public void setOpenVad(boolean open, String resName) {
        vadOpen = open;
        // The resource name only goes into buildInitJson and nothing is loaded from the assets,
        // whereas the SDK loads that resource.
        vadRes = resName;
    }

    public void setBackVadTime(long millis) {
        backVadTime = millis;
    }

    public void setFrontVadTime(long millis) {
        frontVadTime = millis;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject()
                .put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("provideType", serverType.name().toLowerCase())
                .put("offlineSource", offLineSource.name())
                .put("vad", new JSONObject().put("enable", vadOpen).put("res", vadRes)
                        .put("frontTime", frontVadTime).put("backTime", backVadTime));
    }

    public void setNewCfg(JSONObject cfg) {
        newCfg = cfg;
    }

    public void createEngine() {
        if (newCfg == null) {
            end(ERR_NO_CONFIG, "init config not set");
            return;
        }
        created = true;
        log("engine created, " + newCfg.optString("provideType"));
        if (listener != null) {
            listener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("app", new JSONObject().put("userId", userId))
                .put("audio", new JSONObject().put("audioType", audioType.name().toLowerCase())
                        .put("sampleRate", 16000).put("channel", 1).put("sampleBytes", 2))
                .put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        startCfg = cfg;
    }

    public void start() {
        if (!created) {
            end(ERR_NOT_CREATED, "engine not created");
            return;
        }
        if (startCfg == null) {
            end(ERR_NO_CONFIG, "start config not set");
            return;
        }
        JSONObject request = startCfg.optJSONObject("request");
        if (request == null || request.optString("coreType").isEmpty()) {
            end(ERR_PARAM, "coreType missing");
            return;
        }
        if (takeCfg != null) {
            end(ERR_BUSY, "a take is running");
            return;
        }
        takeCfg = startCfg;
        takeStart = SystemClock.elapsedRealtime();
        log("take started: " + request);
        if (listener != null) {
            // After onBegin nothing is recorded: onRecordingBuffer, onUpdateVolume and
            // onRealTimeEval never fire, and with VAD on no front or back timeout ends the take,
            // which lasts until stop, whereas the SDK stops by itself after the back silence and
            // reports onBackVadTimeOut.
            listener.onBegin();
        }
    }

    public void stop() {
        if (takeCfg == null) {
            return;
        }
        long took = SystemClock.elapsedRealtime() - takeStart;
        JSONObject cfg = takeCfg;
        takeCfg = null;
        if (listener != null) {
            listener.onRecordStop();
        }
        try {
            JSONObject result = evaluate(cfg, took);
            log("take scored: " + result);
            if (listener != null) {
                // onResult runs on the thread that called stop, before stop returns, whereas the
                // SDK delivers it later, once scoring is done.
                listener.onResult(result);
            }
            end(0, "");
        } catch (JSONException e) {
            end(ERR_PARAM, e.getMessage());
        }
    }

    private JSONObject evaluate(JSONObject cfg, long took) throws JSONException {
        JSONObject request = cfg.getJSONObject("request");
        String refText = request.optString("refText").trim();
        String[] words = refText.isEmpty() ? new String[0] : refText.split("\\s+");
        int rank = request.optInt("rank", 100);
        int score = 0;
        if (words.length > 0 && took >= MIN_TAKE_MS) {
            long expected = REACTION_MS + MS_PER_WORD * words.length;
            long spoken = took;
            if (vadOpen && took > expected) {
                spoken = Math.max(expected, took - backVadTime);
            }
            score = (int) Math.round(rank * (double) Math.min(spoken, expected) / Math.max(spoken, expected));
        }
        JSONArray details = new JSONArray();
        for (String word : words) {
            details.put(new JSONObject().put("char", word).put("score", score));
        }
        JSONObject result = new JSONObject()
                .put("overall", score)
                .put("rank", rank)
                .put("duration", String.valueOf(took / 1000.0))
                .put("details", details);
        return new JSONObject()
                .put("tokenId", UUID.randomUUID().toString().replace("-", ""))
                .put("refText", request.optString("refText"))
                .put("audioUrl", "")
                .put("eof", 1)
                .put("params", cfg)
                .put("result", result);
    }

    private void end(int code, String message) {
        log("end " + code + " " + message);
        if (listener != null) {
            listener.onEnd(code, message);
        }
    }

    private void log(String message) {
        if (outputLog) {
            Log.d(TAG, message);
        }
    }
}

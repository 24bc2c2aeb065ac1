/*
 * Wraps the SingEngine speech-scoring SDK as a shared instance and fans its callbacks out to any
 * number of listeners. The constructor creates a HandlerThread and queues engine setup on it.
 * startEvaluation and stopEvaluation post their engine calls to the same queue, so they run after
 * setup and in call order. Every engine callback is reposted to that thread before it reaches the
 * listeners, and adding and removing listeners is posted as well, so the list is read and changed
 * in queue order and listeners are called on the worker thread, not the UI thread.
 */
package com.belrotec.android.yosemite.speech;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.LazyValue;
import com.tencent.mars.xlog.Log;
import com.xs.BaseSingEngine;
import com.xs.BaseSingEngine.OnRealTimeResultListener;
import com.xs.SingEngine;
import com.xs.impl.OnEndCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpeechEvalManager implements OnRealTimeResultListener, BaseSingEngine.AudioErrorCallback,OnEndCallback {
    final String TAG = "SoundEvalManager";
    private Context mContext = null;
    private SingEngine mSingEngine = null;
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and one remove drops a single copy.
     */
    private List<OnRealTimeResultListener> listeners = new ArrayList<>();
    private static LazyValue<SpeechEvalManager> holder = new LazyValue<SpeechEvalManager>() {
        @Override
        protected SpeechEvalManager create() {
            return new SpeechEvalManager(BelrotecApplication.getInstance());
        }
    };

    private HandlerThread workerThread;
    /**
     * Created in initEngine and replaced on each call to it. Every post in this class goes through
     * the current one.
     */
    private Handler handler;

    /**
     * The index is the coreType passed to startEvaluation, so the order of entries must not change.
     */
    private String[] coreTypes = {
        "undefined",
        "en.word.score",
        "en.sent.score",
        "en.pred.score",
        "en.choc.score",
        "en.pqan.score",
        "en.pict.score",
        "cn.word.score",
        "cn.sent.score",
        "cn.pcha.score",
        "cn.pred.score",
        "en.pcha.score",
        "en.alpha.score",
        "en.sent.rec",
        "en.pcha.score",
        "en.retell.score",
        "en.pche.score",
        "en.word_kid.score",
        "en.sent_kid.score",
        "en.mpd.score"};

    private String coreTypeName(int index) {
        String coreTypeName = "";
        // Every index of the table maps to a name. Any other value yields an empty coreType.
        if (index >= 0 && index < coreTypes.length) {
            coreTypeName = coreTypes[index];
        }
        return coreTypeName;
    }


    public static SpeechEvalManager getInstance() {
        return holder.get();
    }

    public void initEngine(int frontTime, int backTime, int serverType) {
        // Each call quits the previous worker thread once its queue is done and starts a new worker
        // thread and handler, and later posts go to the newest one.
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        workerThread = new HandlerThread("worker_handler_thread");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        Log.v(TAG, String.format("Initialize! with frontTime:%d, and backTime:%d, and type:%d.", frontTime, backTime, serverType));
        if(mContext != null) {
            handler.post(()->{
                // Failures are only printed, and mSingEngine may stay null. stopEvaluation checks
                // for that, and startEvaluation's catch reports it to the listeners.
                try {
                    mSingEngine = SingEngine.newInstance(mContext);
                    mSingEngine.setOutputLog(false);
                    mSingEngine.setListener(this);
                    mSingEngine.setAudioType(AudioTypeEnum.WAV);
                    mSingEngine.setServerType(toCoreProvideType(serverType));
                    mSingEngine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);

                    // VAD is switched on only when either time is non-zero. The defaults, front
                    // 2000 and back 1000, become a 3000 ms front timeout and a 2500 ms back
                    // timeout. longValue truncates, so backTime 3 gives 7 ms.
                    if (frontTime != 0 || backTime != 0) {
                        mSingEngine.setOpenVad(true, "vad.0.1.bin");
                        // 设置尾端停顿静音等待的时间，单位：毫秒
                        mSingEngine.setBackVadTime(new Double(backTime * 2.5).longValue());
                        // 设置录音前端超时，单位:毫秒
                        mSingEngine.setFrontVadTime(new Double(frontTime * 1.5).longValue());
                    }
                    mSingEngine.setOutputLog(false);
                    String appKey = "YOUR_APP_KEY";
                    String key = "YOUR_SECRET_KEY";

                    JSONObject newCfg = mSingEngine.buildInitJson(appKey, key);
                    mSingEngine.setNewCfg(newCfg);
                    mSingEngine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
         // Without a context no setup is queued, so mSingEngine stays null.
         Log.e(TAG, "Initialize error, _mContext is null");
        }
    }

    @Override
    public void onAudioError(int errorCode) {

    }

    public void addEngineListener(final OnRealTimeResultListener listener) {
        // The add takes effect in queue order, so callbacks queued before it run without this
        // listener. Null is ignored.
        handler.post(()->{
            if(listener != null){
                listeners.add(listener);
            }
        });
    }

    @Override
    public void onEnd(ResultBody resultBody) {

    }

    @Override
    public void finalize() {
        // quit, unlike quitSafely, discards the messages still queued, so pending listener
        // callbacks are dropped when this runs.
        workerThread.quit();
    }


    public void stopEvaluation() {
        Log.d(TAG, "stopEvalution..>>>>");

        // If setup failed, the stop is only logged, and the engine sends no callbacks for it.
        handler.post(()->{
            if (mSingEngine == null) {
                Log.e(TAG, "无效的mSingEngine");
                return;
            }
            // 结束录音，通知语音引擎进行评测
            mSingEngine.stop();
        });
    }

    /**
     * 后尾部超时
     */
    @Override
    public void onBackVadTimeOut() {
        // Callbacks may come from an SDK thread, and reposting keeps the list work on the worker
        // thread. The log line runs at once, so it can appear before the listeners are called.
        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onBackVadTimeOut();
            }
        });
        Log.e(TAG, "onBackVadTimeOut: ");
    }

    /**
     * 引擎开始调用
     */
    @Override
    public void onBegin() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onBegin();
            }
        });

        Log.e(TAG, "onBegin: ");
    }

    /**
     * 引擎结束调用
     */
    @Override
    public void onEnd(int resultCode, String message) {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                // Also reached from startEvaluation's catch with code -1. That call already runs
                // on the worker thread, yet it is queued again behind pending work.
                listener.onEnd(resultCode,message);
            }
        });

        Log.e(TAG, "onEnd:[" + resultCode + "]  message: " + message);
    }

    /**
     * 录音前头部超时
     */
    @Override
    public void onFrontVadTimeOut() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onFrontVadTimeOut();
            }
        });

        Log.e(TAG, "onFrontVadTimeOut: ");
    }

    /**
     * 音频播放完毕
     */
    @Override
    public void onPlayCompeleted() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onPlayCompeleted();
            }
        });
        Log.e(TAG, "onPlayCompeleted: ");
    }

    /**
     * 引擎准备完毕
     */
    @Override
    public void onReady() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onReady();
            }
        });

        Log.e(TAG, "onReady: ");
    }

    /**
     * 返回实时语音分数
     */
    @Override
    public void onRealTimeEval(JSONObject jsonObject) {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onRealTimeEval(jsonObject);
            }
        });

        Log.e(TAG, "onRealTimeEval: "+jsonObject.toString());
    }

    /**
     * 录音超时，没有语音活动
     */
    @Override
    public void onRecordLengthOut() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onRecordLengthOut();
            }
        });

        Log.e(TAG, "onRecordLengthOut: ");
    }

    /**
     * 录音已结束、引擎开始评测
     */
    @Override
    public void onRecordStop() {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onRecordStop();
            }
        });

        Log.e(TAG, "onRecordStop: ");
    }

    /**
     * 录音中
     */
    @Override
    public void onRecordingBuffer(byte[] data, int size) {


        // Recording buffers go to listeners without logging, and the same array is handed to every
        // listener.
        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onRecordingBuffer(data,size);
            }
        });

    }

    /**
     * 返回评测结果
     */
    @Override
    public void onResult(JSONObject jsonObject) {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onResult(jsonObject);
            }
        });

        Log.e(TAG, "onResult: " + jsonObject.toString());
    }

    /**
     * 音量
     */
    @Override
    public void onUpdateVolume(int volume) {

        handler.post(()->{
            for(OnRealTimeResultListener listener: listeners){
                listener.onUpdateVolume(volume);
            }
        });

    }

    public void removeEngineListener(final OnRealTimeResultListener listener) {

        // Callbacks queued before this removal still reach the listener.
        handler.post(()->{
            if(listener != null){
                listeners.remove(listener);
            }
        });
    }

    private SpeechEvalManager(Context context) {
        // Defaults used by getInstance: front 2000, back 1000 and server type 3.
        this(context, 2000, 1000, 3);
    }

    private SpeechEvalManager(Context context, int frontTime, int backTime, int serverType) {
        mContext = context;
        // mContext is set first because initEngine's null check reads it.
        initEngine(frontTime,backTime,serverType);
    }

    private CoreProvideTypeEnum toCoreProvideType(int serverType ){
        // 1 maps to NATIVE and 2 to CLOUD. 3 and any other value, negatives included, fall back to
        // AUTO.
        CoreProvideTypeEnum coreTypeProvideEn = CoreProvideTypeEnum.AUTO;
        switch (serverType) {
            case 1:
                coreTypeProvideEn = CoreProvideTypeEnum.NATIVE;//本地
                break;
            case 2:
                coreTypeProvideEn = CoreProvideTypeEnum.CLOUD;//服务器
                break;
            case 3:
                coreTypeProvideEn = CoreProvideTypeEnum.AUTO;//自动
                break;
            default:
                coreTypeProvideEn = CoreProvideTypeEnum.AUTO;
                break;
        }
        return coreTypeProvideEn;
    }

    public void startEvaluation(int coreType, String contentText) {
        Log.d(TAG, "startEvalution...word:" + contentText);
        // Needs mSingEngine from initEngine's queued setup. If setup failed, the exception is
        // caught and passed to the listeners' onEnd with code -1.
        handler.post(()->{
            try {
                Log.d(TAG, "startEvalution...word111:" + contentText);
                // coreType indexes the name table, so 2 gives en.sent.score and 20 gives an empty
                // name. The other fields are fixed values sent along with the reference text.
                JSONObject startParams = new JSONObject().put("coreType", coreTypeName(coreType)).put("refText", contentText).put("typeThres", 0)
                .put("phdet", 1).put("syldet", 1) .put("rank", 100);
                String USERID="guest";
                JSONObject newCfg = mSingEngine.buildStartJson(USERID,startParams);
                mSingEngine.setStartCfg(newCfg);
                // The engine then reports progress and the score through the callbacks above.
                mSingEngine.start();
                Log.v(TAG, "startEvalution with word:" + contentText);
            } catch (Exception e) {
                e.printStackTrace();
                onEnd(-1, String.valueOf(e));
            }
        });
    }
}

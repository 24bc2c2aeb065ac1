// Stand-in for the SingSound speech evaluation SDK (com.xs, not served by any registry): the engine base
// with the callback interfaces the app implements.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    /** Events of one take, from start to the scored result. */
    public interface OnRealTimeResultListener {
        void onBegin();

        void onBackVadTimeOut();

        void onFrontVadTimeOut();

        void onEnd(int resultCode, String message);

        void onResult(JSONObject result);

        void onRecordingBuffer(byte[] data, int size);

        void onRealTimeEval(JSONObject result);

        void onRecordStop();

        void onUpdateVolume(int volume);

        void onReady();

        void onRecordLengthOut();

        void onPlayCompeleted();
    }

    public interface AudioErrorCallback {
        void onAudioError(int errorCode);
    }
}

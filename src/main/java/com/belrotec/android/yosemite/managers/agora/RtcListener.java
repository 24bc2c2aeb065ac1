/*
 * Receives session events from the manager, which posts them on the UI thread except for
 * onUserJoined. getRemoteView is a query, not an event: the manager asks it whether a view for a
 * uid already exists, using uid 0 for the local view.
 */
package com.belrotec.android.yosemite.managers.agora;

import android.view.SurfaceView;

public interface RtcListener {
    void onRemoteViewReady(int uid, SurfaceView view);

    void onLocalViewReady(SurfaceView view);

    void onJoinChannelSuccess(String channel, int uid);

    void onConnectionStateChanged(int state, int reason);

    void onUserJoined(int uid);

    void onRemoteVideoStateChanged(int uid, int state, int reason);

    void onFirstLocalVideoFrame(int width, int height);

    SurfaceView getRemoteView(int uid);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onAudioVolume(int uid, int volume);
}

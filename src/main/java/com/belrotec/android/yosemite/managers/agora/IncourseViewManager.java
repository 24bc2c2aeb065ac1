/*
 * Defines the operations the classroom code uses to drive a real-time audio and video session,
 * implemented here by AgoraRtcManager. init supplies the context and event listener, and
 * joinChannel and leaveChannel bracket a session.
 */
package com.belrotec.android.yosemite.managers.agora;

import android.content.Context;

import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;

public interface IncourseViewManager {
    void init(Context context, RtcListener listener);
    void setVideoProfile(IncourseClassroomInfoBean.VideoProfileBean videoProfile);
    void startVideo();
    void startPreview();
    void joinChannel(String channelName, int uid);
    void muteRemoteVideo(int uid, boolean muted);
    void leaveChannel();
    void enableAudio(boolean enable);
    void reset();
    void muteLocalAudio(boolean muted);
    void muteRemoteAudio(int uid, boolean mute);
    void enableLocalAudio(boolean enabled);
}

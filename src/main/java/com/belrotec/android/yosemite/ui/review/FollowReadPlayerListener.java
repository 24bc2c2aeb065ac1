package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.base.videoplayer.AudioPlayer;

/**
 * Links audio playback to recording: recording starts once the prompt finishes playing.
 */
class FollowReadPlayerListener implements AudioPlayer.PlayerListener {

    final FollowReadFragment fragment;

    FollowReadPlayerListener(FollowReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion() {
        fragment.startRecording();
    }

    @Override
    public void onPrepared(long duration) {
        // The recording limit is the prompt length plus 4000, so a duration of 3000 gives 7000.
        fragment.binding.evaluatingView.setRecordingTimeout(duration + 4000);
    }
}

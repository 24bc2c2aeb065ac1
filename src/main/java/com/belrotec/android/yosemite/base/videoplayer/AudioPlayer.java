/*
 * Plays one audio track at a time through a single MediaPlayer held by the shared instance from
 * getInstance. Each play call resets the player, stores the caller's listener, sets the source and
 * registers callbacks, then prepares asynchronously. onPrepared reports the duration and then
 * starts playback, and onCompletion is passed on to the listener. stop resets the player so the
 * next play call starts from idle.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.utils.Utils;

public class AudioPlayer {
    private PlayerListener listener;//播放器状态监听器


    private MediaPlayer mediaPlayer;
    private static LazyValue<AudioPlayer> holder = new LazyValue<AudioPlayer>() {
        @Override
        protected AudioPlayer create() {
            return new AudioPlayer();
        }
    };

    public interface PlayerListener{
        public void onPrepared(long duration);
        public void onCompletion();

    }

    private AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static AudioPlayer getInstance() {
        return holder.get();
    }


    public void playUrl(String url, final PlayerListener playerListener) {
        // An exception here is reported as completion, as MediaPlayer itself does for an error
        // when no error listener is set.
        try {
            // reset returns MediaPlayer to its idle state, the only state in which setDataSource
            // is allowed, so a new track can replace one that is playing or prepared.
            mediaPlayer.reset();
            // The callbacks read this field rather than capturing playerListener. Once stop()
            // clears it, late callbacks reach no one.
            listener = playerListener;
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(listener != null) listener.onCompletion();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // The duration is in milliseconds and is reported before start, so the
                    // listener has it before any completion callback.
                    if(listener != null) listener.onPrepared(mediaPlayer.getDuration());
                    mediaPlayer.start();

                }
            });

            mediaPlayer.prepareAsync();//异步准备好之后,调用回调onPrepared

        } catch (Exception e) {
            if(listener != null) listener.onCompletion();
        }
    }

    public void playRawResource(@RawRes int resId, final PlayerListener playerListener) {
        // Unlike playUrl, any exception here, such as Resources.NotFoundException for an unknown
        // id, is dropped without calling the listener.
        try {
            mediaPlayer.reset();
            listener = playerListener;
            // A raw resource is a slice of the packaged file, so the player gets the file
            // descriptor together with the slice's start offset and length.
            AssetFileDescriptor assetFileDescriptor = Utils.getContext().getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(listener != null) listener.onCompletion();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if(listener != null) listener.onPrepared(mediaPlayer.getDuration());
                    mediaPlayer.start();
                }
            });
            AssetMediaDataSource assetMediaDataSource = new AssetMediaDataSource(assetFileDescriptor);
            mediaPlayer.prepareAsync();
            // The player keeps its own copy of the descriptor once setDataSource returns.
            assetFileDescriptor.close();

        } catch (Exception e) {
        }

    }

    public void stop() {
        try {
            // MediaPlayer.stop is called only while playing. reset alone handles every other state
            // and leaves the player idle for the next play call.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } else {
                mediaPlayer.reset();
            }
            listener = null;
        } catch (Exception e) {}
    }
}

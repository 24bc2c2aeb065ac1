/*
 * Plays short sounds through one SoundPool of up to 5 simultaneous streams, keyed by string ids
 * the caller chooses. load registers a raw resource under an id and counts down availableStreams,
 * which allows 5 loads per pool. play looks the id up and ignores ids that were never loaded.
 * release frees the pool and calls init again, so the same instance can be loaded afresh.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import com.belrotec.android.yosemite.base.LazyValue;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

public class RingtonePlayer {
    private SoundPool soundPool;

    private Map<String, Integer> soundIds;

    /**
     * Counts loads, not playing streams. Each load takes one, and loading an existing id again
     * also takes one and replaces its mapping.
     */
    private int availableStreams;//还可加载的铃声数量

    private static LazyValue<RingtonePlayer> holder = new LazyValue<RingtonePlayer>() {
        @Override
        protected RingtonePlayer create() {
            return new RingtonePlayer();
        }
    };

    private void init() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        availableStreams = 5;
        setMaxStreams(4);
        soundIds = new HashMap<>();
    }

    public static RingtonePlayer getInstance() {
        return holder.get();
    }

    public RingtonePlayer setMaxStreams(int maxStreams) {
        return this;
    }

    public RingtonePlayer load(Context context, @NonNull String soundId, @RawRes int resId) {
        if (availableStreams == 0) {
            //exceeded the maximum number of streams for this sound pool. Ignoring it.
            Log.d("SoundPool","maxStream is 0, can not load more");
            return this;
        }
        availableStreams--;

        Log.d("SoundPool","load the ringtone");
        soundIds.put(soundId, soundPool.load(context, resId, 1));
        return this;
    }

    private RingtonePlayer() {
        init();
    }

    public void play(@NonNull String soundId, boolean loop) {
        Log.d("SoundPool","play...ringtone:"+soundId);

        if(soundIds.containsKey(soundId)){
            Log.d("SoundPool","play...ringtone, has loaded, do play:"+soundId);
            // Equal left and right volume at full level, priority 1 and normal rate. A loop value
            // of -1 repeats until stopped, and 0 plays once.
            soundPool.play(soundIds.get(soundId), 1.0f, 1.0f, 1, loop ? -1 : 0, 1.0f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }

        init();
    }
}

/*
 * Singleton holding one beep sound in a SoundPool: load builds the pool and queues the raw beep,
 * play starts it, stop halts the last started stream, and release frees the pool and clears the
 * singleton. play and stop do nothing before load or after release.
 */
package com.hikvision.gis.fireMsg.g;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.hikvision.gis.R;

public class BeepSoundPlayer {
    private static BeepSoundPlayer instance;

    private static final int MAX_STREAMS = 10;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    private boolean loaded = false;

    public static BeepSoundPlayer getInstance(){
        if(instance == null){
            synchronized (BeepSoundPlayer.class){
                if(instance == null){
                    instance = new BeepSoundPlayer();
                }
            }
        }
        return instance;
    }

    private BeepSoundPlayer(){}

    public void load(Context context){
        if(context == null || loaded){
            return;
        }
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, R.raw.beep, 1);
    }

    public void play(){
        if (soundPool != null) {
            // Full volume on both channels, priority 0, no repeat, normal rate; the stream id kept
            // here is the one stop halts.
            streamId = soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
        }
    }
    public void stop(){
        if(soundPool != null){
            soundPool.stop(streamId);
        }
    }
    public void release(){
        if(soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }
}

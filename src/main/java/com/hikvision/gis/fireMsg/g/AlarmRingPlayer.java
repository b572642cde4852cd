/*
 * Plays a one-shot alert through a lazily built singleton: the device's default ringtone via
 * MediaPlayer when one can be created, otherwise a beep from BeepSoundPlayer. The constructor
 * picks the path once and play uses it. release frees both players and clears the singleton, so
 * the next getInstance re-reads the default ringtone.
 */
package com.hikvision.gis.fireMsg.g;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.hikvision.gis.base.GlobalApplication;

public class AlarmRingPlayer {
    private MediaPlayer player;
    private BeepSoundPlayer beepPlayer;

    private static AlarmRingPlayer instance;

    /**
     * The outer check skips locking once the instance is built; the inner one keeps two threads
     * that both saw null from building it twice.
     */
    public static AlarmRingPlayer getInstance(){
        if(instance == null){
            synchronized (AlarmRingPlayer.class){
                if (instance == null){
                    instance = new AlarmRingPlayer();
                }
            }
        }
        return instance;
    }

    private AlarmRingPlayer() {
        Context context = GlobalApplication.getInstance();
        // The player stays null when the URI cannot be played or when no default ringtone
        // is set.
        Uri ringtoneUri = getDefaultRingtoneUri(context);
        player = ringtoneUri == null ? null : MediaPlayer.create(context, ringtoneUri);
        if(player == null){ //默认铃声无法创建播放器时改用提示音
            beepPlayer = BeepSoundPlayer.getInstance();
            beepPlayer.load(context);
        }
    }

    public void play() {
        if(player == null){
            beepPlayer.play();
        }else {
            // Looping is turned off so each call sounds once.
            player.setLooping(false);
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if(beepPlayer != null){
            beepPlayer.release();
            beepPlayer = null;
        }
        instance = null;
    }
    public static Uri getDefaultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
    }
}

package com.hikvision.gis.base.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音（如抓图的快门声）
 */
public class SoundPlayer {

    /**
     * Plays the raw sound resource once and releases the player when it ends.
     */
    public static void play(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}

package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

import java.io.File;

/**
 * Stand-in (player SDK): makes the media player for a playback stream or a recorded file; a file that isn't there
 * fails with MediaPlayerException 15.
 */
public class MediaPlayerFactory {

	public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
		if (uri == null || ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile())) {
			throw new MediaPlayerException("createMediaPlayer: no such file " + uri, MediaPlayer.ERROR_NO_FILE);
		}
		return new MediaPlayer(uri);
	}
}

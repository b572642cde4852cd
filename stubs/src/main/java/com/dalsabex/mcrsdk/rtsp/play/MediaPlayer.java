package com.dalsabex.mcrsdk.rtsp.play;

/**
 * Stand-in (player library): the base class of the library's players (LivePlayer). Nothing calls a member of it.
 */
public abstract class MediaPlayer {
}

package com.hikvision.gis.demo.live2;

/**
 * 演示预览的取流状态: Stoped → Streaming (startLive) → Streamed (首帧显示), stopLive 经 Stoping 回到 Stoped.
 */
public enum StreamState {
	Stoped, Streaming, Streamed, Stoping
}

package com.dalsabex.avcodeco.Audio;

/**
 * Stand-in (audio engine): the PCM format the engine gathers, encodes and plays.
 */
public class AudioGatherParams {
	int sampleRate = 16000;
	int bitPerSample = 16;
	int channels = 1;

	public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
	public void setBitPerSample(int bitPerSample) { this.bitPerSample = bitPerSample; }
	public void setChannels(int channels) { this.channels = channels; }
}

/*
 * Mutable audio format shared by capture and playback in AudioStreamManager: sample rate, bits per
 * sample and channel count, defaulting to 16 kHz, 16-bit, mono. Setters accept any int;
 * AudioStreamManager treats every bitPerSample but 8 as 16-bit and every channel count but 2 as
 * mono.
 */
package com.dalsabex.mcrsdk.talk.module;

/**
 *采集音频的参数定义<br/>
 
 */
public class GatherParams {
    /**8位pcm*/
    public final static int PCM_8BIT = 8;
    /**16位pcm*/
    public final static int PCM_16BIT = 16;
    
    /**单声道*/
    public final static int CHANNEL_MONO = 1;
    /**立体声*/
    public final static int CHANNEL_STEREO = 2;
    /**采样率*/
    public final static int SAMPLE_RATE_8000 = 8000;
    public final static int SAMPLE_RATE_16000 = 16000;
    public final static int SAMPLE_RATE_32000 = 32000;
    public final static int SAMPLE_RATE_44100 = 44100;
    
    /**
     * Hz, passed unchanged to the AudioRecord and AudioTrack buffer-size queries and constructors.
     */
    private int sampleRate = SAMPLE_RATE_16000;
    private int bitPerSample = PCM_16BIT;
    private int channels = CHANNEL_MONO;
    
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public void setBitPerSample(int bitPerSample) {
        this.bitPerSample = bitPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }
    
}

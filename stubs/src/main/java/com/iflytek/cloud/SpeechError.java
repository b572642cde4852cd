package com.iflytek.cloud;

/** Stand-in for iFlytek's SpeechError (the stand-in synthesizer completes without one). */
public class SpeechError extends Exception {
}

/*
 * Exercises the AudioStreamManager singleton with Robolectric audio shadows. Gathering reads
 * microphone data from a ShadowAudioRecord source and hands it to the callback. Playback writes
 * PCM to an AudioTrack whose writes ShadowAudioTrack reports to a listener. Each test ends by
 * stopping both directions and removing the callback.
 */
package com.dalsabex.mcrsdk.talk.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamManagerTest {
	/**
	 * One shared instance across tests, which is why tearDown stops both directions and clears the
	 * callback.
	 */
	private final AudioStreamManager manager = AudioStreamManager.getInstance();

	@After
	public void tearDown() {
		manager.stopGather();
		manager.stopPlay();
		manager.setCallBack(null);
	}

	@Test
	public void gatherHandsTheMicrophonePcmToTheCallbackInReadsOf320Bytes() throws Exception {
		// Every read fills all requested bytes with 7 and reports them all as read.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
				return sizeInBytes;
			}
		});
		final ByteArrayOutputStream gathered = new ByteArrayOutputStream();
		manager.setCallBack(new AudioStreamManager.AudioCallBack() {
			@Override
			public void onPCMData(byte[] data, int nSize) {
				// The callback runs on the gathering thread, so writes lock the same stream the
				// test thread reads.
				synchronized (gathered) {
					gathered.write(data, 0, nSize);
				}
			}
		});

		assertTrue(manager.startGather(new GatherParams()));
		// Polls for up to 200 × 10 ms = 2 s, until at least 960 bytes, three reads of 320, have
		// arrived.
		for (int i = 0; i < 200 && gathered.size() < 960; i++) {
			Thread.sleep(10);
		}
		manager.stopGather();

		assertFalse(manager.isGathering());
		byte[] pcm = gathered.toByteArray();
		assertTrue(pcm.length >= 960);
		// A multiple of 320, such as 960 or 1280, shows that only whole reads reached the
		// callback.
		assertEquals(0, pcm.length % 320);
		assertEquals(7, pcm[pcm.length - 1]);
	}

	@Test
	public void playWritesPcmToTheTrackOnlyWhilePlaying() {
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
				played.write(audioData, 0, audioData.length);
			}
		});
		byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
		GatherParams params = new GatherParams();
		params.setSampleRate(GatherParams.SAMPLE_RATE_8000);

		// Sent before startPlay, so none of it should be written to the track.
		manager.inputPCMData(pcm, pcm.length);
		assertTrue(manager.startPlay(params));
		// nSize limits the write to the first 6 bytes; the data sent after stopPlay is also
		// dropped, giving {1..6}.
		manager.inputPCMData(pcm, 6);
		manager.stopPlay();
		manager.inputPCMData(pcm, pcm.length);

		assertFalse(manager.isPlaying());
		// The play parameters passed to startPlay are kept after stopping.
		assertEquals(8000, manager.getmPlayParams().getSampleRate());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, played.toByteArray());
	}
}

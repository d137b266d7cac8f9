package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the local tone of a dial pad key: 0-9 the digits, 10 star, 11 hash.
 */
public final class DtmfPlayer {
	private static final int[] TONES = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
			ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
			ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
			ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
			ToneGenerator.TONE_DTMF_P };
	private static final int TONE_LENGTH_MS = 150;

	// one generator for the app, so call screens do not each hold a native tone player
	private static ToneGenerator generator;

	public void playTone(int index) {
		if (index < 0 || index >= TONES.length) {
			return;
		}
		synchronized (DtmfPlayer.class) {
			if (generator == null) {
				generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			}
			generator.startTone(TONES[index], TONE_LENGTH_MS);
		}
	}
}

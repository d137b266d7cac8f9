package com.elvalio.itelmobiledialer.media;

/**
 * Per-call counter of the voice path: the sequence number of the next voice packet expected.
 */
public final class MediaCounters {
	public static volatile int counter = 0;

	private MediaCounters() {
	}
}

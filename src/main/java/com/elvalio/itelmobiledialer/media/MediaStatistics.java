/*
 * Two process-wide counters that CallMedia adds to for each packet and resets when a call
 * connects. Every accessor is synchronized on the class, so an add and a read from different
 * threads cannot interleave midway.
 */
package com.elvalio.itelmobiledialer.media;

/**
 * Received and missing voice packets since the call screen last read them.
 */
public final class MediaStatistics {
	private static int receivedCount;
	private static int missingCount;

	private MediaStatistics() {
	}

	public static synchronized int getReceivedCount() {
		return receivedCount;
	}

	public static synchronized int getMissingCount() {
		return missingCount;
	}

	public static synchronized void resetReceivedCount() {
		receivedCount = 0;
	}

	public static synchronized void resetMissingCount() {
		missingCount = 0;
	}

	public static synchronized void addReceived(int count) {
		receivedCount += count;
	}

	public static synchronized void addMissing(int count) {
		missingCount += count;
	}
}

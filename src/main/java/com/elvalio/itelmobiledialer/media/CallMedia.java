package com.elvalio.itelmobiledialer.media;

/**
 * The voice path of a call, as far as the app counts it: the dialer side hands it the sequence
 * number of each voice packet that arrives, and it keeps MediaStatistics for the call screen.
 */
public final class CallMedia {
	private CallMedia() {
	}

	/** The call is through: counting starts afresh from the next packet. */
	public static synchronized void onCallConnected() {
		MediaCounters.counter = -1;
		MediaStatistics.resetReceivedCount();
		MediaStatistics.resetMissingCount();
	}

	/** Counts one arrived packet, and the packets skipped before it as missing. */
	public static synchronized void onPacketReceived(int sequence) {
		if (MediaCounters.counter >= 0 && sequence > MediaCounters.counter) {
			MediaStatistics.addMissing(sequence - MediaCounters.counter);
		}
		if (sequence >= MediaCounters.counter) {
			MediaCounters.counter = sequence + 1;
		}
		MediaStatistics.addReceived(1);
	}
}

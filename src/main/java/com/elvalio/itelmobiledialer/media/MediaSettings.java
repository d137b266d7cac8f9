package com.elvalio.itelmobiledialer.media;

/**
 * Voice path mode of the current call; 0 is the plain voice call.
 */
public final class MediaSettings {
	public static volatile int mode = 0;

	private MediaSettings() {
	}
}

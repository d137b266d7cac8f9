// Stand-in for the video media path: the codec that compresses the camera's preview frames for the far end.
package com.elvalio.stubs;

import java.util.zip.Deflater;

/**
 * Compresses NV21 preview frames of one size. Like a hardware encoder it serves one user at a
 * time: a new one is only made once the previous one is released.
 */
public final class VideoEncoder {
	private static VideoEncoder current;

	private final int frameLength;
	private final Deflater deflater = new Deflater(Deflater.BEST_SPEED);
	private final byte[] packet;
	private boolean running = true;
	private boolean released = false;

	private VideoEncoder(int width, int height) {
		// NV21 holds a full-size luma plane and a quarter-size interleaved chroma plane.
		frameLength = width * height * 3 / 2;
		packet = new byte[frameLength + 64];
	}

	/** An encoder for frames of width x height, or null while another one is still in use. */
	public static synchronized VideoEncoder create(int width, int height) {
		if (current != null) {
			return null;
		}
		current = new VideoEncoder(width, height);
		return current;
	}

	/** Compresses one frame and returns the length of the packet for the far end. */
	public synchronized int encode(byte[] frame) {
		if (!running) {
			throw new IllegalStateException("encoder is stopped");
		}
		if (frame.length != frameLength) {
			throw new IllegalArgumentException("frame of " + frame.length + " bytes, expected " + frameLength);
		}
		deflater.reset();
		deflater.setInput(frame);
		deflater.finish();
		return deflater.deflate(packet);
	}

	public synchronized void stop() {
		if (released) {
			throw new IllegalStateException("encoder is released");
		}
		running = false;
	}

	public void release() {
		synchronized (VideoEncoder.class) {
			if (current == this) {
				current = null;
			}
		}
		synchronized (this) {
			running = false;
			released = true;
			deflater.end();
		}
	}
}

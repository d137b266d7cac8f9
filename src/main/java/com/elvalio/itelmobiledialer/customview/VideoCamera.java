package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elvalio.stubs.VideoEncoder;

import java.io.IOException;

/**
 * The device camera of a video call: it previews on the local view and hands every preview frame
 * to the encoder. The app holds one camera at a time, so opening one releases the one held.
 */
public class VideoCamera implements Camera.PreviewCallback {
	private static Camera camera;
	private VideoEncoder encoder;

	/** The context is the application's; the camera itself is reached statically. */
	public VideoCamera(Context context) {
	}

	public static boolean isCameraOpen() {
		return camera != null;
	}

	/** Whether the device has a camera with this id (0 is the first, usually the back one). */
	public static boolean hasCamera(int id) {
		return id < Camera.getNumberOfCameras();
	}

	/** Releases the camera held, then opens camera id; false when there is none or it is busy. */
	public final boolean open(int id) {
		close();
		if (!hasCamera(id)) {
			return false;
		}
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e("VideoCamera", "Cannot open camera " + id, e);
			return false;
		}
		return true;
	}

	/** Sets the preview to width x height; false when the camera has no such preview size. */
	public final boolean setPreviewSize(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				if (size.width == width && size.height == height) {
					parameters.setPreviewSize(width, height);
					camera.setParameters(parameters);
					return true;
				}
			}
		} catch (RuntimeException e) {
			Log.e("VideoCamera", "Cannot set the preview size", e);
		}
		return false;
	}

	public final void setEncoder(VideoEncoder encoder) {
		this.encoder = encoder;
	}

	public final void setPreviewHolder(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
	}

	public final void startPreview() {
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	/** Stops the preview of the camera held; with none held there is nothing to stop. */
	public final void stopPreview() {
		if (camera == null) {
			return;
		}
		camera.setPreviewCallback(null);
		camera.stopPreview();
	}

	/** Releases the camera held, if any. */
	public final void close() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera previewCamera) {
		encoder.encode(data);
	}
}

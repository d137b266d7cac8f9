/*
 * Ties the local preview surface's lifecycle to camera capture and encoding. On creation it opens
 * a camera if none is open, builds an encoder through the activity, and hands the camera both the
 * encoder and the surface holder before starting the preview. Most failures in that path log and
 * finish the activity. On destruction it stops the preview, then stops and releases the encoder.
 * The state it works on is the activity's camera and encoder fields and the static cameraId.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.VideoCamera;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class EncodingSurfaceCallback implements SurfaceHolder.Callback {
	final VideoCallFrameActivity activity;
	
	EncodingSurfaceCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void surfaceChanged(final SurfaceHolder holder, int format,
			int width, int height) {
		Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
		// Keeps the local preview drawn above other surfaces whenever the surface's size or format
		// changes.
		VideoCallFrameActivity.localVideoView.setZOrderOnTop(true);
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		Log.i("encodingCallback", "surfaceCreated");

		// A camera that is still open is reused, so only the encoder is rebuilt for the new
		// surface.
		if (activity.camera == null || !VideoCamera.isCameraOpen()) {
			activity.camera = new VideoCamera(activity.getApplicationContext());

			// use camera 1 when it exists, otherwise camera 0 without switching
			if (VideoCamera.hasCamera(1)) {
				VideoCallFrameActivity.cameraId = 1;
			} else {
				VideoCallFrameActivity.cameraId = 0;
				final ImageView switchCamera = (ImageView) activity
						.findViewById(R.id.cameraSwitchButton);
				switchCamera.setVisibility(View.GONE);
			}
			// The camera is opened before the preview size is set; if either step fails, the
			// activity finishes without building an encoder.
			if (!activity.camera.open(VideoCallFrameActivity.cameraId)) {
				Log.e("Camera", "Failed to open camera");
				activity.finish();
				return;
			}
			if (!activity.camera.setPreviewSize(activity.videoWidth, activity.videoHeight)) {
				Log.e("Camera", "Failed to access camera");
				activity.finish();
				return;
			}
		}

		activity.encoder = activity.createEncoder();
		if (activity.encoder == null) {
			Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
			Toast.makeText(activity.getApplicationContext(),
					"Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");

			// The encoder and the preview holder are set before the preview starts.
			try {
				activity.camera.setEncoder(activity.encoder);
				activity.camera.setPreviewHolder(holder);
				activity.camera.startPreview();
			} catch (final Exception e) {
				e.printStackTrace();
				activity.finish();
			}
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
		try {
			if (activity.camera != null) {
				activity.camera.stopPreview();
			}

			if (activity.encoder != null) {
				activity.encoder.stop();
				activity.encoder.release();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			VideoCallFrameActivity.handleError(activity, "");
		}
	}
}

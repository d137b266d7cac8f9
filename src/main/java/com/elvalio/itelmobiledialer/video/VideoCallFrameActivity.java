package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.DtmfPadPanel;
import com.elvalio.itelmobiledialer.customview.VideoCamera;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.VideoEncoder;

/**
 * The screen of a video call, opened by the dialer side: the camera previews on the local view
 * while the encoder takes its frames for the far end. It closes when the call ends or is hung up.
 */
public class VideoCallFrameActivity extends Activity {
	static SurfaceView localVideoView;
	static int cameraId = 0;

	VideoCamera camera;
	VideoEncoder encoder;
	int videoWidth = 320;
	int videoHeight = 240;
	ImageView dtmfPadIcon;
	View dtmfPadButton;
	private DtmfPadPanel dtmfPad;
	private final BroadcastReceiver dialerReceiver = new VideoCallEndReceiver(this);

	/** Tells the user the video call failed, with text as the detail, and closes the screen. */
	static void handleError(VideoCallFrameActivity activity, String text) {
		Log.e("VideoCallFrameActivity", "Video error: " + text);
		Toast.makeText(activity.getApplicationContext(),
				activity.getString(R.string.video_call_failed, text), Toast.LENGTH_LONG).show();
		activity.finish();
	}

	/** An encoder for frames of the video size; null when the video path has none free. */
	VideoEncoder createEncoder() {
		return VideoEncoder.create(videoWidth, videoHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_callframe);
		localVideoView = (SurfaceView) findViewById(R.id.localVideoView);
		localVideoView.getHolder().addCallback(new EncodingSurfaceCallback(this));
		dtmfPadIcon = (ImageView) findViewById(R.id.dtmfPadIcon);
		dtmfPadButton = findViewById(R.id.dtmfPadButton);
		dtmfPad = (DtmfPadPanel) findViewById(R.id.dtmfPad);
		dtmfPad.setOnOpenListener(new DtmfCloseCallback(this));
		dtmfPad.setOnCloseListener(new TransparentResetCallback(this));
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		if (camera != null) {
			camera.close();
		}
		super.onDestroy();
	}

	final void sendDialerBroadcast(String name, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(name, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cameraSwitchButton:
				switchCamera();
			break;
			case R.id.dtmfPadButton:
				dtmfPad.toggle();
			break;
			case R.id.video_endcall_button:
				sendDialerBroadcast("from_call", "reject");
				finish();
			break;
			default:
			break;
		}
	}

	/** A key of the DTMF pad: its label is the digit sent to the call. */
	public void onDtmfKey(View v) {
		sendDialerBroadcast("send_dtmf", ((TextView) v).getText().toString());
	}

	// moves the preview to the other camera; the encoder keeps running on the same frame size
	private void switchCamera() {
		cameraId = (cameraId == 1) ? 0 : 1;
		camera.stopPreview();
		if (!camera.open(cameraId) || !camera.setPreviewSize(videoWidth, videoHeight)) {
			handleError(this, "camera " + cameraId);
			return;
		}
		try {
			camera.setPreviewHolder(localVideoView.getHolder());
			camera.startPreview();
		} catch (final Exception e) {
			handleError(this, e.toString());
		}
	}
}

/*
 * Robolectric tests that start VideoCallFrameActivity with fake cameras and drive it through the
 * surface, dialer broadcasts and its buttons. setUp clears the camera list and listens for what
 * the screen sends to the dialer. Each test then adds cameras and calls startVideoCall, which
 * builds the activity and raises its local surface. tearDown first destroys the surface if it is
 * still up, and only then pauses, stops and destroys the activity. startVideoCall must run in
 * every test, because tearDown uses controller.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.itelmobiledialer.customview.VideoCamera;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.VideoEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	/**
	 * One 320x240 preview frame at 12 bits per pixel: 320 * 240 * 3 / 2 = 115200 bytes, matching
	 * the preview width checked in the first test.
	 */
	private static final byte[] FRAME = new byte[320 * 240 * 3 / 2];

	private ActivityController<VideoCallFrameActivity> controller;
	private VideoCallFrameActivity activity;
	private boolean surfaceUp;
	/**
	 * Each extra received from the screen, as "key=value"; tests compare the whole list, such as
	 * "[send_dtmf=5]".
	 */
	private final List<String> commands = new ArrayList<String>();
	private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (String key : intent.getExtras().keySet()) {
				commands.add(key + "=" + intent.getStringExtra(key));
			}
		}
	};

	@Before
	public void setUp() {
		// Starts every test with no cameras, so cameraThatWontOpenClosesTheScreen, which adds
		// none, gets a camera that won't open.
		ShadowCamera.clearCameraInfo();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(commandReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	@After
	public void tearDown() {
		// the host takes the surface away before the screen goes
		if (surfaceUp) {
			surface(false);
		}
		controller.pause().stop().destroy();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(commandReceiver);
	}

	private static void addCameras(int count) {
		for (int id = 0; id < count; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Camera 0 faces back and every higher id faces front, so with two cameras the front
			// one has id 1.
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	// the dialer side opens the screen; the host then creates its local surface
	private VideoCallFrameActivity startVideoCall() {
		controller = Robolectric.buildActivity(VideoCallFrameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoCallFrameActivity.class)).setup();
		activity = controller.get();
		surface(true);
		return activity;
	}

	/**
	 * Calls every callback the activity registered on the fake holder of the static
	 * localVideoView, passing the view's holder. It records the state so tearDown knows whether a
	 * destroy is still owed.
	 */
	private void surface(boolean created) {
		SurfaceHolder holder = VideoCallFrameActivity.localVideoView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(VideoCallFrameActivity.localVideoView).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
		surfaceUp = created;
	}

	private static Camera openCamera() {
		// Reads VideoCamera's private static camera field; it stays null when no camera was
		// opened.
		return ReflectionHelpers.getStaticField(VideoCamera.class, "camera");
	}

	private static void fromDialer(String key) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		intent.putExtra(key, "");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
		// LocalBroadcastManager delivers through the main looper, so idling it makes the activity
		// react before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoCallPreviewsTheFrontCameraIntoTheEncoderUntilTheCallEnds() {
		addCameras(2);
		startVideoCall();

		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera camera = openCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(VideoCallFrameActivity.localVideoView.getHolder(), shadowOf(camera).getPreviewDisplay());
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
		assertNotNull(activity.encoder);
		shadowOf(camera).invokePreviewCallback(FRAME);

		// Arguments are format 0, width 240 and height 320, a portrait surface.
		shadowOf(VideoCallFrameActivity.localVideoView).getFakeSurfaceHolder().emitSurfaceChanged(0, 240, 320);
		assertTrue(VideoCallFrameActivity.localVideoView.isZOrderedOnTop());

		fromDialer("call_finish");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyCameraZeroIsUsedWithoutTheSwitch() {
		addCameras(1);
		startVideoCall();

		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(openCamera()).isPreviewing());
		assertEquals(View.GONE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cameraThatWontOpenClosesTheScreen() {
		startVideoCall();

		// No cameras were added, so nothing opened and no encoder was made.
		assertNull(openCamera());
		assertNull(activity.encoder);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noEncoderShowsTheMessageAndCloses() {
		addCameras(2);
		// Holds a 320x240 encoder while the screen starts, so the screen gets none of its own;
		// finally releases it even if the start throws.
		VideoEncoder busy = VideoEncoder.create(320, 240);
		try {
			startVideoCall();
		} finally {
			busy.release();
		}

		assertEquals("Video not available! Encoder is null.", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(openCamera()).isPreviewing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void surfaceDestroyedStopsPreviewAndEncoderAndAFailureThereCloses() {
		addCameras(2);
		startVideoCall();
		Camera camera = openCamera();
		VideoEncoder encoder = activity.encoder;

		surface(false);
		assertFalse(shadowOf(camera).isPreviewing());
		// the encoder was released, so the recreated surface gets a new one on the same camera
		surface(true);
		assertSame(camera, openCamera());
		assertTrue(shadowOf(camera).isPreviewing());
		assertNotNull(activity.encoder);
		// Identity check: a new encoder instance, not the released one.
		assertFalse(encoder == activity.encoder);
		assertFalse(activity.isFinishing());

		// the media path has already dropped the encoder: stopping it fails
		activity.encoder.release();
		surface(false);
		assertEquals("Video call failed. ", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dtmfPadShowsTheCloseStateWhileOpenAndSendsKeys() {
		addCameras(2);
		startVideoCall();
		View pad = activity.findViewById(R.id.dtmfPad);

		activity.dtmfPadButton.performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		// getCreatedFromResId names the resource a drawable was loaded from, so these lines check
		// the open-state images.
		assertEquals(R.drawable.ic_callframe_dtmfpad_close, shadowOf(activity.dtmfPadIcon.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_rec_pressed, shadowOf(activity.dtmfPadButton.getBackground()).getCreatedFromResId());

		// the "5" key, middle of the second row
		((ViewGroup) ((ViewGroup) pad).getChildAt(1)).getChildAt(1).performClick();
		// The key press broadcasts to commandReceiver, which runs only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[send_dtmf=5]", commands.toString());

		activity.dtmfPadButton.performClick();
		assertEquals(View.GONE, pad.getVisibility());
		// Closing replaces the icon and background with ColorDrawables of color 0, so the
		// open-state images are gone.
		assertEquals(0, ((ColorDrawable) activity.dtmfPadIcon.getDrawable()).getColor());
		assertEquals(0, ((ColorDrawable) activity.dtmfPadButton.getBackground()).getColor());
	}

	@Test
	public void cameraSwitchMovesThePreviewAndHangUpEndsTheCall() {
		addCameras(2);
		startVideoCall();
		Camera front = openCamera();

		activity.findViewById(R.id.cameraSwitchButton).performClick();
		Camera back = openCamera();
		// The switch goes from front (id 1) to back (id 0), releasing the front camera first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		assertTrue(shadowOf(back).isPreviewing());
		assertSame(VideoCallFrameActivity.localVideoView.getHolder(), shadowOf(back).getPreviewDisplay());
		shadowOf(back).invokePreviewCallback(FRAME);

		activity.findViewById(R.id.video_endcall_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hang-up tells the dialer from_call=reject before the screen finishes.
		assertEquals("[from_call=reject]", commands.toString());
		assertTrue(activity.isFinishing());
	}
}

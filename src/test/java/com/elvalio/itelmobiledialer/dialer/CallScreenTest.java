/*
 * Tests CallFrameGUIActivity on its own, with the test class acting as the dialer side. A receiver
 * on the dialer GUI action records each command the screen sends, as key=value, in sent.
 * fromDialer broadcasts status, duration and rate updates on the action the screen listens to.
 * Every helper idles the main looper after acting, so broadcasts and posted work are delivered
 * before the assertions run. open() starts the screen in the "incoming" or "outgoing" state for a
 * fixed number; closeScreen removes the receiver and destroys the screen unless the test already
 * did.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.media.CallMedia;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	// every command the screen sends to the dialer side, as key=value
	private final List<String> sent = new ArrayList<String>();
	private final BroadcastReceiver dialerSide = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each extra of a command becomes its own entry, read as a string, so a command with
			// one extra adds exactly one entry.
			for (String key : intent.getExtras().keySet()) {
				sent.add(key + "=" + intent.getStringExtra(key));
			}
		}
	};
	private ActivityController<CallFrameGUIActivity> controller;
	private CallFrameGUIActivity screen;

	@Before
	public void listenAsDialer() {
		LocalBroadcastManager.getInstance(app).registerReceiver(dialerSide, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	// LocalBroadcastManager outlives a test: take this test's receivers off it
	@After
	public void closeScreen() {
		LocalBroadcastManager.getInstance(app).unregisterReceiver(dialerSide);
		// Some tests destroy the screen themselves; this check keeps the controller from
		// destroying it a second time.
		if (!screen.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private void open(String state) {
		// "from_dialer" selects the screen's starting state, and "number" is the number shown and
		// looked up.
		Intent intent = new Intent(app, CallFrameGUIActivity.class).putExtra("from_dialer", state).putExtra("number", "0611223344");
		controller = Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup();
		screen = controller.get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fromDialer(String key, String value) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra(key, value));
		idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private void toggle(int id) {
		((ToggleButton) screen.findViewById(id)).setChecked(true);
		idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return screen.findViewById(id).getVisibility();
	}

	private void assertFinishesAfter200ms() {
		// Calling idleFor(199) and then idleFor(1) pins the close delay to exactly 200 ms after
		// the end: the screen is still open at 199 ms and finishing at 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void incomingCallIsAcceptedOrDeclined() {
		open("incoming");
		assertEquals("Incoming call", text(R.id.statustview));
		assertEquals("0611223344", text(R.id.numtview));
		// No contact matches the number, so the name reads Unknown.
		assertEquals("Unknown", text(R.id.nametview));
		assertEquals(View.VISIBLE, visibility(R.id.accept_decline_button_space));
		click(R.id.accept_button);
		// Accept sends one command and keeps the screen open; decline sends reject and then closes
		// it.
		assertEquals("[from_call=accept]", sent.toString());
		click(R.id.decline_button);
		assertEquals("from_call=reject", sent.get(1));
		assertFinishesAfter200ms();
	}

	@Test
	public void outgoingCallFollowsTheDialerAndEnds() {
		open("outgoing");
		assertEquals("Calling…", text(R.id.statustview));
		assertEquals(View.VISIBLE, visibility(R.id.endcall_button_space));
		fromDialer("display_status", "Connected");
		assertEquals("Connected", text(R.id.statustview));
		assertEquals(View.INVISIBLE, visibility(R.id.accept_decline_button_space));
		assertEquals(View.VISIBLE, visibility(R.id.quality_bar));
		// the speaker state is applied again once the call is through
		assertEquals("[from_call=stop_speaker]", sent.toString());
		fromDialer("display_duration", "00:01");
		assertEquals("00:01", text(R.id.timertview));
		// The cost line stays hidden until the first rate_text arrives.
		assertEquals(View.INVISIBLE, visibility(R.id.callcosttext));
		fromDialer("rate_text", "0.12 USD");
		assertEquals(View.VISIBLE, visibility(R.id.callcosttext));
		assertEquals("0.12 USD", text(R.id.callcosttext));
		click(R.id.endcall_button);
		// Ending an outgoing call sends the same reject command as declining an incoming one.
		assertEquals("from_call=reject", sent.get(1));
		assertFinishesAfter200ms();
	}

	@Test
	public void callEndFromTheDialerClosesTheScreen() {
		open("outgoing");
		fromDialer("display_status", "Call ended");
		assertEquals(View.INVISIBLE, visibility(R.id.quality_bar));
		assertFinishesAfter200ms();
	}

	@Test
	public void muteSpeakerAndHoldSendTheirCommandsButDialPadDoesNotHold() {
		open("outgoing");
		toggle(R.id.mute_button);
		toggle(R.id.speaker_button);
		toggle(R.id.hold_button);
		// Commands arrive in the order the buttons were toggled.
		assertEquals("[from_call=start_mute, from_call=start_speaker, from_call=start_hold]", sent.toString());
		sent.clear();
		assertEquals(View.GONE, visibility(R.id.dialpad));
		toggle(R.id.dial_pad_button);
		assertEquals(View.VISIBLE, visibility(R.id.dialpad));
		// The dial pad button only shows the pad and sends no command, unlike the three toggles
		// above.
		assertTrue(sent.isEmpty());
		// leaving the screen switches speaker and mute off again
		controller.pause().stop().destroy();
		idle();
		// Speaker is switched off before mute.
		assertEquals("[from_call=stop_speaker, from_call=stop_mute]", sent.toString());
	}

	@Test
	public void padKeysSendDtmfAppendTheDigitAndPlayItsTone() {
		open("outgoing");
		toggle(R.id.dial_pad_button);
		click(R.id.cp_five);
		click(R.id.cp_hash);
		click(R.id.cp_star);
		// The digit and the # and * characters are sent unchanged, one command per key.
		assertEquals("[send_dtmf=5, send_dtmf=#, send_dtmf=*]", sent.toString());
		assertEquals("5#*", text(R.id.enternumber));
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		assertEquals(3, tones.size());
		assertEquals(ToneGenerator.TONE_DTMF_5, tones.get(0).type());
		// # plays TONE_DTMF_P and * plays TONE_DTMF_S.
		assertEquals(ToneGenerator.TONE_DTMF_P, tones.get(1).type());
		assertEquals(ToneGenerator.TONE_DTMF_S, tones.get(2).type());
	}

	@Test
	public void gainBarsSetStunGainsAndHighlightTheirLevel() {
		open("outgoing");
		click(R.id.sound_control_button);
		assertEquals(View.VISIBLE, visibility(R.id.sound_control_panel));
		SeekBar in = (SeekBar) screen.findViewById(R.id.in_control);
		in.setProgress(4);
		// Progress is zero-based: progress 6 sets gain 7 and colours label 7 green, while label 5,
		// lit by progress 4, goes back to white.
		in.setProgress(6);
		assertEquals(7, SIPProvider.getStunInfo().terVoiceGain);
		assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.in_control_5)).getCurrentTextColor());
		assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.in_control_7)).getCurrentTextColor());
		((SeekBar) screen.findViewById(R.id.out_control)).setProgress(9);
		// Progress 9 on the outgoing bar sets gain 10.
		assertEquals(10, SIPProvider.getStunInfo().orgVoiceGain);
		assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.out_control_10)).getCurrentTextColor());
		click(R.id.close_button);
		assertEquals(View.GONE, visibility(R.id.sound_control_panel));
	}

	@Test
	public void linkQualityIsRatedOnTheSixthDurationChange() {
		open("outgoing");
		fromDialer("display_status", "Connected");
		// 100 packets arrive, 150 are skipped: 150 / 5 = 30 is medium
		for (int sequence = 0; sequence < 50; sequence++) {
			CallMedia.onPacketReceived(sequence);
		}
		for (int sequence = 200; sequence < 250; sequence++) {
			CallMedia.onPacketReceived(sequence);
		}
		// Each value is sent twice; only a changed value counts, so these ten broadcasts are five
		// changes and no rating appears yet.
		for (int second = 1; second <= 5; second++) {
			fromDialer("display_duration", "00:0" + second);
			fromDialer("display_duration", "00:0" + second);
		}
		assertEquals("", text(R.id.link_quality));
		fromDialer("display_duration", "00:06");
		assertEquals("Medium", text(R.id.link_quality));
		// nothing arrived since that reading: the next one, five changes on, is a network error
		for (int second = 7; second <= 11; second++) {
			// The strings "00:7" to "00:11" are five more changes, ending on the eleventh.
			fromDialer("display_duration", "00:" + second);
		}
		assertEquals("Network error", text(R.id.link_quality));
	}

	@Test
	public void bluetoothIsRequestedAndRoutedToTheHeadset() throws Exception {
		// The Bluetooth adapter starts disabled, so opening the screen starts a request to enable
		// it.
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		open("outgoing");
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// no headset connected yet: the user is sent to the Bluetooth settings
		adapter.setEnabled(true);
		// The headset proxy has no connected devices yet.
		adapter.setProfileProxy(BluetoothProfile.HEADSET, headset);
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(sent.isEmpty());
		// back from the settings with one headset connected: the call goes to it
		shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		adapter.setProfileProxy(BluetoothProfile.HEADSET, headset);
		// On resume the screen checks the headset again, finds the connected device and sends
		// start_bluetooth.
		controller.pause().resume();
		idle();
		assertEquals("[from_call=start_bluetooth]", sent.toString());
	}

	@Test
	public void proximityHidesTheScreenWhileNear() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// The sensor must be added before the screen opens, so the screen can register a listener
		// on it.
		shadowOf(sensors).addSensor(proximity);
		open("outgoing");
		View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A reading of 0 counts as near and hides the content; 5 counts as far and shows it again.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		assertEquals(View.INVISIBLE, content.getVisibility());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).build());
		assertEquals(View.VISIBLE, content.getVisibility());
	}
}

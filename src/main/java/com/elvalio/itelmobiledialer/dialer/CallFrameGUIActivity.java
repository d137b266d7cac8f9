/*
 * Runs the in-call screen for one call: it shows the caller's name, number and photo, an
 * accept/decline or end-call panel, toggles for mute, speaker, hold and dial pad, and two gain
 * sliders. User actions never touch audio directly. Each one becomes a local broadcast that
 * carries a single string extra. Dialer updates arrive through a receiver that is registered in
 * onCreate and unregistered in onDestroy. Static helpers take the activity as a parameter and
 * change its views and fields. A proximity sensor hides the layout while it reads zero, and a
 * dim-screen wake lock is held from onCreate until onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener  {

	private int state=1;
	private final boolean pendingFlag=false;
	
	BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice btDevice = null;
	BluetoothHeadset bluetoothHeadset;
	private BluetoothProfile.ServiceListener btListener;
	/**
	 * Whether the gain panel is shown. onClick flips it after switching the panel and button
	 * image, so it must start matching the panel's initial state in the layout.
	 */
	private boolean soundControlVisible = false;
	private ImageView soundControlButton;
	private TextView enterNumberText;
    private TextView nameText;
	private TextView numberText;

	private ToggleButton muteButton;
	private ToggleButton speakerButton;
	private ToggleButton dialPadButton;
	private ToggleButton holdButton;
	/**
	 * Static, so the value outlives any one activity instance; onCreate resets it to false for
	 * each new call screen.
	 */
	public  volatile static boolean speakerOn=false;
	
	/**
	 * Resource names of the currently highlighted mic and speaker gain labels, starting at level
	 * 1. resetGainLabel reads them and highlightGainLabel overwrites them.
	 */
	String inControlId="in_control_1";
	String outControlId="out_control_1";

	PowerManager.WakeLock wakeLock;
	
	private Handler handler;
	TextView statusText;
	TextView timerText;
	TextView callCostText;

	private LinearLayout muteButtonBack;
	private LinearLayout speakerButtonBack;
	private LinearLayout dialPadButtonBack;
	private LinearLayout holdButtonBack;

	private LinearLayout endCallButtonSpace;
	private LinearLayout acceptDeclineButtonSpace;

	private ImageView contactImage;
	RelativeLayout dialPad;
	LinearLayout qualityBar;
	ImageView linkQualityImage;
	TextView linkQualityText;
	
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Captured in onCreate before any setVolumeControlStream call, then restored in onDestroy so
	 * the volume keys go back to their previous stream.
	 */
	private int savedVolumeStream;
	com.elvalio.itelmobiledialer.util.DtmfPlayer dtmfPlayer;
	int durationUpdateCount=0;
	private final int holdTimeout=5;
	
	private SeekBar inControlSeekBar;
    private SeekBar outControlSeekBar;
	/**
	 * Requires handler, which onCreate creates. The quality bar hides at once and
	 * CallFrameFinishRunnable runs 200 ms later on the same handler.
	 */
	final void hideQualityBarDelayed()
	{
		qualityBar.setVisibility(View.INVISIBLE);
		handler.postDelayed(new CallFrameFinishRunnable(this), 200);
	}
	
	/**
	 * Built at field initialisation with this activity; onCreate registers it only for the
	 * dialer's broadcast action.
	 */
	private BroadcastReceiver dialerReceiver = new CallStatusReceiver(this);
	
	int connectedHeadsetCount=0;
	int micGainLevel;
	int speakerGainLevel;

	// resets the colour of the currently highlighted gain level label
	static void resetGainLabel(CallFrameGUIActivity activity, SeekBar seekBar) {
		String labelId;
		if (seekBar.getId() == R.id.in_control) {
			labelId = activity.inControlId;
		} else {
			labelId = activity.outControlId;
		}
		if (labelId != null) {
			((TextView) activity.findViewById(activity.getResources().getIdentifier(labelId, "id", activity.getPackageName())))
					.setTextColor(Color.WHITE);
		}
	}

	// remembers and highlights the gain level label for the given level
	static void highlightGainLabel(CallFrameGUIActivity activity, SeekBar seekBar, int level) {
		String labelId;
		if (seekBar.getId() == R.id.in_control) {
			labelId = "in_control_" + level;
			activity.inControlId = labelId;
		} else {
			labelId = "out_control_" + level;
			activity.outControlId = labelId;
		}
		((TextView) activity.findViewById(activity.getResources().getIdentifier(labelId, "id", activity.getPackageName())))
				.setTextColor(Color.GREEN);
	}

	/**
	 * Broadcasts the request first and then records the new state in the static speakerOn flag.
	 */
	static void setSpeaker(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			activity.sendDialerBroadcast("from_call", "start_speaker");
			speakerOn = true;
		} else {
			activity.sendDialerBroadcast("from_call", "stop_speaker");
			speakerOn = false;
		}
	}
	
	/**
	 * Each request is one intent on a fixed action with a single name/value extra, delivered
	 * through LocalBroadcastManager and so only inside this app's process.
	 */
	final void sendDialerBroadcast(String name, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(name, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}	
	private void acceptCall() {
		sendDialerBroadcast("from_call","accept");
	}

	static void setMute(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			activity.sendDialerBroadcast("from_call", "start_mute");
		} else {
			activity.sendDialerBroadcast("from_call", "stop_mute");
		}
	}

	/**
	 * Besides telling the dialer to reject or hang up, this hides the quality bar and schedules
	 * the finishing runnable.
	 */
	private void rejectCall() {
		sendDialerBroadcast("from_call","reject");
		hideQualityBarDelayed();
	}

	// shows the link quality from the share of missing packets
	static void updateLinkQuality(CallFrameGUIActivity activity) {
		// With nothing received, the counters are not reset, so missing packets keep adding up
		// until a later call sees received data.
		if (com.elvalio.itelmobiledialer.media.MediaStatistics.getReceivedCount() == 0) {
			activity.linkQualityText.setText(activity.getString(R.string.quality_network_error));
			activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			int missingPercent = com.elvalio.itelmobiledialer.media.MediaStatistics.getMissingCount() / 5;
			// Both counters are cleared after reading, so each call measures only the interval
			// since the previous one.
			com.elvalio.itelmobiledialer.media.MediaStatistics.resetMissingCount();
			com.elvalio.itelmobiledialer.media.MediaStatistics.resetReceivedCount();
			Log.i("CallQuality", "missing % is " + missingPercent);
			if (missingPercent <= 20) {
				activity.linkQualityText.setText(activity.getString(R.string.quality_good));
				activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
			} else if (missingPercent <= 40) {
				activity.linkQualityText.setText(activity.getString(R.string.quality_medium));
				activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
			} else {
				activity.linkQualityText.setText(activity.getString(R.string.quality_poor));
				activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
			}
		}
	}

	/**
	 * Shows a short toast before sending the hold or resume request.
	 */
	static void setHold(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity, "call paused", Toast.LENGTH_SHORT).show();
			activity.sendDialerBroadcast("from_call", "start_hold");
		} else {
			Toast.makeText(activity, "call resumed", Toast.LENGTH_SHORT).show();
			activity.sendDialerBroadcast("from_call", "stop_hold");
		}
	}
	
	/**
	 * Routes the volume keys to the voice-call stream and swaps the accept/decline panel for the
	 * end-call panel.
	 */
	final void showEndCallLayout ()
	{
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		CallFrameGUIActivity.this.findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
		CallFrameGUIActivity.this.findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}

	/**
	 * GONE removes the dial pad from layout entirely, rather than leaving its space empty as
	 * INVISIBLE would.
	 */
	static void setDialPadVisible(CallFrameGUIActivity activity, boolean visible) {
		if (visible) {
			activity.dialPad.setVisibility(View.VISIBLE);
		} else {
			activity.dialPad.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a flag that only the next onResume reads and then clears.
	 */
	static void markBluetoothResumePending(CallFrameGUIActivity activity) {
		activity.bluetoothResumePending = true;
	}
	
	private ViewGroup soundControlPanel;

	/**
	 * Dispatches by view id. The end-call and decline buttons both lead to rejectCall, and unknown
	 * ids are ignored.
	 */
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch(viewId)
		{
			case R.id.endcall_button:
				rejectCall();
			break;
			case R.id.accept_button:
				acceptCall();
			break;
			case R.id.decline_button:
				rejectCall();
			break;
			case R.id.sound_control_button:
			// The open button and the panel's close button share one toggle, so either one
			// switches the panel's visibility.
			case R.id.close_button:
				//toggle gain control view
				if (soundControlVisible)
				{
					soundControlButton.setImageResource(R.drawable.gain_off);
					soundControlPanel.setVisibility(View.GONE);
				}
				else
				{
					soundControlButton.setImageResource(R.drawable.gain_on);
					soundControlPanel.setVisibility(View.VISIBLE);
				}
				soundControlVisible = !soundControlVisible;
			break;
			
			
			
				// Each dial key does three things: it sends the character as a DTMF request,
				// appends it to the entered-number text, and plays a local tone. The tone index
				// equals the digit for 0 to 9.
				case R.id.cp_one:
					sendDialerBroadcast("send_dtmf", "1");
					enterNumberText.setText(enterNumberText.getText().toString()+"1");
					dtmfPlayer.playTone(1);
				break;
				case R.id.cp_two:
					sendDialerBroadcast("send_dtmf", "2");
					enterNumberText.setText(enterNumberText.getText().toString()+"2");
					dtmfPlayer.playTone(2);
				break;
				case R.id.cp_three:
					sendDialerBroadcast("send_dtmf", "3");
					enterNumberText.setText(enterNumberText.getText().toString()+"3");
					dtmfPlayer.playTone(3);
				break;
				case R.id.cp_four:
					sendDialerBroadcast("send_dtmf", "4");
					enterNumberText.setText(enterNumberText.getText().toString()+"4");
					dtmfPlayer.playTone(4);
				break;
				case R.id.cp_five:
					sendDialerBroadcast("send_dtmf", "5");
					enterNumberText.setText(enterNumberText.getText().toString()+"5");
					dtmfPlayer.playTone(5);
				break;
				case R.id.cp_six:
					sendDialerBroadcast("send_dtmf", "6");
					enterNumberText.setText(enterNumberText.getText().toString()+"6");
					dtmfPlayer.playTone(6);
				break;
				case R.id.cp_seven:
					sendDialerBroadcast("send_dtmf", "7");
					enterNumberText.setText(enterNumberText.getText().toString()+"7");
					dtmfPlayer.playTone(7);
				break;
				case R.id.cp_eight:
					sendDialerBroadcast("send_dtmf", "8");
					enterNumberText.setText(enterNumberText.getText().toString()+"8");
					dtmfPlayer.playTone(8);
				break;
				case R.id.cp_nine:
					sendDialerBroadcast("send_dtmf", "9");
					enterNumberText.setText(enterNumberText.getText().toString()+"9");
					dtmfPlayer.playTone(9);
				break;
				
				// Star and hash use tone indexes 10 and 11.
				case R.id.cp_star:
					sendDialerBroadcast("send_dtmf", "*");
					enterNumberText.setText(enterNumberText.getText().toString()+"*");
					dtmfPlayer.playTone(10);
				break;
				case R.id.cp_zero:
					sendDialerBroadcast("send_dtmf", "0");
					enterNumberText.setText(enterNumberText.getText().toString()+"0");
					dtmfPlayer.playTone(0);
				break;
				case R.id.cp_hash:
					sendDialerBroadcast("send_dtmf", "#");
					enterNumberText.setText(enterNumberText.getText().toString()+"#");
					dtmfPlayer.playTone(11);
				break;
			default:
			break;
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static and per-call counters are reset here so values from a previous call screen do not
		// carry over.
		speakerOn=false;
		durationUpdateCount=0;
		// Shared media counter and mode are zeroed at the start of every call screen.
		com.elvalio.itelmobiledialer.media.MediaCounters.counter = 0;
		com.elvalio.itelmobiledialer.media.MediaSettings.mode = 0;
		// Must come before showEndCallLayout or the incoming branch change the stream, otherwise
		// the saved value would not be the original.
		savedVolumeStream = getVolumeControlStream();
		setContentView(R.layout.callframe_oneexpress2);
		
		// Created on the main thread. It runs the delayed finish runnable and delivers proximity
		// sensor events.
		handler = new Handler();
		 
		qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
		qualityBar.setVisibility (View.INVISIBLE);
		linkQualityText = (TextView) findViewById(R.id.link_quality);
		linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);
		
		soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
		
		soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);
		endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
		acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);
		statusText = (TextView) findViewById (R.id.statustview);
		timerText = (TextView) findViewById(R.id.timertview);
		numberText = (TextView) findViewById(R.id.numtview);
		nameText = (TextView) findViewById(R.id.nametview);
		enterNumberText = (TextView) findViewById(R.id.enternumber);
		callCostText = (TextView) findViewById(R.id.callcosttext);
		contactImage = (ImageView) findViewById(R.id.contact_image);
		dialPad = (RelativeLayout) findViewById(R.id.dialpad);
		muteButton = (ToggleButton) findViewById(R.id.mute_button);
		muteButton.setOnCheckedChangeListener(new CallFrameToggleListener(this));
		speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
		speakerButton.setOnCheckedChangeListener(new CallFrameSwitchListener(this));
		holdButton = (ToggleButton) findViewById(R.id.hold_button);
		holdButton.setOnCheckedChangeListener(new CallFrameHoldListener(this));
		dialPadButton = (ToggleButton) findViewById(R.id.dial_pad_button);
		dialPadButton.setOnCheckedChangeListener(new DialPadToggleListener(this));
		muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
		speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
		dialPadButtonBack = (LinearLayout) findViewById(R.id.dialpad_callframe_button_back);
		holdButtonBack = (LinearLayout) findViewById(R.id.hold_button_back);
		
		inControlSeekBar = (SeekBar) findViewById(R.id.in_control);
		inControlSeekBar.setOnSeekBarChangeListener(new CallFrameMicGainSeekListener(this));
        outControlSeekBar = (SeekBar)findViewById(R.id.out_control);
        outControlSeekBar.setOnSeekBarChangeListener(new CallFrameSpeakerGainSeekListener(this));
		
		// Below API 11 both branches show mute and hide the speaker toggle and its background;
		// from API 11 both toggles are shown.
		int android_version = (Build.VERSION.SDK_INT);
		if(android_version<9){
			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			
		}else if(android_version<11 && android_version>=9){
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			
			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			
		}else{
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.VISIBLE);
			
			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.VISIBLE);
		}
		
		// Created before any dial key can be pressed, since onClick plays tones through it.
		dtmfPlayer = new com.elvalio.itelmobiledialer.util.DtmfPlayer();
	
		//bluetooth
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Whenever an adapter exists, the user is asked to enable Bluetooth; onActivityResult
		// handles the answer under BLUETOOTH_REQUEST.
		if (bluetoothAdapter != null) {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_REQUEST);
		}

		// These defaults stand when the from_dialer extra is missing or is neither "incoming" nor
		// "outgoing".
		acceptDeclineButtonSpace.setVisibility (View.VISIBLE);
		endCallButtonSpace.setVisibility (View.GONE);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		
		String fromDialerState = getIntent().getStringExtra("from_dialer");
		if (fromDialerState != null) {
			if (fromDialerState.compareTo("incoming") == 0) {
				//accept/decline panel
				statusText.setText(getString(R.string.incoming_call));
				// Incoming calls route the volume keys to the ringer stream until
				// showEndCallLayout switches to the voice-call stream.
				setVolumeControlStream(AudioManager.STREAM_RING);
				this.findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
				this.findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
			} else if (fromDialerState.compareTo("outgoing") == 0) {
				statusText.setText(getString(R.string.calling));
				showEndCallLayout(); 
			}
		}
		
		callCostText.setVisibility(View.INVISIBLE);
		String phoneNumber = getIntent().getStringExtra("number");
		numberText.setText(phoneNumber);
		
		// Falls back to the localized unknown label when no contact name is found.
		String name = com.elvalio.itelmobiledialer.util.ContactHelper.getDisplayName(this, phoneNumber);
		if (name == null)
		{
			name = getString(R.string.unknown);
		}
		nameText.setText(name);
		
		// The contact bitmap is preferred, then a photo URI; if neither exists, the image keeps
		// whatever the layout set.
		Bitmap bm = com.elvalio.itelmobiledialer.util.ContactHelper.getPhotoBitmap(this, phoneNumber);
		if (bm == null)
		{
			Uri uri = com.elvalio.itelmobiledialer.util.ContactHelper.getPhotoUri(this, phoneNumber);
			if (uri != null)
			{
				contactImage.setImageURI(uri);
			}
		}
		else
		{
			contactImage.setImageBitmap(bm);
		}
		
		// wake the screen for the call
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Any exception while creating the wake lock leaves wakeLock null, and the later null
		// checks then skip acquire and release.
		try {
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
		}
		catch (Exception e){}
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		// When the call was already accepted from a dialogue, the accept request goes out at once
		// without showing the accept button.
		if (getIntent().getBooleanExtra("fromDialogue", false)) {
			// call already accepted from a dialogue
			acceptCall();
		}
		
		// Passing the handler makes sensor events arrive on that handler's thread.
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
		
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		
		// Lets the call screen appear over the lock screen, turn the display on, and stay on while
		// the activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Reports user activity so the screen's inactivity timer restarts when the call screen
		// opens.
		powerManager.userActivity(SystemClock.uptimeMillis(), true /* noChangeLights */);
	}

	@Override
	protected void onDestroy() {
		setVolumeControlStream(savedVolumeStream);
	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		// A checked speaker or mute toggle is switched off through the dialer, so neither state
		// stays on after the screen closes.
		if (speakerButton.isChecked()) {
			sendDialerBroadcast("from_call", "stop_speaker");
		} 
		if (muteButton.isChecked()) {
			sendDialerBroadcast("from_call", "stop_mute");
		}

		sensorManager.unregisterListener(this);
		// Released only when held, since onCreate may have failed to create or acquire the lock.
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
		
		super.onDestroy();
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Maps the key code to a dial character through the device's key map. Digits, star, hash
		// and delete are consumed without action, so default key handling never sees them. Call
		// and end-call keys accept or reject, and any other key returns false.
		int deviceId = event.getDeviceId();
		char number = KeyCharacterMap.load(deviceId).getNumber(keyCode);
		
		if ( ((number >='0' && number <='9')) || number == '#' || number == '*' || keyCode == KeyEvent.KEYCODE_DEL)
		{
			// dial pad keys are consumed
		}
		else if (keyCode == KeyEvent.KEYCODE_CALL)
		{
			acceptCall();
		}
		else if (keyCode == KeyEvent.KEYCODE_ENDCALL)
		{
			rejectCall();
		}
		else
		{
			return false;
		}
		return true;
	}
	/**
	 * Request code that matches the Bluetooth enable prompt to its result.
	 */
	private static final int BLUETOOTH_REQUEST=100; 
    /**
     * Set by markBluetoothResumePending and cleared by the next onResume, whatever that resume
     * does.
     */
    boolean bluetoothResumePending=false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than OK does nothing. If the adapter is still off after OK, the enable
		// prompt is shown again.
		if (requestCode == BLUETOOTH_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (!bluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, BLUETOOTH_REQUEST);
				}
				else
				{
					// From API 11 the headset profile proxy is requested and
					// BluetoothHeadsetConnectListener receives it; older versions just announce
					// Bluetooth and ask the dialer to start it.
					if (android.os.Build.VERSION.SDK_INT >= 11)
					{
						btListener = new BluetoothHeadsetConnectListener(this);
						bluetoothAdapter.getProfileProxy(this, btListener, BluetoothProfile.HEADSET);
					}
					else
					{
						Toast.makeText(this, getString(R.string.bluetooth_on), 3000).show();
						sendDialerBroadcast ("from_call", "start_bluetooth");
					}
				}
			}
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// Tells the lifecycle tracker that this activity is in the foreground.
		com.elvalio.itelmobiledialer.util.ActivityLifecycleTracker.activityResumed();
        //check for pending operations
        if(bluetoothResumePending && (Build.VERSION.SDK_INT>=11) && bluetoothAdapter.isEnabled()){
        		// A pending request is acted on only on API 11 or later with the adapter enabled;
        		// it uses BluetoothConnectListener rather than the listener used in
        		// onActivityResult.
        		btListener = new BluetoothConnectListener(this);
        		bluetoothAdapter.getProfileProxy(this, btListener, BluetoothProfile.HEADSET);
        }else if(bluetoothResumePending){
        	bluetoothAdapter.isEnabled();
		}
		bluetoothResumePending=false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
    
    @Override
	public void onSensorChanged(SensorEvent event) {
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams mParams = this.getWindow().getAttributes();
		// The first child of the content frame is the root of the inflated call layout, so hiding
		// it blanks everything this activity drew.
		View mDecorView = ((ViewGroup)mWindow.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		// A reading above zero counts as far and shows the layout; a reading of zero, for example
		// a face over the sensor, hides it and sets the fullscreen flag.
		if (event.values[0] > 0.0d) {
			mParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mDecorView.setVisibility(View.VISIBLE);
		}
		else
		{
			mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mDecorView.setVisibility(View.INVISIBLE);
		}
		// Changing the flags on the copy has no effect until the attributes are written back to
		// the window.
		mWindow.setAttributes(mParams);
				
	}
}

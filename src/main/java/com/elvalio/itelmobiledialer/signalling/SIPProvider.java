package com.elvalio.itelmobiledialer.signalling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.CallMedia;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.stubs.OperatorServer;

/**
 * The dialer side: carries out the commands the screens send on the dialer GUI intent, talks to the
 * operator's server and reports back to the screens.
 */
public final class SIPProvider extends BroadcastReceiver implements OperatorServer.Listener {

	public static volatile boolean registered = false;
	/** Prefix of the keys of the updates to the main dialer. */
	static final String MESSAGE = "com.elvalio.itelmobiledialer.message.";

	private static SIPProvider instance;
	private static final StunInfo stunInfo = new StunInfo();

	public boolean IM = true;
	public boolean FILE_TRANSFER = true;
	public String profilePictureBaseUrl = "";

	Context context;
	/** Messages and groups; it receives what the IM server hands this user. */
	final MessagingEngine messaging = new MessagingEngine(this);
	final Handler handler = new Handler(Looper.getMainLooper());
	/** The number of the call in progress, null when there is none. */
	String callNumber;
	/** Call log type of the call in progress: 0 outgoing, 1 incoming, 3 callthrough; 2 once an incoming call is missed. */
	int callType;
	boolean callConnected;
	/** The call in progress carries video, shown once it is connected. */
	boolean videoCall;
	boolean onHold;
	long callStart;
	int callSeconds;
	private final Runnable callTicker = new Runnable() {
		@Override
		public void run() {
			if (!onHold) {
				callSeconds++;
				sendCallStatus("display_duration", formatSeconds(callSeconds));
				// incoming calls are free
				sendCallStatus("rate_text", String.format("%.2f", callType == 1 ? 0 : Math.ceil(callSeconds / 60.0) * OperatorServer.getInstance().getRatePerMinute()));
			}
			handler.postDelayed(this, 1000);
		}
	};

	public static synchronized SIPProvider getInstance() {
		if (instance == null) {
			instance = new SIPProvider();
		}
		return instance;
	}

	public static StunInfo getStunInfo() {
		return stunInfo;
	}

	/** Listens for the screens' commands and registers with the operator. */
	public void start(Context context) {
		if (this.context != context.getApplicationContext()) {
			this.context = context.getApplicationContext();
			LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
			LocalBroadcastManager.getInstance(this.context).registerReceiver(this,
					new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		}
		register();
	}

	/** Registers with the operator under the saved account and tells the dialer the outcome. */
	private void register() {
		SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		OperatorServer server = OperatorServer.getInstance();
		registered = server.register(prefs.getString("username", ""), prefs.getString("password", ""), this);
		String status = context.getString(registered ? R.string.registered : R.string.dialer_not_registered);
		sendDialerMessage(MESSAGE + "update_registration_image", registered);
		sendDialerMessage(MESSAGE + "update_display_status", status);
		sendDialerMessage(MESSAGE + "enable_call_button", registered);
		// and to an open chat
		Intent chat = new Intent("com.elvalio.itelmobiledialer.messageintent");
		chat.putExtra("registered", registered);
		chat.putExtra("statustext", status);
		LocalBroadcastManager.getInstance(context).sendBroadcast(chat);
		if (registered) {
			stunInfo.operatorWebsite.clear();
			stunInfo.operatorWebsite.addAll(server.getWebsites());
			sendDialerMessage(MESSAGE + "update_operator_name", server.getOperatorName());
			sendDialerMessage(MESSAGE + "update_operator_website", "");
			sendDialerMessage(MESSAGE + "update_balance", String.format("%.2f", server.getBalance()));
			// the contacts' presence comes back for the user's own
			PresenceUpdater.changeStatus(context);
		}
	}

	/** Places a call from the dialer; mode 14 calls through the operator's access number. */
	public void makeCall(String number, int mode) {
		if (!registered || callNumber != null) {
			return;
		}
		if (!OperatorServer.getInstance().placeCall(number)) {
			sendDialerMessage(MESSAGE + "update_info", context.getString(R.string.call_failed));
			return;
		}
		callNumber = number;
		callType = mode == 14 ? 3 : 0;
		videoCall = false;
		openCallScreen(number, "outgoing");
		sendDialerMessage(MESSAGE + "reset_text", "");
	}

	@Override
	public void onIncomingCall(final String from, final boolean video) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callNumber = from;
				callType = 1;
				videoCall = video;
				openCallScreen(from, "incoming");
			}
		});
	}

	@Override
	public void onCallRinging() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callNumber != null && !callConnected) {
					sendCallStatus("display_status", context.getString(R.string.call_progressing));
				}
			}
		});
	}

	/** The far end's voice reaches the call's media path. */
	@Override
	public void onVoicePacket(int sequence) {
		CallMedia.onPacketReceived(sequence);
	}

	@Override
	public void onCallAnswered() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callNumber != null) {
					connected();
				}
			}
		});
	}

	@Override
	public void onCallEnded(final double cost) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				endCall(cost);
			}
		});
	}

	private void openCallScreen(String number, String state) {
		callConnected = false;
		onHold = false;
		callSeconds = 0;
		callStart = System.currentTimeMillis();
		Intent intent = new Intent(context, CallFrameGUIActivity.class);
		intent.putExtra("from_dialer", state);
		intent.putExtra("number", number);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void connected() {
		callConnected = true;
		sendCallStatus("display_status", context.getString(R.string.connected));
		handler.postDelayed(callTicker, 1000);
		if (videoCall) {
			context.startActivity(new Intent(context, VideoCallFrameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Ends the call in progress, charging it at the operator; cost is what the operator charged. */
	private void endCall(double cost) {
		if (callNumber == null) {
			return;
		}
		handler.removeCallbacks(callTicker);
		if (callType == 1 && !callConnected) {
			callType = 2;
		}
		String number = callNumber;
		callNumber = null;
		sendCallStatus("display_status", context.getString(R.string.call_end));
		sendCallStatus("call_finish", "");
		if (callConnected) {
			sendDialerMessage("rate_duration", String.format("%.2f", cost) + ";" + formatSeconds(callSeconds));
		} else if (callType == 0 || callType == 3) {
			sendDialerMessage("redial_number", number);
		}
		sendDialerMessage(MESSAGE + "update_balance", String.format("%.2f", OperatorServer.getInstance().getBalance()));
		ContactDatabase.getInstance(context).addCallLog(number, callStart, callSeconds, callType);
	}

	private void onCallCommand(String command) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		OperatorServer server = OperatorServer.getInstance();
		if (command.equals("accept")) {
			if (callNumber != null && !callConnected) {
				server.accept();
				connected();
			}
		} else if (command.equals("reject")) {
			endCall(server.hangUp());
		} else if (command.endsWith("_speaker")) {
			audio.setSpeakerphoneOn(command.startsWith("start"));
		} else if (command.endsWith("_mute")) {
			audio.setMicrophoneMute(command.startsWith("start"));
		} else if (command.endsWith("_hold")) {
			onHold = command.startsWith("start");
		} else if (command.endsWith("_bluetooth")) {
			audio.setBluetoothScoOn(command.startsWith("start"));
		}
	}

	static String formatSeconds(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Sends one update to the call screen. */
	void sendCallStatus(String key, String value) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/** Sends one update to the main dialer. */
	void sendDialerMessage(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.message");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	void sendDialerMessage(String key, boolean value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.message");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		if (extras.containsKey("from_call")) {
			onCallCommand(extras.getString("from_call"));
		} else if (extras.containsKey("send_dtmf")) {
			OperatorServer.getInstance().sendDtmf(extras.getString("send_dtmf"));
		}
		if (extras.containsKey("startsms")) {
			// the phone's SMS app, addressed to the number
			Intent sms = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + extras.getString("startsms")));
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(sms);
		}
		if (extras.containsKey("startims")) {
			// the chat with the number
			Intent chat = new Intent(this.context, SendMessageActivity.class);
			chat.putExtra("number", extras.getString("startims"));
			chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(chat);
		}
		// the chat's commands: each carries {number or group id, value}
		String[] im;
		if ((im = extras.getStringArray("outgoingmessage")) != null || (im = extras.getStringArray("outgoinggroupmessage")) != null) {
			messaging.send(im[0], im[1]);
		} else if ((im = extras.getStringArray("outgoingfile")) != null) {
			messaging.send(im[0], "[file]:" + im[1]);
		} else if ((im = extras.getStringArray("creategroup")) != null) {
			messaging.createGroup(im[0], im[1]);
		} else if ((im = extras.getStringArray("changegroupname")) != null) {
			messaging.changeGroup(im[0], im[1], null, null);
		} else if ((im = extras.getStringArray("addgroupmember")) != null) {
			messaging.changeGroup(im[0], null, im[1], null);
		} else if ((im = extras.getStringArray("removegroupmember")) != null) {
			messaging.changeGroup(im[0], null, null, im[1]);
		} else if (extras.containsKey("leavegroup")) {
			messaging.leaveGroup(extras.getString("leavegroup"));
		}
		if (extras.containsKey("changestatus")) {
			PresenceUpdater.changeStatus(this.context);
		}
	}
}

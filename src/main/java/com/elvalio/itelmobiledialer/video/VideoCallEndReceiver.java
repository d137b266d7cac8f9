package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the video call screen when the dialer side reports that the call is over.
 */
final class VideoCallEndReceiver extends BroadcastReceiver {
	final VideoCallFrameActivity activity;

	VideoCallEndReceiver(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getStringExtra("call_finish") != null
				|| intent.getStringExtra("stop_dialogue") != null) {
			activity.finish();
		}
	}
}

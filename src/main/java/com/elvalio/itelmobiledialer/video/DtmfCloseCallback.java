/*
 * When notified through OnOpenListener, switches the activity's dialpad toggle to its close look
 * by setting the icon image and the button background on the activity's views.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.OnOpenListener;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class DtmfCloseCallback implements OnOpenListener {
	final VideoCallFrameActivity activity;

	DtmfCloseCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void showDtmfCloseState() {
		activity.dtmfPadIcon.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
		activity.dtmfPadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
	}

}

/*
 * When notified through OnCloseListener, makes both the icon image and the button background of
 * the activity's dialpad toggle transparent, so the control looks hidden.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.OnCloseListener;

final class TransparentResetCallback implements OnCloseListener {
	final VideoCallFrameActivity activity;

	TransparentResetCallback(VideoCallFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void hideDtmfButton() {
		activity.dtmfPadIcon.setImageResource(android.R.color.transparent);
		activity.dtmfPadButton.setBackgroundColor(activity.getResources().getColor(
				android.R.color.transparent));
	}
}

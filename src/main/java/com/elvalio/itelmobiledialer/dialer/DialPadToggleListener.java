package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class DialPadToggleListener implements CompoundButton.OnCheckedChangeListener {
	final CallFrameGUIActivity callFrameActivity;

	DialPadToggleListener(CallFrameGUIActivity callFrameActivity) {
		this.callFrameActivity = callFrameActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the dial pad, unchecked hides it; the call itself is not touched.
		CallFrameGUIActivity.setDialPadVisible(callFrameActivity, isChecked);
	}
}

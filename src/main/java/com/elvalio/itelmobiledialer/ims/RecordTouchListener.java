/*
 * A press starts the fragment's recording and a release stops it; returning true consumes each
 * event, so the later events of the gesture reach this listener.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records while the button is held down.
 */
final class RecordTouchListener implements View.OnTouchListener {
	final SoundRecorderFragment fragment;

	RecordTouchListener(SoundRecorderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SoundRecorderFragment.startRecording(fragment);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			SoundRecorderFragment.stopRecording(fragment);
		}
		return true;
	}
}

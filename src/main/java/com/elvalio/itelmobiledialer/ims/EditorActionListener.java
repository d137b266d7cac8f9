/*
 * Sends the typed text through the activity's sendMessage when the keyboard reports its send
 * action or the enter key goes down.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's send action, or its enter key, sends the text.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
	final SendMessageActivity activity;

	EditorActionListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// event is null for plain keyboard actions, hence the null check; only ACTION_DOWN counts,
		// so one enter press does not send on both down and up.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.sendMessage();
			return true;
		}
		return false;
	}
}

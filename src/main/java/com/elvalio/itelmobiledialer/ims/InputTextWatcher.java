package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * With file transfer on, the send button takes the sound button's place while there is text.
 */
final class InputTextWatcher implements TextWatcher {
	final SendMessageActivity activity;

	InputTextWatcher(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable text) {
		boolean empty = text.length() == 0;
		activity.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.soundButton.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}

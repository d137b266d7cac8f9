package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the note dialog: the edited note is shown and posted with the current state.
 */
final class StatusConfirmListener implements DialogInterface.OnClickListener {
	final StatusFragment fragment;
	final EditText editText;

	StatusConfirmListener(StatusFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.noteTextView.setText(editText.getText().toString());
		fragment.postStatus();
	}
}

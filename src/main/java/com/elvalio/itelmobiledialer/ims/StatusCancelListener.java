package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/**
 * Cancel in the note dialog: the note stays as it was.
 */
final class StatusCancelListener implements DialogInterface.OnClickListener {
	final StatusFragment fragment;

	StatusCancelListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

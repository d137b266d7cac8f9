package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Deletes the long-pressed message; the list reloads on the change.
 */
final class DeleteClickListener implements View.OnClickListener {
	final MessageOptionsPopup popup;

	DeleteClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		popup.database.deleteMessage(SendMessageActivity.lastMessageId);
		popup.dismiss();
	}
}

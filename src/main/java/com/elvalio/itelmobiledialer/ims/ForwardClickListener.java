package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Keeps the long-pressed message as the text to compose; once the popup is gone the chat picks a
 * contact to forward it to.
 */
final class ForwardClickListener implements View.OnClickListener {
	final MessageOptionsPopup popup;

	ForwardClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		SendMessageActivity.composeText = SendMessageActivity.lastMessage;
		SendMessageActivity.pickContactOnDismiss = true;
		popup.dismiss();
	}
}

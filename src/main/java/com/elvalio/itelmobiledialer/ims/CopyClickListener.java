/*
 * Copies SendMessageActivity's static lastMessage, the text of the long-pressed message, to the
 * system clipboard as a plain-text clip labelled "message", then closes the options popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Puts the long-pressed message's text on the clipboard.
 */
final class CopyClickListener implements View.OnClickListener {
	final MessageOptionsPopup popup;

	CopyClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager clipboard = (ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.lastMessage));
		popup.dismiss();
	}
}

package com.elvalio.itelmobiledialer.ims;

import android.view.Gravity;
import android.view.View;

/**
 * Keeps the pressed message as the one the options act on and shows them above its bubble, or
 * below it when above would reach into the action bar.
 */
final class MessageLongClickListener implements View.OnLongClickListener {
	final SendMessageActivity activity;
	private final long messageId;
	private final String message;

	MessageLongClickListener(SendMessageActivity activity, long messageId, String message) {
		this.activity = activity;
		this.messageId = messageId;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View view) {
		SendMessageActivity.lastMessageId = messageId;
		SendMessageActivity.lastMessage = message;
		activity.anchorRect = SendMessageActivity.getViewRect(view);
		int y = activity.anchorRect.top + activity.popupOffsetY;
		if (y < activity.actionBarHeight) {
			y = activity.anchorRect.bottom + activity.popupMargin;
		}
		activity.messageOptionsPopup.showAtLocation(view, Gravity.NO_GRAVITY,
				activity.anchorRect.centerX() + activity.popupOffsetX, y);
		return true;
	}
}

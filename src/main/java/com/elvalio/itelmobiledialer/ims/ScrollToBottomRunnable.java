/*
 * Moves the message list to its last row, index count minus one, where the newest message sits.
 */
package com.elvalio.itelmobiledialer.ims;

final class ScrollToBottomRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollToBottomRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
	}
}

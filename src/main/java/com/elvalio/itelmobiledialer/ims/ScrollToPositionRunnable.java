package com.elvalio.itelmobiledialer.ims;

final class ScrollToPositionRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollToPositionRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The rows above scrollPosition are the page that just came in.
		activity.messageList.setSelection(activity.scrollPosition);
	}
}

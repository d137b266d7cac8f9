package com.elvalio.itelmobiledialer.ims;

final class ScrollToEndRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollToEndRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// No older messages: the list rests on the first one.
		activity.messageList.setSelection(0);
	}
}

package com.elvalio.itelmobiledialer.ims;

import android.app.ActionBar;

/**
 * Shows the dialer's status text under the action bar title.
 */
final class StatusTextRunnable implements Runnable {
	final SendMessageActivity activity;
	private final String status;

	StatusTextRunnable(SendMessageActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(status);
		}
	}
}

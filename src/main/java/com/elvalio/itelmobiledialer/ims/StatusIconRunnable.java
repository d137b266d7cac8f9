/*
 * Keeps an icon resource id fixed at construction and sets it on the activity's action bar when
 * run. Nothing happens if the activity has no action bar.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.ActionBar;

/**
 * Shows the registration icon in the action bar.
 */
final class StatusIconRunnable implements Runnable {
	final SendMessageActivity activity;
	private final int iconResource;

	StatusIconRunnable(SendMessageActivity activity, int iconResource) {
		this.activity = activity;
		this.iconResource = iconResource;
	}

	@Override
	public void run() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setIcon(iconResource);
		}
	}
}

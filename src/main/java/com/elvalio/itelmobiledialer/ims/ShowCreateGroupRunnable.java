/*
 * When run, calls createGroup with the activity's groupMembers and groupName as they stand then,
 * not as they were at construction.
 */
package com.elvalio.itelmobiledialer.ims;

final class ShowCreateGroupRunnable implements Runnable {
	final SendMessageActivity activity;

	ShowCreateGroupRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.createGroup(activity.groupMembers, activity.groupName);
	}
}

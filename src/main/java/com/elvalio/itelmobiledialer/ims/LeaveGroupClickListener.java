/*
 * Closes the options panel through toggleOptionsLayout, then hands the static
 * SendMessageActivity.groupId to sendDialerExtra under the key "leavegroup".
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class LeaveGroupClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	LeaveGroupClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleOptionsLayout();
		activity.sendDialerExtra("leavegroup", SendMessageActivity.groupId);
	}
}

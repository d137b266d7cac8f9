package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Only a group has members to list.
		if (SendMessageActivity.isGroup) {
			activity.showGroupMembersDialog(activity.groupMembers);
		}
	}
}

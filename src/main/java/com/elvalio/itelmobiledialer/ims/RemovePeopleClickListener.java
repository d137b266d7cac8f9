package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class RemovePeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleOptionsLayout();
		// The picker lists the IM contacts; of those checked, the members are removed.
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("groupmembers", activity.groupMembers);
		activity.startActivityForResult(intent, 1002);
	}
}

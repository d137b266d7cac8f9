/*
 * Handles a tap on the chat's contact bar through SendMessageActivity's static isGroup and number:
 * a group opens the members dialog with the activity's groupMembers, and a number found in the
 * phone's contacts opens its detail screen.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.elvalio.itelmobiledialer.phonebook.ShowDetailsActivity;
import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * A tap on the chat's contact bar: a group lists its members, a phone contact shows its details.
 */
final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (SendMessageActivity.isGroup) {
			activity.showGroupMembersDialog(activity.groupMembers);
			return;
		}
		// The phone contact's row id for the number, or null when no phone contact has it; the tap
		// then does nothing.
		String id = ContactHelper.lookup(activity, SendMessageActivity.number, ContactsContract.PhoneLookup._ID);
		if (id != null) {
			activity.startActivity(new Intent(activity, ShowDetailsActivity.class).putExtra("_id", Long.parseLong(id))
					.putExtra("name", ContactHelper.getDisplayName(activity, SendMessageActivity.number))
					.putExtra("lookup", ContactHelper.lookup(activity, SendMessageActivity.number, ContactsContract.PhoneLookup.LOOKUP_KEY)));
		}
	}
}

package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The edit button of the details fragment: opens the contact in the phone's contacts app.
 */
final class EditClickListener implements OnClickListener {

	private final ShowDetailsFragment fragment;

	EditClickListener(final ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// the two-pane details start empty, with no contact to edit
		if (fragment.contactId == null)
			return;
		fragment.startActivity(new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment.contactId)));
	}
}

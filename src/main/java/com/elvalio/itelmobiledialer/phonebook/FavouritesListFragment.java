package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The starred phone contacts, by name, without a side index bar.
 */
public class FavouritesListFragment extends ContactListFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(android.R.layout.list_content, container, false);
	}

	@Override
	Cursor queryContacts() {
		return getActivity().getContentResolver().query(Contacts.CONTENT_URI, PROJECTION,
				Contacts.STARRED + " = 1", null, Contacts.DISPLAY_NAME + " COLLATE NOCASE");
	}
}

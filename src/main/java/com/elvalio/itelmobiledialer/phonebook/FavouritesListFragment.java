/*
 * Reuses ContactListFragment's query, adapter and click handling, and changes only the filter and
 * the layout.
 */
package com.elvalio.itelmobiledialer.phonebook;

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
		// The super method is not called, so sideIndex stays null and refreshList builds no index
		// for this list.
		return inflater.inflate(android.R.layout.list_content, container, false);
	}

	@Override
	String selection() {
		return Contacts.STARRED + " = 1";
	}
}

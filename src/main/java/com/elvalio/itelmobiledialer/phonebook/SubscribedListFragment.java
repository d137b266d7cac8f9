package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * The numbers subscribed to IM (the IM contacts), by name. A tapped number is shown as the phone
 * contact holding it; a number no phone contact holds has no details to show.
 */
public class SubscribedListFragment extends FavouritesListFragment {

	@Override
	Cursor queryContacts() {
		return ContactDatabase.getInstance(getActivity()).getSubscribedContacts();
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		final Cursor row = (Cursor) getListAdapter().getItem(position);
		final Cursor cursor = getActivity().getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(row.getString(row.getColumnIndex("number")))),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY }, null, null, null);
		if (cursor == null)
			return;
		if (cursor.moveToFirst())
			showContact(cursor);
		cursor.close();
	}
}

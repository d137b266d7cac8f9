/*
 * Runs the contacts query for the contacts page's loader and ties the resulting cursor to
 * ContactDatabase.CONTACTS_URI.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * Loads all IM contacts for the contacts page, again whenever they change.
 */
final class ContactsCursorLoader extends SimpleCursorLoader {

	ContactsCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor queryCursor() {
		Cursor cursor = ContactDatabase.getInstance(getContext()).getAllContacts();
		// Asking the count makes the cursor fill here, inside the loader's query, not later when
		// the list first reads it.
		cursor.getCount();
		registerContentObserver(cursor, ContactDatabase.CONTACTS_URI);
		return cursor;
	}
}

/*
 * Loads the contact cursor for IMSPeopleSelectionActivity and picks the query from the activity's
 * fields at load time. searchContacts runs when searchMode is set, filterContacts when only
 * searchText is non-null, and getAllContacts otherwise. A SQLException yields a null cursor. A
 * non-null cursor is watched for changes on CONTACTS_URI.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;

final class PeopleSelectionCursorLoader extends SimpleCursorLoader {

	final IMSPeopleSelectionActivity activity;

	PeopleSelectionCursorLoader(IMSPeopleSelectionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Cursor queryCursor() {
		Cursor localCursor = null;
		try {
			if (this.activity.searchMode)
				localCursor = activity.database
						.searchContacts(this.activity.searchText);
			else if (this.activity.searchText != null)
				localCursor = activity.database
						.filterContacts(this.activity.searchText);
			else
				localCursor = activity.database.getAllContacts();
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
			localCursor = null;
		}
		if (localCursor != null) {
			// fills the cursor window before it is handed over
			localCursor.getCount();
			registerContentObserver(localCursor, ContactDatabase.CONTACTS_URI);
		}
		return localCursor;
	}
}

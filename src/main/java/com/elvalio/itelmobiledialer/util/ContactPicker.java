/*
 * Reads a contact picked from the phone's contacts into one list, the display name first and then
 * its phone numbers, by querying the picked URI for the contact's id and name and then the phone
 * rows for that id; callers share the one instance getInstance returns.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contact picked from the phone's contacts.
 */
public final class ContactPicker {
	private static final ContactPicker instance = new ContactPicker();

	public static ContactPicker getInstance() {
		return instance;
	}

	/** The contact's display name, then each of its phone numbers; empty when the contact is gone. */
	public List<String> getPhoneNumbers(Context context, Uri contactUri) {
		List<String> result = new ArrayList<String>();
		Cursor contact = context.getContentResolver().query(contactUri,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (contact == null) {
			return result;
		}
		try {
			if (!contact.moveToFirst()) {
				return result;
			}
			// The name always sits at index 0, so a caller reads numbers from index 1 on.
			result.add(contact.getString(1));
			// Phone rows are matched on the contact id read from column 0 of the first query.
			Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contact.getString(0) }, null);
			// A null cursor leaves the list holding only the name.
			if (phones != null) {
				while (phones.moveToNext()) {
					result.add(phones.getString(0));
				}
				phones.close();
			}
		} finally {
			contact.close();
		}
		return result;
	}
}

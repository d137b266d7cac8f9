package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Look-ups in the phone's contacts provider.
 */
public final class ContactHelper {

	private ContactHelper() {
	}

	/** The first row's first column of cursor, or null; closes it. */
	private static String firstString(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static Uri toUri(String uri) {
		return uri == null ? null : Uri.parse(uri);
	}

	/** One column of the contact holding number, or null. */
	public static String lookup(Context context, String number, String column) {
		if (number == null || number.length() == 0) {
			return null;
		}
		return firstString(context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { column }, null, null, null));
	}

	/** The display name of the contact holding number, or null. */
	public static String getDisplayName(Context context, String number) {
		return lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
	}

	/** The photo URI of the contact holding number, or null. */
	public static Uri getPhotoUri(Context context, String number) {
		return toUri(lookup(context, number, ContactsContract.PhoneLookup.PHOTO_URI));
	}

	/** The name the call log shows for number, or null when no contact holds it. */
	public static String getContactName(Context context, String number) {
		return getDisplayName(context, number);
	}

	/** The photo the call log shows for number, or null. */
	public static Bitmap getContactPhoto(Context context, String number) {
		return getPhotoBitmap(context, number);
	}

	/** One column of the phone contact with the given id, or null. */
	private static String getContactColumn(Context context, String contactId, String column) {
		return firstString(context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { column }, ContactsContract.Contacts._ID + " = ?", new String[] { contactId }, null));
	}

	/** The photo URI of the phone's owner (the profile contact), or null when there is none. */
	public static Uri getOwnerPhotoUri(Context context) {
		return toUri(firstString(context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
				new String[] { ContactsContract.Profile.PHOTO_URI }, null, null, null)));
	}

	/** Whether the phone contact with the given id is starred. */
	public static boolean isFavourite(Context context, String contactId) {
		return "1".equals(getContactColumn(context, contactId, ContactsContract.Contacts.STARRED));
	}

	/** Stars or unstars the phone contact with the given id. */
	public static void setFavourite(Context context, String contactId, boolean favourite) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, favourite ? 1 : 0);
		context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + " = ?", new String[] { contactId });
	}

	/** The phone numbers of the phone contact with the given id. */
	public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (cursor == null) {
			return numbers;
		}
		try {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return numbers;
	}

	/** The photo URI of the phone contact with the given id, or null when it has no photo. */
	public static Uri getPhotoUri(Context context, Long contactId) {
		return toUri(getContactColumn(context, contactId + "", ContactsContract.Contacts.PHOTO_URI));
	}

	/** The large photo of the phone contact with the given id, else its thumbnail, or null. */
	public static Bitmap loadPhoto(Context context, Long contactId) {
		return decodePhoto(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), true));
	}

	/** The thumbnail of the phone contact with the given id, or null. */
	public static Bitmap loadPhotoCompat(Context context, Long contactId) {
		return decodePhoto(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	/** The bitmap in the stream, or null; the stream is closed. */
	public static Bitmap decodePhoto(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The decoded photo of the contact holding number, or null. */
	public static Bitmap getPhotoBitmap(Context context, String number) {
		Uri uri = getPhotoUri(context, number);
		if (uri == null) {
			return null;
		}
		try {
			return decodePhoto(context.getContentResolver().openInputStream(uri));
		} catch (IOException e) {
			return null;
		}
	}
}

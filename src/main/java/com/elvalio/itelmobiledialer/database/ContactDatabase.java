package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own store: call log rows, messages, IM contacts with their presence, and groups.
 */
public final class ContactDatabase extends SQLiteOpenHelper {

	public static final Uri HISTORY_URI = Uri.parse("content://com.elvalio.itelmobiledialer/history");
	public static final Uri CONTACTS_URI = Uri.parse("content://com.elvalio.itelmobiledialer/contacts");
	public static final Uri CALLLOG_URI = Uri.parse("content://com.elvalio.itelmobiledialer/calllog");

	private static ContactDatabase instance;
	private final Context context;

	public static synchronized ContactDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private ContactDatabase(Context context) {
		super(context, "contacts.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type: 0 outgoing, 1 incoming, 2 missed, 3 callthrough
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, duration INTEGER, type INTEGER, date INTEGER)");
		// messagetype: 0 sent, 1 received; readstatus: 0 unread
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, messagecontent TEXT, messagetype INTEGER, date INTEGER, groupid TEXT, deliverystatus INTEGER DEFAULT 0, readstatus INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, presencestate INTEGER DEFAULT 0, presencenote TEXT)");
		db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, members TEXT, admin INTEGER DEFAULT 0, membership INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE ownpresence (_id INTEGER PRIMARY KEY, presencestate INTEGER, presencenote TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The IM contacts for the phone book: _id, number, and the name (else the number) as display_name. */
	public android.database.Cursor getSubscribedContacts() {
		return getReadableDatabase().query("contacts", new String[] { "_id", "number", "IFNULL(name, number) AS display_name" },
				null, null, null, null, "display_name COLLATE NOCASE");
	}

	/** The newest message of each chat: per number for single chats, per group id for groups. */
	private static final String CONVERSATIONS = "SELECT * FROM messages m WHERE m._id = (SELECT _id FROM messages l"
			+ " WHERE (m.groupid IS NULL AND l.groupid IS NULL AND l.number = m.number) OR l.groupid = m.groupid"
			+ " ORDER BY l.date DESC, l._id DESC LIMIT 1)";

	/** One row per chat, single or group, the newest chat first; each row is the chat's newest message. */
	public android.database.Cursor getHistory() {
		return getReadableDatabase().rawQuery(CONVERSATIONS + " ORDER BY m.date DESC, m._id DESC", null);
	}

	/**
	 * The chats of getHistory whose number, contact name, group name or newest message contains
	 * query.
	 */
	public android.database.Cursor getHistoryByQuery(String query) {
		String like = "%" + query + "%";
		return getReadableDatabase().rawQuery(CONVERSATIONS + " AND (m.number LIKE ? OR m.messagecontent LIKE ?"
				+ " OR m.groupid IN (SELECT groupid FROM groups WHERE name LIKE ?)"
				+ " OR m.number IN (SELECT number FROM contacts WHERE name LIKE ?))"
				+ " ORDER BY m.date DESC, m._id DESC", new String[] { like, like, like, like });
	}

	/**
	 * Deletes whole chats. ids is a comma-separated list of chat keys: the group id of a group
	 * chat, the number of a single chat.
	 */
	public void deleteHistory(String ids) {
		if (ids == null || ids.length() == 0) {
			return;
		}
		String[] keys = ids.split(",");
		String marks = marks(keys.length);
		String[] args = new String[keys.length * 2];
		System.arraycopy(keys, 0, args, 0, keys.length);
		System.arraycopy(keys, 0, args, keys.length, keys.length);
		getWritableDatabase().delete("messages", "(groupid IS NULL AND number IN (" + marks + ")) OR groupid IN ("
				+ marks + ")", args);
		notifyChange(HISTORY_URI);
	}

	/** count parameter marks for an IN list: "?,?,?" for 3. */
	private static String marks(int count) {
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < count; i++) {
			marks.append(",?");
		}
		return marks.toString();
	}

	public void deleteAllHistory() {
		getWritableDatabase().delete("messages", null, null);
		notifyChange(HISTORY_URI);
	}

	/** The group's name, or null for an unknown group. */
	public String getGroupName(String groupId) {
		android.database.Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM groups WHERE groupid = ?",
				new String[] { String.valueOf(groupId) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The group's member numbers; none for an unknown group. */
	public String[] getGroupMembers(String groupId) {
		android.database.Cursor cursor = getReadableDatabase().rawQuery("SELECT members FROM groups WHERE groupid = ?",
				new String[] { String.valueOf(groupId) });
		try {
			String members = cursor.moveToFirst() ? cursor.getString(0) : null;
			return members == null || members.length() == 0 ? new String[0] : members.split(";");
		} finally {
			cursor.close();
		}
	}

	/** Unread messages received in the single chat with number. */
	public int getUnreadMessageCount(String number) {
		return getInt("SELECT COUNT(*) FROM messages WHERE number = ? AND groupid IS NULL AND messagetype != 0"
				+ " AND readstatus = 0", number);
	}

	/** Unread messages received in the group. */
	public int getGroupUnreadMessageCount(String groupId) {
		return getInt("SELECT COUNT(*) FROM messages WHERE groupid = ? AND messagetype != 0 AND readstatus = 0",
				groupId);
	}

	/** The IM contacts, by name (the number where there is none). */
	public android.database.Cursor getAllContacts() {
		return getReadableDatabase().rawQuery("SELECT * FROM contacts ORDER BY COALESCE(name, number) COLLATE NOCASE",
				null);
	}

	/** The IM contacts with a name word or the number starting with text, as typed. */
	public android.database.Cursor filterContacts(String text) {
		return getReadableDatabase().rawQuery("SELECT * FROM contacts WHERE name LIKE ? OR name LIKE ? OR number LIKE ?"
				+ " ORDER BY COALESCE(name, number) COLLATE NOCASE", new String[] { text + "%", "% " + text + "%",
				text + "%" });
	}

	/** The IM contacts whose name, number or presence note contains text anywhere. */
	public android.database.Cursor searchContacts(String text) {
		String like = "%" + text + "%";
		return getReadableDatabase().rawQuery("SELECT * FROM contacts WHERE name LIKE ? OR number LIKE ?"
				+ " OR presencenote LIKE ? ORDER BY COALESCE(name, number) COLLATE NOCASE",
				new String[] { like, like, like });
	}

	/**
	 * Keeps what the server said of a contact's presence (state 1 online, 2 busy, 3 away, 4
	 * offline); a number not yet known becomes an IM contact, named as in the phone's contacts.
	 */
	public void updatePresence(String number, int state, String note) {
		ContentValues values = new ContentValues();
		values.put("presencestate", state);
		values.put("presencenote", note);
		String name = com.elvalio.itelmobiledialer.util.ContactHelper.getContactName(context, number);
		if (name != null) {
			values.put("name", name);
		}
		if (getWritableDatabase().update("contacts", values, "number = ?", new String[] { number }) == 0) {
			values.put("number", number);
			getWritableDatabase().insert("contacts", null, values);
		}
		notifyChange(CONTACTS_URI);
	}

	/** Keeps this user's own presence as last posted (state coded as in updatePresence). */
	public void setOwnPresence(int state, String note) {
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("presencestate", state);
		values.put("presencenote", note);
		getWritableDatabase().replace("ownpresence", null, values);
	}

	/** Tells the lists watching uri that their rows changed. */
	void notifyChange(Uri uri) {
		context.getContentResolver().notifyChange(uri, null);
	}

	/** The number as the chat stores it: digits only; null stays null. */
	public String formatNumber(String number) {
		return number == null ? null : number.replaceAll("\\D", "");
	}

	private int getInt(String sql, String arg) {
		android.database.Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg == null ? "" : arg });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Presence state of an IM contact: 1 online, 2 busy, 3 away, 4 offline, 0 unknown. */
	public int getPresenceStatus(String number) {
		return getInt("SELECT presencestate FROM contacts WHERE number = ?", number);
	}

	/** 1 while the contact is signed in (online, busy or away), else 0. */
	public int getOnlineStatus(String number) {
		int presence = getPresenceStatus(number);
		return presence >= 1 && presence <= 3 ? 1 : 0;
	}

	/** 1 when this user administers the group, else 0. */
	public int getAdminStatus(String groupId) {
		return getInt("SELECT admin FROM groups WHERE groupid = ?", groupId);
	}

	/** 1 while this user is a member of the group, else 0. */
	public int getMembershipStatus(String groupId) {
		return getInt("SELECT membership FROM groups WHERE groupid = ?", groupId);
	}

	/** The newest limit messages of a chat (the group when groupId is set), oldest first. */
	public android.database.Cursor getMessages(String number, String groupId, int limit) {
		String where = groupId == null ? "number = ? AND groupid IS NULL" : "groupid = ?";
		return getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM messages WHERE " + where
				+ " ORDER BY date DESC, _id DESC LIMIT " + limit + ") ORDER BY date, _id",
				new String[] { groupId == null ? String.valueOf(number) : groupId });
	}

	/** Marks the chat's messages read; the lists are told only when a row changed. */
	public void setMessagesRead(String number, String groupId) {
		ContentValues values = new ContentValues();
		values.put("readstatus", 1);
		String where = groupId == null ? "number = ? AND groupid IS NULL" : "groupid = ?";
		if (getWritableDatabase().update("messages", values, where + " AND readstatus = 0",
				new String[] { groupId == null ? String.valueOf(number) : groupId }) > 0) {
			notifyChange(HISTORY_URI);
		}
	}

	/** Stores a message (type 0 sent, 1 received) dated now and returns its id. */
	public long addMessage(String number, String content, int type, String groupId, int deliveryStatus) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("messagecontent", content);
		values.put("messagetype", type);
		values.put("date", System.currentTimeMillis());
		values.put("groupid", groupId);
		values.put("deliverystatus", deliveryStatus);
		long id = getWritableDatabase().insert("messages", null, values);
		notifyChange(HISTORY_URI);
		return id;
	}

	public void setDeliveryStatus(long id, int status) {
		ContentValues values = new ContentValues();
		values.put("deliverystatus", status);
		getWritableDatabase().update("messages", values, "_id = ?", new String[] { String.valueOf(id) });
		notifyChange(HISTORY_URI);
	}

	public void deleteMessage(long id) {
		getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
		notifyChange(HISTORY_URI);
	}

	/** Stores or replaces a group: the other members ';'-joined, admin and membership 1 or 0. */
	public void saveGroup(String groupId, String name, String members, int admin, int membership) {
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("members", members);
		values.put("admin", admin);
		values.put("membership", membership);
		getWritableDatabase().replace("groups", null, values);
		notifyChange(HISTORY_URI);
	}

	/** The newest limit call log rows, newest first. */
	public android.database.Cursor getCallLogs(int limit) {
		return getReadableDatabase().query("calllog", null, null, null, null, null, "date DESC, _id DESC",
				String.valueOf(limit));
	}

	/** Records a finished call: date in ms, duration in seconds, type 0 out, 1 in, 2 missed, 3 callthrough. */
	public void addCallLog(String number, long date, long duration, int type) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", date);
		values.put("duration", duration);
		values.put("type", type);
		getWritableDatabase().insert("calllog", null, values);
		notifyChange(CALLLOG_URI);
	}

	/** Deletes the call log rows whose ids are in the comma-separated list ids. */
	public void deleteCallLogs(String ids) {
		if (ids == null || ids.length() == 0) {
			return;
		}
		String[] args = ids.split(",");
		getWritableDatabase().delete("calllog", "_id IN (" + marks(args.length) + ")", args);
		notifyChange(CALLLOG_URI);
	}

	public void deleteAllCallLogs() {
		getWritableDatabase().delete("calllog", null, null);
		notifyChange(CALLLOG_URI);
	}
}

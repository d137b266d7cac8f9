package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * Loads the chat's newest currentPage * 50 messages, oldest first, marks them read and reloads
 * when messages change. The row count goes to the activity's totalMessages.
 */
final class MessageCursorLoader extends SimpleCursorLoader {
	final SendMessageActivity activity;

	MessageCursorLoader(SendMessageActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Cursor queryCursor() {
		ContactDatabase database = ContactDatabase.getInstance(getContext());
		database.setMessagesRead(SendMessageActivity.number, SendMessageActivity.groupId);
		Cursor cursor = database.getMessages(SendMessageActivity.number, SendMessageActivity.groupId, activity.currentPage * 50);
		activity.totalMessages = cursor.getCount();
		registerContentObserver(cursor, ContactDatabase.HISTORY_URI);
		return cursor;
	}
}

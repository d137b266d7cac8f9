package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * Loads the newest call log rows, 50 more for each page the fragment has loaded, writes the cursor
 * and its row count back into the fragment, and loads again when the call log changes.
 */
final class CallLogCursorLoader extends SimpleCursorLoader {

	final CallLogFragment fragment;

	CallLogCursorLoader(CallLogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final Cursor queryCursor() {
		Cursor rows = ContactDatabase.getInstance(getContext()).getCallLogs(fragment.loadCount * 50);
		// fills the cursor window before it is handed over
		rows.getCount();
		registerContentObserver(rows, ContactDatabase.CALLLOG_URI);
		return rows;
	}

	@Override
	public final void deliverResult(Cursor rows) {
		if (!isReset()) {
			fragment.cursor = rows;
			fragment.currentCount = rows.getCount();
		}
		super.deliverResult(rows);
	}
}

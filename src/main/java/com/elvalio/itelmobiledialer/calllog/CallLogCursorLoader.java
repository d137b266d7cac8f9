package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * Loads the newest call log rows, 50 more for each page the fragment has loaded, writes the cursor
 * and its row count back into the fragment, and loads again when the call log changes.
 */
final class CallLogCursorLoader extends AsyncTaskLoader<Cursor> {

	final CallLogFragment fragment;
	private final ForceLoadContentObserver observer;
	private Cursor cursor;

	CallLogCursorLoader(CallLogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		observer = new ForceLoadContentObserver();
	}

	@Override
	public final Cursor loadInBackground() {
		Cursor rows = ContactDatabase.getInstance(getContext()).getCallLogs(fragment.loadCount * 50);
		// fills the cursor window before it is handed over
		rows.getCount();
		rows.registerContentObserver(observer);
		rows.setNotificationUri(getContext().getContentResolver(), ContactDatabase.CALLLOG_URI);
		return rows;
	}

	@Override
	public final void deliverResult(Cursor rows) {
		if (isReset()) {
			if (rows != null)
				rows.close();
			return;
		}
		Cursor old = cursor;
		cursor = rows;
		fragment.cursor = rows;
		fragment.currentCount = rows.getCount();
		if (isStarted())
			super.deliverResult(rows);
		if (old != null && old != rows && !old.isClosed())
			old.close();
	}

	@Override
	protected final void onStartLoading() {
		if (cursor != null)
			deliverResult(cursor);
		if (takeContentChanged() || cursor == null)
			forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	public final void onCanceled(Cursor rows) {
		if (rows != null && !rows.isClosed())
			rows.close();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		onStopLoading();
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		cursor = null;
	}
}

package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a row opens the list's context menu for that row.
 */
final class LogItemLongClickListener implements View.OnLongClickListener {

	final CallLogCursorAdapter adapter;

	LogItemLongClickListener(CallLogCursorAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onLongClick(View v) {
		return adapter.fragment.listView.showContextMenuForChild(v);
	}
}

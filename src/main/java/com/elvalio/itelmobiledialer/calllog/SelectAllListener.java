/*
 * Each click rebuilds checkedIds from scratch out of the fragment's current cursor, then refreshes
 * the adapter so the rows redraw.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Checks or clears every loaded row when the select-all box is clicked.
 */
final class SelectAllListener implements View.OnClickListener {

	final CallLogFragment fragment;

	SelectAllListener(CallLogFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		fragment.checkedIds.clear();
		if (fragment.selectAllCheckBox.isChecked() && fragment.cursor != null
				&& fragment.cursor.moveToFirst()) {
			do {
				fragment.checkedIds.add(Long.valueOf(fragment.cursor.getLong(fragment.cursor
						.getColumnIndex("_id"))));
			} while (fragment.cursor.moveToNext());
		}
		fragment.adapter.notifyDataSetChanged();
	}
}

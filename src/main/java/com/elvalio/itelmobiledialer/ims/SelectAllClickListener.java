/*
 * Rebuilds the fragment's selection from the select-all box. All three sets are emptied first.
 * When the box is checked, each cursor row adds its group id to selectedIds and selectedGroupIds,
 * or, if it has none, its number to selectedIds and selectedNumbers.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.view.View;

/**
 * Checks every chat of the list, or unchecks them all.
 */
final class SelectAllClickListener implements View.OnClickListener {
	final ImsHistoryFragment fragment;

	SelectAllClickListener(ImsHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.selectedIds.clear();
		fragment.selectedNumbers.clear();
		fragment.selectedGroupIds.clear();
		Cursor cursor = fragment.cursor;
		// An unchecked box, no cursor or no rows all leave the sets empty.
		if (fragment.selectAllCheckBox.isChecked() && cursor != null && cursor.moveToFirst()) {
			do {
				String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
				String number = cursor.getString(cursor.getColumnIndex("number"));
				if (groupId != null) {
					fragment.selectedGroupIds.add(groupId);
					fragment.selectedIds.add(groupId);
				} else {
					fragment.selectedNumbers.add(number);
					fragment.selectedIds.add(number);
				}
			} while (cursor.moveToNext());
		}
		// Redraws the rows after the sets have changed.
		fragment.adapter.notifyDataSetChanged();
	}
}

/*
 * After each edit of the people picker's search box, stores the text in the activity and reloads
 * the list with searchMode off.
 */
package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the people picker as the user types; empty text lists everyone again.
 */
final class ContactSearchWatcher implements TextWatcher {
	final IMSPeopleSelectionActivity activity;

	ContactSearchWatcher(IMSPeopleSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit ends a search started by the search key; the list filters again until that key
		// is pressed once more.
		activity.searchMode = false;
		activity.searchText = s.length() == 0 ? null : s.toString();
		activity.reload();
	}
}

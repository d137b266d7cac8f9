/*
 * Starts a search in the people picker when the keyboard's search key is pressed, by setting
 * searchMode and reloading the list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key in the people picker: searches for the typed text.
 */
final class ContactSearchActionListener implements TextView.OnEditorActionListener {
	final IMSPeopleSelectionActivity activity;

	ContactSearchActionListener(IMSPeopleSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Other actions, and an empty box, where searchText is null, return false so the keyboard
		// handles them itself.
		if (actionId != EditorInfo.IME_ACTION_SEARCH || activity.searchText == null) {
			return false;
		}
		activity.searchMode = true;
		activity.reload();
		return true;
	}
}

/*
 * Each row gets its own listener, bound to that row's number.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's checked numbers in step with a contact row's checkbox.
 */
final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactSelectionAdapter adapter;
	final String number;

	ContactCheckListener(ContactSelectionAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			adapter.selectedNumbers.remove(number);
		} else if (!adapter.selectedNumbers.contains(number)) {
			adapter.selectedNumbers.add(number);
		}
	}
}

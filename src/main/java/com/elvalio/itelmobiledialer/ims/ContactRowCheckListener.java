/*
 * Mirrors one row's checkbox into the fragment's checkedNumbers, which the contacts page's delete
 * action reads.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * Keeps the contacts page's checked numbers in step with a row's checkbox.
 */
final class ContactRowCheckListener implements CompoundButton.OnCheckedChangeListener {
	final IMSContactsFragment fragment;
	final String number;

	ContactRowCheckListener(IMSContactsFragment fragment, String number) {
		this.fragment = fragment;
		this.number = number;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			fragment.checkedNumbers.remove(number);
		} else if (!fragment.checkedNumbers.contains(number)) {
			fragment.checkedNumbers.add(number);
		}
	}
}

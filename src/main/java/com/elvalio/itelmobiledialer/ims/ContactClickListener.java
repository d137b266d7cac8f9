package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a contact row checks or unchecks it.
 */
final class ContactClickListener implements View.OnClickListener {
	final ContactSelectionAdapter adapter;
	final ContactViewHolder holder;

	ContactClickListener(ContactSelectionAdapter adapter, ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.checkBox.toggle();
	}
}

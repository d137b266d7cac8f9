package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a contacts-page row: checks or unchecks it in selection mode, else opens the chat.
 */
final class ContactRowClickListener implements View.OnClickListener {
	final IMSContactsFragment fragment;
	final String number;
	final ContactViewHolder holder;

	ContactRowClickListener(IMSContactsFragment fragment, String number, ContactViewHolder holder) {
		this.fragment = fragment;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (fragment.selectionMode) {
			holder.checkBox.toggle();
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
		intent.putExtra("number", number);
		fragment.startActivity(intent);
	}
}

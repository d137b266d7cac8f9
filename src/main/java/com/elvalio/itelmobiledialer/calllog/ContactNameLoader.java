/*
 * Runnable posted by CallLogCursorAdapter.bindView that fills a row's name and number lines for
 * one phone number. The name comes from ContactHelper and is cached in the adapter's nameCache,
 * even when null or empty. With no name, the number moves to the name line and the second line
 * shows the unknown string.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class ContactNameLoader implements Runnable {

	final CallLogCursorAdapter adapter;
	private final String number;
	private final CallLogViewHolder holder;

	ContactNameLoader(CallLogCursorAdapter adapter, String number, CallLogViewHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	public final void run() {
		String contact_name;
		if (!adapter.nameCache.containsKey(number)) {
			contact_name = ContactHelper.getContactName(
					adapter.fragment.getActivity(), number);
			adapter.nameCache.put(number, contact_name);
		} else {
			contact_name = (String) adapter.nameCache.get(number);
		}
		if (contact_name == null || contact_name.equals("")) {
			holder.nameText.setText(number);
			holder.numberText.setText(adapter.fragment.getString(R.string.unknown));
			return;
		}
		holder.nameText.setText(contact_name);
		holder.numberText.setText(number);
	}
}

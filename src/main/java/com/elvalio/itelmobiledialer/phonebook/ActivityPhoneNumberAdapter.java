/*
 * Shows numbers as plain one-line rows. Each row carries its number as its tag and has the adapter
 * itself as its click listener, so onClick reads the number back from the tapped row and sends it
 * as a local broadcast with the "number" extra.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The phone numbers of the details screen. A tapped number goes to the screen's DialpadReceiver.
 */
class ActivityPhoneNumberAdapter extends ArrayAdapter<String> implements OnClickListener {

	private final Activity activity;

	ActivityPhoneNumberAdapter(final Activity activity, final Context ctx, final ArrayList list) {
		super(ctx, android.R.layout.simple_list_item_1, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row = super.getView(position, convertView, parent);
		// Set on every call because rows can be reused through convertView, and a reused row would
		// otherwise keep the number it showed before.
		row.setTag(getItem(position));
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(final View row) {
		final Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		intent.putExtra("number", (String) row.getTag());
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
}

package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Takes the number tapped in the details screen's list and shows the call, SMS and IM options
 * for it; the list is marked not clickable until Back hides them.
 */
final class DialpadReceiver extends BroadcastReceiver {

	private final ShowDetailsActivity activity;

	DialpadReceiver(final ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		activity.phoneNumber = intent.getStringExtra("number");
		activity.optionsLayout.setVisibility(View.VISIBLE);
		activity.phoneList.setClickable(false);
	}
}

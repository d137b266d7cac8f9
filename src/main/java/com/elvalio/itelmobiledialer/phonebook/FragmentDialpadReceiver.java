package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * DialpadReceiver for the details fragment: shows the options for the tapped number.
 */
final class FragmentDialpadReceiver extends BroadcastReceiver {

	private final ShowDetailsFragment fragment;

	FragmentDialpadReceiver(final ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// the details on screen, not one left behind another screen
		if (!fragment.isResumed())
			return;
		fragment.phoneNumber = intent.getStringExtra("number");
		fragment.getView().findViewById(R.id.show_options_layout).setVisibility(View.VISIBLE);
		fragment.getView().findViewById(R.id.phoneno).setClickable(false);
	}
}

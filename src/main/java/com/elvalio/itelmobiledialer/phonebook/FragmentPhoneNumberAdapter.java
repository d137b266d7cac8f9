package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * ActivityPhoneNumberAdapter for the details fragment: taps go to its FragmentDialpadReceiver.
 */
final class FragmentPhoneNumberAdapter extends ActivityPhoneNumberAdapter {

	FragmentPhoneNumberAdapter(final Fragment fragment, final Context ctx, final ArrayList list) {
		super(fragment.getActivity(), ctx, list);
	}
}

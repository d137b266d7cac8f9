/*
 * Reads the contact's starred state through ContactHelper and writes its opposite, then asks the
 * fragment to redraw the star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
import android.view.View.OnClickListener;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * FavClickListener for the details fragment.
 */
final class FragmentFavClickListener implements OnClickListener {

	private final ShowDetailsFragment fragment;

	FragmentFavClickListener(final ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		final String contactId = fragment.contactId + "";
		ContactHelper.setFavourite(fragment.getActivity(), contactId,
				!ContactHelper.isFavourite(fragment.getActivity(), contactId));
		// Runs after the write, so the star shows the state just stored.
		fragment.updateFavourite();
	}
}

package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
import android.view.View.OnClickListener;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * The star of the details screen: stars or unstars the contact, then shows the new state.
 */
final class FavClickListener implements OnClickListener {

	private final ShowDetailsActivity activity;

	FavClickListener(final ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final String contactId = activity.contactId + "";
		ContactHelper.setFavourite(activity, contactId, !ContactHelper.isFavourite(activity, contactId));
		activity.updateFavourite();
	}
}

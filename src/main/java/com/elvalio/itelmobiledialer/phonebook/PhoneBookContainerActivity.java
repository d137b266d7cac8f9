/*
 * Hosts the phone book in one of two layouts. In the first, the list fragment fills
 * fragment_container and contact details replace it through a back-stack transaction. In the
 * second, the layout already holds a showdetails_fragment, which is updated in place. showDetails
 * is the DetailsCallback entry point for opening a contact. onBackPressed first closes the details
 * options row, then pops the back stack, and otherwise hands the press to the parent RootActivity.
 * The details fragment is looked up by its layout id first and by the tag set in showDetails
 * second.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

public class PhoneBookContainerActivity extends FragmentActivity implements DetailsCallback {

	private PhoneBookFrargment phoneBookFragment;

	@Override
	public final void showDetails(final Bundle dataBundle) {
		// A details fragment declared in the layout means both panes are on screen, so the new
		// contact is pushed into it instead of adding a fragment.
		final ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getSupportFragmentManager().findFragmentById(
				R.id.showdetails_fragment);
		if (showDetailsFragment != null)
			showDetailsFragment.updateContact(dataBundle);
		else {
			final ShowDetailsFragment newShowDetailsFragment = new ShowDetailsFragment();
			newShowDetailsFragment.setArguments(dataBundle);

			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			transaction.replace(R.id.fragment_container, newShowDetailsFragment, "showDetailsFragment");
			// Adding to the back stack lets the next back press pop the details and show the list
			// again.
			transaction.addToBackStack(null);

			transaction.commit();
		}
	}

	/**
	 * Runs the same checks as onBackPressed, but does nothing when there is no details fragment or
	 * no options layout, instead of forwarding to the parent.
	 */
	public final void handleBack() {
		Fragment showDetails = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		if (showDetails == null)
			showDetails = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");

		if (showDetails != null) {
			final View optionsLayout = findViewById(R.id.show_options_layout);
			final ListView phonelist = (ListView) findViewById(R.id.phoneno);
			if (optionsLayout != null)
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phonelist.setClickable(true);
				} else
					super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment showDetails = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		if (showDetails == null)
			showDetails = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");

		if (showDetails != null) {
			final View optionsLayout = findViewById(R.id.show_options_layout);
			final ListView phonelist = (ListView) findViewById(R.id.phoneno);
			// Without an options layout, or with no details fragment at all, the press goes to
			// RootActivity through getParent, so this activity must be embedded in one.
			if (optionsLayout != null)
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phonelist.setClickable(true);
				} else
					super.onBackPressed();
			else
				((RootActivity) getParent()).onChildBackPressed();
		} else
			((RootActivity) getParent()).onChildBackPressed();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_container);

        if (findViewById(R.id.fragment_container) != null ) {
        	// On recreation the fragment manager restores the list fragment itself, so adding
        	// another here would stack a second copy.
        	if (savedInstanceState != null) {
        		return;
            }

            phoneBookFragment = new PhoneBookFrargment();
            phoneBookFragment.setArguments(getIntent().getExtras());

            FragmentManager mgr = getSupportFragmentManager();
            mgr.beginTransaction().
              add(R.id.fragment_container, phoneBookFragment).commit();
        } else
        	findViewById(R.id.title).setVisibility(View.GONE);
    }
}

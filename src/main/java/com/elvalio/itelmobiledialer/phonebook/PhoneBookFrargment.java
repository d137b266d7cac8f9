/*
 * Builds the phone book's paged list from a ViewPager with one text tab per page. The pages are
 * the contact list, then a subscribed list only when SIPProvider reports IM on, then favourites.
 * Tab clicks move the pager through onClick, and page changes go to a TabPageChangeListener built
 * with this fragment. onTabChanged refreshes the contact or favourites page, but only when the
 * host layout also shows a details fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

/**
 * Pages the contact lists in a ViewPager with a tab row: all contacts, subscribed numbers when IM
 * is on, and favourites.
 */
public class PhoneBookFrargment extends Fragment implements OnClickListener,
		TabSelectionListener {

	private FavouritesListFragment favouritesFragment;
	private SubscribedListFragment subscribedFragment;
	private ContactListFragment contactFragment;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	View rootView;

	TextView allTab;
	TextView subscribedTab;
	TextView favouritesTab;

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		favouritesFragment = new FavouritesListFragment();
		contactFragment = new ContactListFragment();

		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedTab = (TextView) rootView.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

		// Page order follows this list and the tabs. With IM on: 0 contacts, 1 subscribed, 2
		// favourites. With IM off: 0 contacts, 1 favourites.
		fragments.add(contactFragment);

		// the subscribed tab only exists when instant messaging is enabled
		if (SIPProvider.getInstance().IM) {
			this.subscribedFragment = new SubscribedListFragment();
			fragments.add(this.subscribedFragment);
		} else
			subscribedTab.setVisibility(View.GONE);

		fragments.add(favouritesFragment);

		// TabPagerAdapter gets this fragment and the page list, and the list order fixes which
		// position each tab maps to.
		pagerAdapter = new TabPagerAdapter(this, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		allTab.setOnClickListener(this);
		subscribedTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);

		// Page 0 is shown first, so the all tab starts highlighted with the left selected
		// background and white text.
		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources().getColor(R.color.white));

		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		return rootView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onTabChanged(final int tabPosition) {
		// Without a details fragment in the host layout, tab changes refresh nothing.
		if (getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment) != null) {
			if (tabPosition == 0) {
				Log.d("Jdoe", "From Contact View");
				// Positions passed to instantiateItem index the fragments list built in
				// onCreateView: contacts first, favourites last.
				final ContactListFragment contactFragment = (ContactListFragment) pagerAdapter
						.instantiateItem(viewPager, 0);
				contactFragment.refreshList();
			} else if (tabPosition == 2) {
				Log.d("Jdoe", "From Show Fav");
				// Favourites are read from the last position rather than a fixed index, so with IM
				// on getCount() - 1 is 2.
				final FavouritesListFragment favList = (FavouritesListFragment) pagerAdapter
						.instantiateItem(viewPager, pagerAdapter.getCount() - 1);
				favList.refreshList();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		Log.v("Tab id", "" + v.getId());
		// Tab ids map to fixed page indices 0, 1 and 2. The subscribed tab is hidden when IM is
		// off, so it takes no clicks then.
		switch (v.getId()) {
		case R.id.all_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.subscribed_numbers_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.favourites_tab:
			viewPager.setCurrentItem(2);
			break;
		}
	}
}

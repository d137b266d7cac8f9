/*
 * On each page change, maps the pager position to a tab number (0 all, 1 subscribed, 2
 * favourites). The matching tab gets its selected background and white text, and the other two get
 * their plain background and black text. The tab number then goes to onTabChanged.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Highlights the tab of the selected page and tells the fragment which tab that is.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private final PhoneBookFrargment fragment;

	TabPageChangeListener(final PhoneBookFrargment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Without IM there is no subscribed page, so page 1 is the favourites tab.
		if (position == 1 && fragment.subscribedTab.getVisibility() == View.GONE)
			position = 2;
		// All three tabs are set on every call, so the tab selected before is reset without being
		// remembered.
		fragment.allTab.setBackgroundResource(position == 0 ? R.drawable.viewpager_tab_background_left_selected
				: R.drawable.viewpager_tab_background_left);
		fragment.subscribedTab.setBackgroundResource(position == 1 ? R.drawable.viewpager_tab_background_middle_selected
				: R.drawable.viewpager_tab_background_middle);
		fragment.favouritesTab.setBackgroundResource(position == 2 ? R.drawable.viewpager_tab_background_right_selected
				: R.drawable.viewpager_tab_background_right);
		fragment.allTab.setTextColor(fragment.getResources().getColor(position == 0 ? R.color.white : R.color.black));
		fragment.subscribedTab.setTextColor(fragment.getResources().getColor(position == 1 ? R.color.white : R.color.black));
		fragment.favouritesTab.setTextColor(fragment.getResources().getColor(position == 2 ? R.color.white : R.color.black));
		// Gets the remapped number, so the fragment sees 2 for favourites whether or not the
		// subscribed tab is shown.
		fragment.onTabChanged(position);
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}
}

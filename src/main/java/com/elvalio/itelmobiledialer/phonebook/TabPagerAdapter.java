package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the given list fragments as children of the fragment holding the pager.
 */
final class TabPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	TabPagerAdapter(final Fragment fragment, final List<Fragment> list) {
		super(fragment.getChildFragmentManager());
		fragments = list;
	}

	@Override
	public Fragment getItem(final int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

package com.elvalio.itelmobiledialer.phonebook;

/**
 * Told which tab became current: 0 all contacts, 1 subscribed numbers, 2 favourites.
 */
public interface TabSelectionListener {

	void onTabChanged(int tabPosition);
}

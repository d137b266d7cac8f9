/*
 * The three fragments are made once and kept in fields. The pager's adapter hands them out by
 * position through pageFragment, so the delete control reaches the very fragment on screen. Tab
 * taps move the pager, and page changes go to TabPageChangeListener.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The call log tab: three call log pages in a ViewPager under a row of three tabs, and the delete
 * control that switches the shown page in and out of edit mode.
 */
public final class CallLogActivity extends FragmentActivity implements View.OnClickListener {

	TextView leftTab;
	TextView middleTab;
	TextView rightTab;
	CallLogFragment firstPageFragment;
	CallLogFragment secondPageFragment;
	CallLogFragment thirdPageFragment;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_activity);
		leftTab = (TextView) findViewById(R.id.calllog_left_tab);
		middleTab = (TextView) findViewById(R.id.calllog_middle_tab);
		rightTab = (TextView) findViewById(R.id.calllog_right_tab);
		firstPageFragment = new CallLogFragment();
		secondPageFragment = new CallLogFragment();
		thirdPageFragment = new CallLogFragment();
		viewPager = (ViewPager) findViewById(R.id.calllog_pager);
		// With three pages, a limit of 2 keeps every page attached, so each fragment keeps its
		// list and edit state while swiping between tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pageFragment(position);
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		TabPageChangeListener listener = new TabPageChangeListener(this);
		viewPager.setOnPageChangeListener(listener);
		// Setting a listener does not report the page already shown, so page 0 is announced by
		// hand here.
		listener.onPageSelected(0);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		findViewById(R.id.delete_call_log).setOnClickListener(this);
	}

	// The fragment shown on the given page.
	CallLogFragment pageFragment(int position) {
		if (position == 0)
			return firstPageFragment;
		// Any position other than 0 or 1 gives the third fragment. The adapter only asks for
		// positions 0 to 2.
		return position == 1 ? secondPageFragment : thirdPageFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calllog_left_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.calllog_middle_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.calllog_right_tab:
			viewPager.setCurrentItem(2);
			break;
		case R.id.delete_call_log:
			// Edit mode belongs to each fragment, so only the page shown at the moment of the tap
			// is toggled.
			pageFragment(viewPager.getCurrentItem()).toggleEditMode();
			break;
		}
	}
}

package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The messaging tab: the chats (history), the IM contacts and the user's own status, as three
 * pages of a ViewPager under a row of three tabs. The delete control beside the tabs switches the
 * list on the shown page in and out of selection mode; the status page has no list, so there the
 * control is hidden.
 */
public final class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {

	TextView leftTab;
	TextView middleTab;
	TextView rightTab;
	ImsHistoryFragment historyFragment;
	IMSContactsFragment contactsFragment;
	StatusFragment statusFragment;
	ViewPager viewPager;
	private View deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// The status page shows the state posted last, also after the app was restarted.
		if (StatusFragment.presenceState.length() == 0) {
			StatusFragment.presenceState = preferences.getString("presence_status", "");
		}
		SIPProvider.getInstance().profilePictureBaseUrl = preferences.getString("profile_picture_base_url",
				getString(R.string.profile_picture_base_url));
		setContentView(R.layout.ims_fragment_activity);
		leftTab = (TextView) findViewById(R.id.ims_left_tab);
		middleTab = (TextView) findViewById(R.id.ims_middle_tab);
		rightTab = (TextView) findViewById(R.id.ims_right_tab);
		deleteButton = findViewById(R.id.delete_ims_log);
		historyFragment = new ImsHistoryFragment();
		contactsFragment = new IMSContactsFragment();
		statusFragment = new StatusFragment();
		viewPager = (ViewPager) findViewById(R.id.ims_pager);
		// All three pages stay alive, so each fragment keeps its view and its loader.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0)
					return historyFragment;
				return position == 1 ? contactsFragment : statusFragment;
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		TabPageChangeListener listener = new TabPageChangeListener(this);
		viewPager.setOnPageChangeListener(listener);
		listener.onPageSelected(0);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/** The chats and contacts pages: the delete control shows. */
	void showDeleteButton() {
		deleteButton.setVisibility(View.VISIBLE);
	}

	/** The status page: nothing to select, so the delete control hides. */
	void hideDeleteButton() {
		deleteButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ims_left_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ims_middle_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ims_right_tab:
			viewPager.setCurrentItem(2);
			break;
		case R.id.delete_ims_log:
			if (viewPager.getCurrentItem() == 0)
				historyFragment.toggleSelectionMode();
			else if (viewPager.getCurrentItem() == 1)
				contactsFragment.toggleSelectionMode();
			break;
		}
	}
}

/*
 * Hosts four tabs, each an activity started by intent under the tags dialer, calllog, messages and
 * phonebook, beneath a status line and a registration icon. updateDisplayStatus also copies the
 * status into ITelMobileDialerGUI.statusText. onFragmentMessage switches to tab 0 and passes a
 * number to the dialer activity it finds by tag.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The main screen: a tab for each part of the app, under the registration state.
 */
public class RootActivity extends TabActivity {

	private TextView statusView;
	private ImageView registrationImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_layout);
		statusView = (TextView) findViewById(R.id.display_status);
		registrationImage = (ImageView) findViewById(R.id.registration_image);
		TabHost tabHost = getTabHost();
		// Order sets the tab index; the dialer must stay first, because onFragmentMessage selects
		// tab 0 and expects the dialer there.
		addTab(tabHost, "dialer", R.string.tab_dialer, ITelMobileDialerGUI.class);
		addTab(tabHost, "calllog", R.string.tab_call_log, CallLogActivity.class);
		addTab(tabHost, "messages", R.string.tab_messages, IMSFragmentActivity.class);
		addTab(tabHost, "phonebook", R.string.tab_phone_book, PhoneBookContainerActivity.class);
	}

	private void addTab(TabHost tabHost, String tag, int label, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, screen)));
	}

	final void updateDisplayStatus(String status) {
		ITelMobileDialerGUI.statusText = status;
		statusView.setText(status);
	}

	final void updateRegistrationImage(boolean registered) {
		registrationImage.setImageResource(registered ? R.drawable.active : R.drawable.inactive);
	}

	/** A number picked in a child screen goes to the dialer. */
	public final void onFragmentMessage(String number) {
		getTabHost().setCurrentTab(0);
		// Tab activities are kept by the LocalActivityManager under their tab tags, so "dialer"
		// finds the first tab's screen. getActivity gives null when none is kept, hence the check.
		ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) getLocalActivityManager().getActivity("dialer");
		if (dialer != null) {
			dialer.updateNumber(number);
		}
	}

	/** Back that a child screen does not use leaves the app running in the background. */
	public final void onChildBackPressed() {
		// Moves the whole task to the back rather than finishing it, so the activities keep their
		// state.
		moveTaskToBack(true);
	}
}

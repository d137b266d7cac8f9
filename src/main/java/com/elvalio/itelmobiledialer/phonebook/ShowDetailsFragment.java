/*
 * Shows a contact's details as a fragment, with the same call, SMS and IM options row as the
 * standalone details screen. The view holds the name, a favourite star, an edit button, a photo
 * set into a ParallaxScrollView and a phone number list. The contact comes from the arguments or,
 * after recreation, from the bundle saved under dataKey. With neither, the view is built empty and
 * filled later by updateContact, which the container activity calls to switch contacts in place.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ActivityLifecycleTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements OnClickListener {

	/**
	 * These flags are static, so every instance shares them and noArgs reflects the most recent
	 * onCreateView. dataUpdated is set by updateContact and never cleared here.
	 */
	public static boolean noArgs;
	public static boolean dataUpdated = false;

	/**
	 * A failed favourite lookup is logged and leaves the star off.
	 */
	final void updateFavourite() {
		boolean isFav = false;
		try {
			isFav = ContactHelper.isFavourite(getActivity(), contactId
					+ "");
		} catch (final Exception e) {
			Log.e("ShowDetailsActivity",
					"Could not load favourite data. cause (" + e.getMessage()
							+ ")");
		}
		if (isFav)
			favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		else
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
	}

	private ImageButton favButton = null;
	private ImageButton editButton = null;

	private String contactName = null;

	Long contactId = null;
	String phoneNumber = "";
	private LinearLayout optionsLayout = null;

	private BroadcastReceiver dialpadReceiver = new FragmentDialpadReceiver(this);

	private void sendBroadcastExtra(final String key, final String value) {
		final Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(dialerIntent);
	}

	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	public void onCall(final View v) {

	}

	public void onSMS(final View v) {
	}

	public void onChat(final View v) {

	}

	@Override
	public void onClick(final View v) {
		// Strips non-digits from phoneNumber and broadcasts them under the key of the pressed
		// button. Unlike the activity, the fragment stays open, and any click that reaches here
		// hides the options row.
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		switch (v.getId()) {
		case R.id.call_button:
			sendBroadcastExtra("startcall", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.sms_button:
			sendBroadcastExtra("startsms", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.ims_button:
			sendBroadcastExtra("startims", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}
		optionsLayout.setVisibility(View.GONE);
	}

	 ParallaxScrollView scrollView;

	private Handler handler;

	private View rootView;

	private ListView phoneList;
	private Bitmap photo = null;
	/**
	 * dataBundle holds the contact on screen, and onSaveInstanceState stores it so a recreated
	 * fragment finds it under dataKey.
	 */
	private Bundle dataBundle;
	private ImageView contactImage;
	private TextView nameView;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);

		// prefer the fragment arguments, fall back to the saved state
		final Bundle args = getArguments() != null ? getArguments() : savedInstanceState != null ? savedInstanceState
				.getBundle("dataKey") : null;

		// With no contact data, only the widgets and listeners are set up, and the photo,
		// favourite state, name and numbers wait for updateContact.
		ShowDetailsFragment.noArgs = args == null;
		if (!ShowDetailsFragment.noArgs) {
			dataBundle = args;
			contactName = args.getString("name");
			contactId = args.getLong("_id", -1);
		}

		handler = new Handler(getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView.findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		optionsLayout.setVisibility(View.GONE);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		nameView = (TextView) rootView.findViewById(R.id.display_name);
		phoneList = (ListView) rootView.findViewById(R.id.phoneno);

		favButton = (ImageButton) rootView.findViewById(R.id.fav);
		editButton = (ImageButton) rootView.findViewById(R.id.edit);
		favButton.setOnClickListener(new FragmentFavClickListener(this));
		editButton.setOnClickListener(new EditClickListener(this));

		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

		if (!ShowDetailsFragment.noArgs) {
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
			loadPhoto();
		}

		if (!ShowDetailsFragment.noArgs) {
			updateFavourite();
			final ArrayList phoneNo = ContactHelper.getPhoneNumbers(getActivity(), contactId + "");

			nameView.setText(contactName);

			final FragmentPhoneNumberAdapter phonenoAdapter = new FragmentPhoneNumberAdapter(this, getActivity(), phoneNo);
			phoneList.setAdapter(phonenoAdapter);
		}

		return rootView;
	}

	private void loadPhoto() {
		// Above ICE_CREAM_SANDWICH ContactHelper.loadPhoto is used, and on older releases
		// loadPhotoCompat.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			photo = ContactHelper.loadPhoto(getActivity(), contactId);
		else
			photo = ContactHelper.loadPhotoCompat(getActivity(), contactId);

		// A contact without a photo shows the placeholder.
		if (photo != null)
			contactImage.setImageBitmap(photo);
		else
			contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		// scrollView is still null here when onCreateView had no arguments, as when updateContact
		// loads the first contact into an empty fragment.
		if (scrollView == null)
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);

		scrollView.setParallaxImage(contactImage);
	}

	@Override
	public final void onSaveInstanceState(final Bundle outstate) {
		super.onSaveInstanceState(outstate);
		if (dataBundle != null)
			outstate.putBundle("dataKey", dataBundle);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	/**
	 * Needs onCreateView to have run first, because it writes to nameView and phoneList. It swaps
	 * in a new number adapter and reloads the photo, so the same fragment shows another contact
	 * without a transaction.
	 */
	public final void updateContact(final Bundle dataBundle) {
		dataUpdated = true;
		this.dataBundle = dataBundle;
		contactName = dataBundle.getString("name");
		contactId = dataBundle.getLong("_id", -1);
		updateFavourite();
		final ArrayList phoneNo = ContactHelper.getPhoneNumbers(getActivity(), contactId + "");
		nameView.setText(contactName);

		final FragmentPhoneNumberAdapter phonenoAdapter = new FragmentPhoneNumberAdapter(this, getActivity(), phoneNo);
		phoneList.setAdapter(phonenoAdapter);

		loadPhoto();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reports the resume to ActivityLifecycleTracker, as the standalone details activity does.
		ActivityLifecycleTracker.activityResumed();
	}

	@Override
	public final void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}
}

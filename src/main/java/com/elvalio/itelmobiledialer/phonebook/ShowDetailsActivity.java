/*
 * Shows one contact on its own screen, read through ContactHelper using the _id extra. The screen
 * holds a photo cropped to a centred strip, the name, a favourite star and a list of phone
 * numbers. Tapping call, SMS or IM in the options row sends a local dialer broadcast with the
 * digits of phoneNumber and closes the screen. A GestureDetector fed from onTouchEvent lets a
 * downward drag reveal more of the photo, and lifting the finger restores the first crop. The
 * dialpad receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ActivityLifecycleTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements
		OnGestureListener, OnClickListener {

	private float screenWidth;
	private float screenHeight;

	/**
	 * Converts dp to pixels by scaling with densityDpi / 160 and never returns less than 1; at 320
	 * dpi, 160 dp gives 320 px.
	 */
	private static float dpToPx(final float dipValue, final Context context) {
		final float pxValue = (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * dipValue;
		return pxValue < 1f ? 1f : pxValue;
	}

	/**
	 * Any exception from the favourite lookup is logged and treated as not a favourite, so the
	 * star then shows as off.
	 */
	final void updateFavourite() {
		boolean isFav = false;
		try {
			isFav = ContactHelper.isFavourite(
					this, contactId + "");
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

	private String contactName = null;
	private String lookupKey = null;

	Long contactId = null;
	String phoneNumber = "";
	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;

	private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

	/**
	 * LocalBroadcastManager delivers the dialerguiintent action with its single string extra only
	 * to receivers registered in this process.
	 */
	private void sendBroadcastExtra(final String key, final String value) {
		final Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialerIntent);
	}

	@Override
	public void onBackPressed() {
		// The first back press closes the options row and makes the number list clickable again;
		// only a second press leaves the screen.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
			phoneList.setClickable(true);
		} else
			super.onBackPressed();
	}

	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	@Override
	public void onClick(final View v) {
		// phoneNumber is package-visible and set outside this method. Stripping every non-digit
		// turns "+1 (555) 0100" into "15550100" before the broadcast.
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		// Each button broadcasts under its own key and then finishes the activity, while any other
		// view id does nothing beyond the stripping.
		switch (v.getId()) {
		case R.id.call_button:
			sendBroadcastExtra("startcall", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		case R.id.sms_button:
			sendBroadcastExtra("startsms", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		case R.id.ims_button:
			sendBroadcastExtra("startims", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		}
	}

	private ImageView contactImage;

	private Bitmap photo = null, croppedPhoto = null;
	private float scaledImageHeight;

	private GestureDetector gestureDetector;

	private Handler handler;

	ListView phoneList;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);

		handler = new Handler(this.getMainLooper());

		contactName = this.getIntent().getStringExtra("name");
		// A missing _id extra yields -1, which the ContactHelper lookups then receive as "-1".
		contactId = this.getIntent().getLongExtra("_id", -1);
		lookupKey = this.getIntent().getStringExtra("lookup");
		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout
				.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		optionsLayout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.show_details);

		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		favButton = (ImageButton) findViewById(R.id.fav);
		favButton.setOnClickListener(new FavClickListener(this));
		updateFavourite();
		final ArrayList phoneNo = ContactHelper
				.getPhoneNumbers(this, contactId + "");
		Display display = getWindowManager().getDefaultDisplay();
		final android.graphics.Point screenSize = new android.graphics.Point();
		// Display.getSize exists only from HONEYCOMB_MR2, so older releases read the deprecated
		// width and height getters.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			this.screenWidth = display.getWidth();
			this.screenHeight = display.getHeight();
		} else {
			display.getSize(screenSize);
			this.screenWidth = screenSize.x;
			this.screenHeight = screenSize.y;
		}

		this.gestureDetector = new GestureDetector(this, this);

		this.contactImage = (ImageView) findViewById(R.id.contact_image);
		contactImage.setMinimumHeight((int) dpToPx(160, this));

		final Uri uri = ContactHelper.getPhotoUri(this, contactId);
		if (uri == null)
			this.photo = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.pic_phonebook_no_image);
		else {
			// If the stream cannot be opened, photoIs stays null and is passed to decodePhoto as
			// it is; a null bitmap from that call falls back to the placeholder image.
			BufferedInputStream photoIs = null;
			try {
				photoIs = new BufferedInputStream(this.getContentResolver()
						.openInputStream(uri));
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			}
			final Bitmap contactPhoto = ContactHelper.decodePhoto(photoIs);
			this.photo = contactPhoto;
			if (contactPhoto == null)
				this.photo = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pic_phonebook_no_image);
		}
		// scale the photo up to the screen width, then crop it vertically around its centre
		float ratio = 1;
		// Only photos narrower than the screen are enlarged. A 540x540 photo on a 1080 px wide
		// screen gives ratio 2 and a 1080x1080 bitmap. A wider photo keeps its height and is
		// resized to the screen width.
		if (this.photo.getWidth() < this.screenWidth)
			ratio = this.screenWidth / this.photo.getWidth();
		this.scaledImageHeight = ratio * this.photo.getHeight();
		this.photo = Bitmap.createScaledBitmap(this.photo, (int) this.screenWidth,
				(int) this.scaledImageHeight, false);
		// The crop cuts imageOffset rows from both top and bottom so the kept middle is 160 dp
		// tall. At 480 dpi that is 480 px, so a 1080 px tall photo gets (1080 - 480) / 2 = 300 and
		// keeps 1080 - 600 = 480 rows. A photo already shorter than 160 dp gets offset 0 and is
		// shown whole.
		this.imageOffset = (int) ((this.scaledImageHeight - dpToPx(160, this)) / 2.0f);
		if (this.imageOffset <= 0)
			this.imageOffset = 0;
		this.croppedPhoto = Bitmap.createBitmap(this.photo, 0, this.imageOffset,
				this.photo.getWidth(), this.photo.getHeight() - 2
						* this.imageOffset);
		this.contactImage.setImageBitmap(this.croppedPhoto);

		TextView displayName = (TextView) findViewById(R.id.display_name);

		phoneList = (ListView) findViewById(R.id.phoneno);
		displayName.setText(contactName);

		ActivityPhoneNumberAdapter phonenoAdapter = new ActivityPhoneNumberAdapter(this, this, phoneNo);
		phoneList.setAdapter(phonenoAdapter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycleTracker.activityResumed();
	}

	/**
	 * scrolled marks that a drag happened since the last finger lift. imageOffset is the number of
	 * rows cut from each edge of photo for the crop on screen.
	 */
	private boolean scrolled = false;
	private int imageOffset;

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		this.scrolled = true;
		// distanceY is negative when the finger moves down. Each such event lowers the offset by 5
		// dp and recrops around the centre, so the strip grows by 10 dp. This stops once the
		// offset is smaller than one step, so it never goes negative.
		final int scrollStep = (int) dpToPx(5, this);
		// pulling down reveals more of the photo
		if (distanceY < 0 && this.imageOffset >= scrollStep) {
			this.imageOffset -= scrollStep;
			this.contactImage.setImageBitmap(Bitmap.createBitmap(this.photo, 0,
					this.imageOffset, this.photo.getWidth(),
					this.photo.getHeight() - 2 * this.imageOffset));
		}
		return true;
	}

	@Override
	public void onShowPress(final MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("Debug", "on Up");
			// restore the initial crop once the finger is lifted
			if (this.scrolled) {
				this.scrolled = false;
				// The offset gets the same formula as in onCreate, so the next drag starts from
				// the first crop that croppedPhoto shows.
				this.imageOffset = (int) ((this.scaledImageHeight - dpToPx(160,
						this)) / 2.0f);

				this.contactImage.setImageBitmap(this.croppedPhoto);
			}
		}
		// Every touch also goes to the GestureDetector, which calls onScroll and the other
		// listener methods of this class.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// onUserLeaveHint runs when the user leaves by their own action, such as pressing Home,
		// and the tracker is told then.
		ActivityLifecycleTracker.activityLeft();
	}
}

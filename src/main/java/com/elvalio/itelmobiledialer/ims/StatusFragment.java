/*
 * Lets the user choose a presence state, edit a presence note and change the profile picture. A
 * click on a state view runs selectStatus, which sets the static presenceState and the check
 * marks. postStatus then saves the note and state to the "MobileDialer" preferences and sends a
 * local broadcast. A click on the status layout opens a note dialog, whose confirm and cancel
 * listeners receive this fragment. openImageChooser starts the picker, and onActivityResult
 * resolves the chosen file and hands it to ContactImageLoader.uploadImage. UploadCompleteReceiver
 * listens for "uploadComplete" between onCreateView and onDestroy.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.afilechooser.FileUtils;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StatusFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so the choice outlives this fragment and onCreateView reads it back. It holds
	 * "available", "busy", "away" or "closed", or "" before any choice.
	 */
	public static String presenceState = "";
	public static String presenceNote = "";
	private ViewGroup rootView = null;
	private CheckedTextView availableCheck, busyCheck, awayCheck, offlineCheck;
	private TextView currentStateView;
	TextView noteTextView;
	private LinearLayout statusLayout;
	/**
	 * The view currently checked; selectStatus compares against it so that clicking the current
	 * state again does not toggle it off.
	 */
	private CheckedTextView selectedStatusView = null;
	private SharedPreferences preferences;
	private ImageView ownerImage;
	private String imagePath, username, password;
	/**
	 * Output file uri for a camera shot. openImageChooser sets it, and onActivityResult either
	 * uploads it or deletes its file.
	 */
	Uri imageUri;
	private static final int PICK_IMAGEFROMCAMERAORGALLERY_ACTIVITY_REQUEST_CODE = 100;
	private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);

	/**
	 * Offers the camera apps and the gallery in one chooser; a camera picture
	 * is written to a new file whose uri is kept in imageUri.
	 */
	static void openImageChooser(StatusFragment fragment) {
		try {
			// If createImageFile throws, imageUri keeps its earlier value, null on first use, and
			// the camera intents carry that value as EXTRA_OUTPUT.
			fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
		} catch (IOException e) {
			Log.e("ProfileImage", "Expetion creating Image File " + e);
			e.printStackTrace();
		}
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Builds one explicit intent per installed camera activity, each aimed at its own
		// component, so each appears as a separate chooser entry.
		for (ResolveInfo info : fragment.getActivity().getPackageManager()
				.queryIntentActivities(captureIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					fragment.imageUri);
			cameraIntents.add(intent);
		}
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		// The gallery intent is the chooser's main target, and the camera intents are listed
		// beside it as initial intents.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[0]));
		fragment.startActivityForResult(chooserIntent,
				PICK_IMAGEFROMCAMERAORGALLERY_ACTIVITY_REQUEST_CODE);
	}

	private static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}

	/**
	 * Maps a status view id to presenceState and a presence icon, unchecks the other three views,
	 * checks the chosen one and copies its label and icon into currentStateView. An id that
	 * matches none of the four returns with nothing changed.
	 */
	private void selectStatus(int viewId) {
		CheckedTextView[] statusViews = { availableCheck, busyCheck, awayCheck,
				offlineCheck };
		int iconResId = 0;
		CheckedTextView currentView = null;
		switch (viewId) {
		default:
			return;
		case R.id.ims_status_available_chek:
			currentView = availableCheck;
			presenceState = "available";
			iconResId = android.R.drawable.presence_online;

			break;
		case R.id.ims_status_busy_chek:
			currentView = busyCheck;
			presenceState = "busy";
			iconResId = android.R.drawable.presence_busy;
			break;
		case R.id.ims_status_away_chek:
			currentView = awayCheck;
			presenceState = "away";
			iconResId = android.R.drawable.presence_away;
			break;
		case R.id.ims_status_offline_chek:
			currentView = offlineCheck;
			presenceState = "closed";
			iconResId = android.R.drawable.presence_offline;

		}
		// Skips the chosen view, matched by identity or id, and toggles off any other checked
		// view; choosing busy while available is checked unchecks only available.
		for (int statusNumber = 0; statusNumber < statusViews.length; statusNumber++)
			if (currentView == statusViews[statusNumber])
				continue;
			else if (currentView.getId() == statusViews[statusNumber].getId())
				continue;
			else if (statusViews[statusNumber].isChecked())
				statusViews[statusNumber].toggle();
		if (selectedStatusView != currentView) {
			currentView.toggle();
			selectedStatusView = currentView;
		}
		currentStateView.setText(currentView.getText().toString());
		currentStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.ims_status_change_new_layout, null);

		// These credentials are later passed to uploadImage with the picked image.
		preferences = getActivity().getSharedPreferences("MobileDialer",
				Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		noteTextView = ((TextView) rootView
				.findViewById(R.id.ims_status_textview));
		currentStateView = ((TextView) rootView
				.findViewById(R.id.ims_status_current_state));
		availableCheck = ((CheckedTextView) rootView
				.findViewById(R.id.ims_status_available_chek));
		availableCheck.setOnClickListener(this);
		busyCheck = ((CheckedTextView) rootView
				.findViewById(R.id.ims_status_busy_chek));
		busyCheck.setOnClickListener(this);
		awayCheck = ((CheckedTextView) rootView
				.findViewById(R.id.ims_status_away_chek));
		awayCheck.setOnClickListener(this);
		offlineCheck = ((CheckedTextView) rootView
				.findViewById(R.id.ims_status_offline_chek));
		offlineCheck.setOnClickListener(this);
		// Restores the check marks from the static state; "" or any other value leaves all four
		// unchecked and currentStateView untouched.
		if (presenceState.equals("available")) {
			selectStatus(R.id.ims_status_available_chek);

		} else if (presenceState.equals("busy")) {
			selectStatus(R.id.ims_status_busy_chek);

		} else if (presenceState.equals("away")) {
			selectStatus(R.id.ims_status_away_chek);

		} else if (presenceState.equals("closed")) {
			selectStatus(R.id.ims_status_offline_chek);

		}
		statusLayout = ((LinearLayout) rootView
				.findViewById(R.id.ims_status_layout));
		statusLayout.setOnClickListener(this);
		noteTextView.setText(EmoticonList.getSmiledText(
				getActivity(), preferences.getString("presence_note", "")));

		ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);

		// Views are not laid out yet in onCreateView, so ownerImage reports 0 for both height and
		// width here.
		File file = ContactImageLoader.getProfileImageFile(getActivity(), null);
		String imagePath = file.getAbsolutePath();
		Bitmap contactImage = ContactImageLoader.decodeBitmap(imagePath,
				ownerImage.getHeight(), ownerImage.getWidth());

		// Fallback order: the saved profile image file first, then the owner's contact photo, then
		// the placeholder.
		if (contactImage != null) {
			ownerImage.setImageBitmap(contactImage);
		} else {
			Uri uri = ContactHelper.getOwnerPhotoUri(getActivity());
			if (uri != null) {
				ownerImage.setImageURI(uri);
			} else {
				ownerImage
						.setImageResource(R.drawable.pic_phonebook_no_image);
			}
		}
		ImageView imageUpload = (ImageView) rootView
				.findViewById(R.id.upload_image);

		// The upload button is hidden when no profile picture base url is set, although its
		// listener is still attached below.
		if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()) {
			imageUpload.setVisibility(View.GONE);
		}

		imageUpload
				.setOnClickListener(new UploadImageClickListener(this));
		
		// onDestroy() below unregisters this receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver,
				new IntentFilter("uploadComplete"));
		
		return rootView;
	}

	/**
	 * Saves the note shown in noteTextView and the current presenceState with a synchronous
	 * commit, and broadcasts the change locally. It then redisplays the note with emoticons and
	 * shows a toast. onClick calls it after every state click.
	 */
	public final void postStatus() {
		presenceNote = this.noteTextView.getText().toString();
		this.preferences.edit()
				.putString("presence_note", presenceNote)
				.putString("presence_status", presenceState)
				.commit();
		Intent localIntent = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		// The extra's value is an empty String array; only its presence under the changestatus key
		// is set here.
		localIntent.putExtra("changestatus", new String[0]);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				localIntent);
		this.noteTextView.setTextKeepState(EmoticonList.getSmiledText(
				getActivity(), presenceNote));
		Toast.makeText(getActivity(), R.string.status_posted,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGEFROMCAMERAORGALLERY_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d("ProfileImage", "On activity result");
				// A null result intent counts as a camera shot, and so does one with neither an
				// action nor a picked uri. Otherwise only an ACTION_IMAGE_CAPTURE action does.
				boolean isCamera = true;
				if (data != null) {
					String action = data.getAction();
					isCamera = action == null ? data.getData() == null : action
							.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				}
				Uri selectedImageUri;
				if (isCamera) {
					selectedImageUri = imageUri;
				} else {
					// For a gallery pick, the file prepared at imageUri for a camera shot is
					// deleted after FileUtils resolves it to a path.
					selectedImageUri = data == null ? null : data.getData();
					deleteFile(FileUtils.getPath(getActivity(),
							imageUri));
				}
				Log.d("ProfileImage", "Image uri " + selectedImageUri);
				if (selectedImageUri != null) {
					imagePath = FileUtils.getPath(
							getActivity(), selectedImageUri);
					File file = imagePath == null ? null : new File(imagePath);
					// The upload runs only when the uri resolves to a path of an existing file,
					// and it uses the stored base url, the owner image view and the saved
					// credentials.
					if ((imagePath != null) && (file.exists())) {
						ContactImageLoader loader = new ContactImageLoader(
								getActivity());
						loader.uploadImage(SIPProvider.getInstance().profilePictureBaseUrl,
								ownerImage, username, password,
								imagePath );

					} else {
						Toast.makeText(getActivity(),
								"Selected file path could not be resolved",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "No image was selected",
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "No image was selected",
						Toast.LENGTH_SHORT).show();
				// Cancelling also deletes the file prepared for a camera shot.
				deleteFile(FileUtils.getPath(getActivity(),
						imageUri));
			}
		}
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Any id other than the status layout counts as a state view. Each state click therefore
		// posts at once, even a repeat of the current state.
		switch (view.getId()) {
		default:
			selectStatus(view.getId());
			postStatus();
			break;
		case R.id.ims_status_layout:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			alertBuilder.setTitle(R.string.set_status);

			EditText editText = new EditText(getActivity());
			editText.setText(this.noteTextView.getText().toString());

			// The dialog caps the note at 500 characters, and the cursor is placed at the end of
			// the current text.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					500) });

			editText.setSelection(editText.getText().toString().length());

			alertBuilder.setView(editText);

			alertBuilder.setPositiveButton(R.string.ok_button,
					new StatusConfirmListener(this, editText));
			alertBuilder.setNegativeButton(R.string.cancel,
					new StatusCancelListener(this));
			alertBuilder.create().show();

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard attached to the note view's window when the fragment pauses.
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.noteTextView.getWindowToken(),
				0);

	}
}

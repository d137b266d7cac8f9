package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The end of a profile image upload ("uploadComplete" from ContactImageLoader): tells the user
 * whether the server took the image.
 */
final class UploadCompleteReceiver extends BroadcastReceiver {
	final StatusFragment fragment;

	UploadCompleteReceiver(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, intent.getBooleanExtra("success", false) ? R.string.profile_picture_uploaded
				: R.string.profile_picture_upload_failed, Toast.LENGTH_SHORT).show();
	}
}

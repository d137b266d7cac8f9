package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The upload button: pick the new profile image from the camera or the gallery.
 */
final class UploadImageClickListener implements View.OnClickListener {
	final StatusFragment fragment;

	UploadImageClickListener(StatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		StatusFragment.openImageChooser(fragment);
	}
}

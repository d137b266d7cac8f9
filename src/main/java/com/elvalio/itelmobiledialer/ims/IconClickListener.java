package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Reports the pressed sharing option, its position in the grid, to the fragment's listener.
 */
final class IconClickListener implements View.OnClickListener {
	final MultimediaShareAdapter adapter;
	private final int position;

	IconClickListener(MultimediaShareAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.fragment.listener.onAttachmentOptionSelected(position);
	}
}

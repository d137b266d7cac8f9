/*
 * Hands the tapped view to the activity's togglePanel; no other state is touched here.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SoundClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SoundClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.togglePanel(view);
	}
}

/*
 * Passes a tap on this button, with the button itself, to the chat activity's togglePanel.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class EmoticonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	EmoticonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.togglePanel(view);
	}
}

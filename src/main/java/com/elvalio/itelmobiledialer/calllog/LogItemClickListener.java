package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a row checks or clears it in edit mode, and otherwise hands its number to RootActivity.
 */
final class LogItemClickListener implements View.OnClickListener {

	final CallLogCursorAdapter adapter;
	private final String number;
	private final CallLogViewHolder holder;

	LogItemClickListener(CallLogCursorAdapter adapter, String number, CallLogViewHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	public final void onClick(View v) {
		if (adapter.fragment.editMode)
			holder.selectBox.toggle();
		else
			CallLogFragment.sendToRootActivity(adapter.fragment, number);
	}
}

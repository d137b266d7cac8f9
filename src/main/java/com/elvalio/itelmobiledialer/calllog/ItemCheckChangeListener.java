package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's checkedIds in step with a row's check box.
 */
final class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final CallLogCursorAdapter adapter;

	ItemCheckChangeListener(CallLogCursorAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The row's holder is the tag of the row view that holds this check box.
		View row = button;
		while (!(row.getTag() instanceof CallLogViewHolder))
			row = (View) row.getParent();
		Long callId = Long.valueOf(((CallLogViewHolder) row.getTag()).callId);
		if (!isChecked)
			adapter.fragment.checkedIds.remove(callId);
		else if (!adapter.fragment.checkedIds.contains(callId))
			adapter.fragment.checkedIds.add(callId);
	}
}

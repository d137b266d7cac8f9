package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's selectedIds in step with a HistoryCursorAdapter row's checkbox, by the
 * row's group id.
 */
final class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final HistoryCursorAdapter adapter;

	ItemCheckChangeListener(HistoryCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		ViewHolder holder = (ViewHolder) ((View) button.getParent().getParent()).getTag();
		if (checked) {
			if (!adapter.parent.selectedIds.contains(holder.groupId))
				adapter.parent.selectedIds.add(holder.groupId);
		} else {
			adapter.parent.selectedIds.remove(holder.groupId);
		}
	}
}

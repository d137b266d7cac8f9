package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * Keeps the fragment's selection in step with a row's checkbox: the group id of a group chat, the
 * number of a single chat. The chat is read from the row's holder when the box changes, since a
 * reused row's box still carries the listener of the row it showed before until its bind ends.
 * Unchecking a row unchecks select-all, so that delete then takes only the checked chats.
 */
final class HistoryItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HistoryAdapter adapter;

	HistoryItemCheckListener(HistoryAdapter adapter, String groupId) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		ImsHistoryFragment fragment = adapter.fragment;
		HistoryViewHolder holder = (HistoryViewHolder) ((View) button.getParent().getParent()).getTag();
		String key = holder.groupId != null ? holder.groupId : holder.phoneNumber;
		ArrayList keys = holder.groupId != null ? fragment.selectedGroupIds : fragment.selectedNumbers;
		if (checked) {
			if (!keys.contains(key)) {
				keys.add(key);
				fragment.selectedIds.add(key);
			}
		} else {
			keys.remove(key);
			fragment.selectedIds.remove(key);
			fragment.selectAllCheckBox.setChecked(false);
		}
	}
}

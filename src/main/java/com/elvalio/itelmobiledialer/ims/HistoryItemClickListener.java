package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ContactDatabase;

/**
 * A tap on a chat row: in selection mode it checks or unchecks the row, otherwise it opens the
 * chat, a group chat with its members.
 */
final class HistoryItemClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	final String groupId;
	final String number;

	HistoryItemClickListener(HistoryAdapter adapter, long messageId, String groupId, String number) {
		this.adapter = adapter;
		this.groupId = groupId;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		ImsHistoryFragment fragment = adapter.fragment;
		if (fragment.selectionMode) {
			((HistoryViewHolder) ((View) view.getParent()).getTag()).checkBox.toggle();
			return;
		}
		openChat(fragment, groupId, number);
	}

	/** Opens the single chat with number, or the group chat when groupId is set. */
	static void openChat(ImsHistoryFragment fragment, String groupId, String number) {
		Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
		if (groupId == null) {
			intent.putExtra("number", number);
		} else {
			ContactDatabase database = ContactDatabase.getInstance(fragment.getActivity());
			intent.putExtra("groupid", groupId);
			intent.putExtra("groupname", database.getGroupName(groupId));
			intent.putExtra("selectednumbers", database.getGroupMembers(groupId));
		}
		fragment.startActivity(intent);
	}
}

/*
 * Built per row with that row's groupId and number; a tap hands both, with the adapter's parent,
 * to HistoryItemClickListener.openChat.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a HistoryCursorAdapter row opens its chat.
 */
final class OpenChatClickListener implements View.OnClickListener {
	final HistoryCursorAdapter adapter;
	final String groupId;
	final String number;

	OpenChatClickListener(HistoryCursorAdapter adapter, long rowId, String groupId, String number) {
		this.adapter = adapter;
		this.groupId = groupId;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		HistoryItemClickListener.openChat(adapter.parent, groupId, number);
	}
}

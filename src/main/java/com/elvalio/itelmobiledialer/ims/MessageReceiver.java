package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * What the dialer side tells the open chat: "changestatus" (the contact's presence changed),
 * "registered" and "statustext", "groupcreated" (the id of the group this screen waits for) and
 * "groupupdated" (a group's name, members or this user's membership changed). New and changed
 * messages reach the list through its loader.
 */
final class MessageReceiver extends BroadcastReceiver {
	private static final int[] PRESENCE_ICONS = { android.R.drawable.presence_offline, android.R.drawable.presence_online,
			android.R.drawable.presence_busy, android.R.drawable.presence_away, android.R.drawable.presence_offline };
	final SendMessageActivity activity;

	MessageReceiver(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		if (extras.containsKey("changestatus") && !SendMessageActivity.isGroup) {
			int presence = activity.contactDatabase.getPresenceStatus(SendMessageActivity.number);
			activity.stateIcon.setImageResource(PRESENCE_ICONS[presence >= 0 && presence <= 4 ? presence : 0]);
		}
		if (extras.containsKey("registered")) {
			activity.updateRegistrationState(extras.getBoolean("registered"));
		}
		if (extras.containsKey("statustext")) {
			activity.updateStatusText(extras.getString("statustext"));
		}
		if (extras.containsKey("groupcreated") && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
			SendMessageActivity.groupId = extras.getString("groupcreated");
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint(null);
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
		String groupId = extras.getString("groupupdated");
		if (groupId != null && groupId.equals(SendMessageActivity.groupId)) {
			activity.groupMembers = activity.contactDatabase.getGroupMembers(groupId);
			activity.groupName = activity.contactDatabase.getGroupName(groupId);
			activity.nameText.setText(activity.groupName);
			activity.updateParticipants();
			// A user who left or was removed loses the menu and the sending area.
			if (activity.contactDatabase.getMembershipStatus(groupId) == 1) {
				activity.showSendingLayout();
			} else {
				activity.menuButton.setVisibility(View.GONE);
				activity.findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
			}
		}
	}
}

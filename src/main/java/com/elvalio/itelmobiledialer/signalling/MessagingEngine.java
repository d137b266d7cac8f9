package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.itelmobiledialer.util.StringUtils;
import com.elvalio.stubs.OperatorServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The messaging part of the dialer side: carries out the chat's commands at the operator's IM
 * server and keeps in ContactDatabase what the app shows, sent and received messages with their
 * delivery state and the groups with this user's part in them. The open chat is told of group
 * changes on "com.elvalio.itelmobiledialer.messageintent"; messages reach it through the database.
 */
final class MessagingEngine implements OperatorServer.MessageListener {
	final SIPProvider provider;

	MessagingEngine(SIPProvider provider) {
		this.provider = provider;
		OperatorServer.getInstance().setMessageListener(this);
	}

	private String self() {
		return provider.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", "");
	}

	private ContactDatabase database() {
		return ContactDatabase.getInstance(provider.context);
	}

	/**
	 * Sends text ("[file]:path" for a file) to a number or a group id: stored at once as sending,
	 * then with the server's answer, 200 delivered or 404 failed.
	 */
	void send(String to, String text) {
		String groupId = database().getGroupName(to) == null ? null : to;
		long id = database().addMessage(groupId == null ? to : null, text, 0, groupId, 0);
		database().setDeliveryStatus(id, OperatorServer.getInstance().deliver(self(), to, text));
	}

	/** Makes the group at the server and tells the waiting chat its id. */
	void createGroup(String members, String name) {
		String groupId = OperatorServer.getInstance().createGroup(self(), name, Arrays.asList(members.split(";")));
		if (groupId != null) {
			sendToChat("groupcreated", groupId);
		}
	}

	/** Renames the group (name set), or adds or removes the ';'-joined members. */
	void changeGroup(String groupId, String name, String added, String removed) {
		OperatorServer.getInstance().changeGroup(self(), groupId, name, added == null ? null : Arrays.asList(added.split(";")),
				removed == null ? null : Arrays.asList(removed.split(";")));
	}

	/** Leaving is removing oneself. */
	void leaveGroup(String groupId) {
		changeGroup(groupId, null, null, self());
	}

	@Override
	public void onMessage(String from, String groupId, String text) {
		// A received file is already here whole.
		database().addMessage(from, text, 1, groupId, text.startsWith("[file]:") ? 200 : 0);
	}

	@Override
	public void onGroupChanged(String groupId, String name, List<String> members, String admin) {
		String self = self();
		List<String> others = new ArrayList<String>(members);
		boolean member = others.remove(self);
		database().saveGroup(groupId, name, StringUtils.join(";", others.toArray(new String[others.size()])),
				self.equals(admin) ? 1 : 0, member ? 1 : 0);
		sendToChat("groupupdated", groupId);
	}

	private void sendToChat(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(provider.context).sendBroadcast(intent);
	}
}

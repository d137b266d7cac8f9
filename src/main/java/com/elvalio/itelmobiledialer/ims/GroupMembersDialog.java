/*
 * Made through newInstance, which puts the member numbers, group name and group id in the
 * fragment's arguments so they survive the fragment being recreated. onCreateDialog turns each
 * number into a display name and shows them as a list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * Lists a group's members by contact name, or by number when there is none, under the group's name.
 */
public final class GroupMembersDialog extends DialogFragment {

	static GroupMembersDialog newInstance(String[] members, String name, String groupId) {
		GroupMembersDialog dialog = new GroupMembersDialog();
		Bundle args = new Bundle();
		args.putStringArray("members", members);
		args.putString("name", name);
		args.putString("groupid", groupId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] members = getArguments().getStringArray("members");
		String[] names = new String[members.length];
		for (int index = 0; index < members.length; index++) {
			String name = ContactHelper.getContactName(getActivity(), members[index]);
			names[index] = name == null || name.length() == 0 ? members[index] : name;
		}
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("name"))
				.setItems(names, null).create();
	}
}

package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.database.ContactDatabase;
import com.elvalio.stubs.OperatorServer;

import java.util.Map;

/**
 * The dialer side of "changestatus": keeps the user's own presence, as the status screen saved it
 * in the preferences, in ContactDatabase, posts it to the operator's IM server while registered,
 * and keeps the contacts' presence the server answers with.
 */
final class PresenceUpdater {

	private PresenceUpdater() {
	}

	static void changeStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		String state = preferences.getString("presence_status", "");
		String note = preferences.getString("presence_note", "");
		ContactDatabase database = ContactDatabase.getInstance(context);
		database.setOwnPresence(code(state), note);
		if (!SIPProvider.registered) {
			return;
		}
		Map<String, String[]> others = OperatorServer.getInstance().publishPresence(
				preferences.getString("username", ""), state, note);
		if (others == null) {
			return;
		}
		for (Map.Entry<String, String[]> other : others.entrySet()) {
			database.updatePresence(other.getKey(), code(other.getValue()[0]), other.getValue()[1]);
		}
	}

	/** The stored code of a state the status screen posts: 1 online, 2 busy, 3 away, 4 offline, else 0. */
	static int code(String state) {
		if (state.equals("available"))
			return 1;
		if (state.equals("busy"))
			return 2;
		if (state.equals("away"))
			return 3;
		return state.equals("closed") ? 4 : 0;
	}
}

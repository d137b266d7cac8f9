// Stand-in for the operator's SIP/IM server and the far ends of calls: it runs in the app's process,
// keeps the accounts, answers registrations and calls, and hands on what it has for a user. It is
// also the voice path: the far end of a connected call sends its voice packets to the client.
package com.elvalio.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OperatorServer {

	/** What the server sends to the registered client. */
	public interface Listener {
		/** The far end of the outgoing call rings. */
		void onCallRinging();

		void onCallAnswered();

		/** One voice packet (20 ms) of the connected call's far end, numbered from 0 in sending order. */
		void onVoicePacket(int sequence);

		void onCallEnded(double cost);

		void onIncomingCall(String from, boolean video);
	}

	private static OperatorServer instance;

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final List<String> websites = new ArrayList<String>();
	private String operatorName = "One Express";
	/** Cost of one minute of a call, in the account's currency. */
	private double ratePerMinute = 0.10;
	private String user;
	private Listener listener;
	private String callee;
	private boolean outgoing;
	private long answeredAt;
	/** Calls placed so far; the latest is the one in progress. */
	private int calls;
	private final StringBuilder dtmf = new StringBuilder();
	private final java.util.Timer timer = new java.util.Timer(true);
	/** How long a far end rings before it picks up; negative: it never does. */
	private long answerDelay = 1500;
	/** How long a call takes to reach the far end, which then rings. */
	private static final long RING_DELAY = 300;

	public static synchronized OperatorServer getInstance() {
		if (instance == null) {
			instance = new OperatorServer();
		}
		return instance;
	}

	public synchronized void addAccount(String user, String password, double balance) {
		passwords.put(user, password);
		balances.put(user, balance);
	}

	public synchronized void setOperator(String name, double ratePerMinute, String... websites) {
		this.operatorName = name;
		this.ratePerMinute = ratePerMinute;
		this.websites.clear();
		for (String site : websites) {
			this.websites.add(site);
		}
	}

	/** Registers the client under user; false when the account is unknown or the password wrong. */
	public synchronized boolean register(String user, String password, Listener listener) {
		if (password == null || !password.equals(passwords.get(user))) {
			return false;
		}
		this.user = user;
		this.listener = listener;
		return true;
	}

	public synchronized String getOperatorName() {
		return operatorName;
	}

	public synchronized List<String> getWebsites() {
		return new ArrayList<String>(websites);
	}

	public synchronized double getRatePerMinute() {
		return ratePerMinute;
	}

	public synchronized double getBalance() {
		Double balance = balances.get(user);
		return balance == null ? 0 : balance;
	}

	/** Starts a call to number; false when the caller has no credit for a minute. */
	public synchronized boolean placeCall(String number) {
		if (user == null || getBalance() < ratePerMinute) {
			return false;
		}
		callee = number;
		outgoing = true;
		answeredAt = 0;
		dtmf.setLength(0);
		final int call = ++calls;
		timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				Listener target;
				synchronized (OperatorServer.this) {
					target = isRinging(call) ? listener : null;
				}
				if (target != null) {
					target.onCallRinging();
				}
			}
		}, RING_DELAY);
		if (answerDelay >= 0) {
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					// the far end of this call, if it still rings
					if (isRinging(call)) {
						answer();
					}
				}
			}, answerDelay);
		}
		return true;
	}

	private synchronized boolean isRinging(int call) {
		return call == calls && callee != null && answeredAt == 0;
	}

	/** The far end of the current call talks: a packet every 20 ms until the call ends. */
	private void startVoice() {
		final int call = calls;
		timer.scheduleAtFixedRate(new java.util.TimerTask() {
			private int sequence;

			@Override
			public void run() {
				Listener target;
				synchronized (OperatorServer.this) {
					target = call == calls && callee != null ? listener : null;
				}
				if (target == null) {
					cancel();
				} else {
					target.onVoicePacket(sequence++);
				}
			}
		}, 20, 20);
	}

	public synchronized void setAnswerDelay(long millis) {
		answerDelay = millis;
	}

	/** A key the user pressed during the call, as the far end hears it. */
	public synchronized void sendDtmf(String digit) {
		if (callee != null) {
			dtmf.append(digit);
		}
	}

	public synchronized String getDtmf() {
		return dtmf.toString();
	}

	/** The far end picks up. */
	public void answer() {
		Listener target;
		synchronized (this) {
			if (callee == null || answeredAt != 0) {
				return;
			}
			answeredAt = System.currentTimeMillis();
			target = listener;
			startVoice();
		}
		target.onCallAnswered();
	}

	/** A call from another subscriber to the registered user, with or without video. */
	public void call(String from, boolean video) {
		Listener target;
		synchronized (this) {
			callee = from;
			calls++;
			outgoing = false;
			answeredAt = 0;
			target = listener;
		}
		target.onIncomingCall(from, video);
	}

	/** The registered user accepts the incoming call. */
	public synchronized void accept() {
		if (callee != null) {
			answeredAt = System.currentTimeMillis();
			startVoice();
		}
	}

	/** The far end hangs up. */
	public void remoteHangUp() {
		Listener target;
		double cost;
		synchronized (this) {
			if (callee == null) {
				return;
			}
			cost = hangUp();
			target = listener;
		}
		target.onCallEnded(cost);
	}

	/** Ends the current call and charges the started minutes; returns the cost. */
	public synchronized double hangUp() {
		double cost = 0;
		if (callee != null && outgoing && answeredAt != 0) {
			long minutes = (System.currentTimeMillis() - answeredAt) / 60000 + 1;
			cost = minutes * ratePerMinute;
			balances.put(user, getBalance() - cost);
		}
		callee = null;
		answeredAt = 0;
		return cost;
	}

	// messaging
	/** What the server hands the registered client of its messages and groups. */
	public interface MessageListener {
		/** A message for the user; "[file]:path" is a file; groupId is null outside groups. */
		void onMessage(String from, String groupId, String text);

		/** A group the user is or was in has changed: its name, all its members, its admin. */
		void onGroupChanged(String groupId, String name, List<String> members, String admin);
	}

	private MessageListener messageListener;
	private final Map<String, List<String[]>> mailboxes = new HashMap<String, List<String[]>>();
	private final Map<String, String> groupNames = new HashMap<String, String>();
	private final Map<String, List<String>> groupMembers = new HashMap<String, List<String>>();
	private final Map<String, String> groupAdmins = new HashMap<String, String>();

	public synchronized void setMessageListener(MessageListener listener) {
		messageListener = listener;
	}

	/**
	 * Puts text from a subscriber into the mailbox of a subscriber, or of every other member of a
	 * group from is in; a file ("[file]:path") must be readable. The registered user gets it at
	 * once. Returns 200 when delivered, 404 when there is no such subscriber, group or file.
	 */
	public int deliver(String from, String to, String text) {
		MessageListener target;
		String groupId;
		synchronized (this) {
			List<String> members = groupMembers.get(to);
			groupId = members == null ? null : to;
			if (members == null) {
				members = new ArrayList<String>();
				members.add(to);
			}
			if (!passwords.containsKey(from) || (groupId == null ? !passwords.containsKey(to) : !members.contains(from))
					|| (text.startsWith("[file]:") && !new java.io.File(text.substring(7)).canRead())) {
				return 404;
			}
			for (String member : members) {
				if (!member.equals(from)) {
					getMailbox(member).add(new String[] { from, groupId, text });
				}
			}
			target = members.contains(user) && !from.equals(user) ? messageListener : null;
		}
		if (target != null) {
			target.onMessage(from, groupId, text);
		}
		return 200;
	}

	/** What the subscriber was sent: {from, group id or null, text} each. */
	public synchronized List<String[]> getMailbox(String subscriber) {
		if (!mailboxes.containsKey(subscriber)) {
			mailboxes.put(subscriber, new ArrayList<String[]>());
		}
		return mailboxes.get(subscriber);
	}

	/** Makes a group of by, its admin, and members; returns its id, null for an unknown subscriber. */
	public String createGroup(String by, String name, List<String> members) {
		String groupId;
		synchronized (this) {
			if (!passwords.containsKey(by)) {
				return null;
			}
			groupId = "group" + (groupNames.size() + 1);
			List<String> all = new ArrayList<String>();
			all.add(by);
			for (String member : members) {
				if (!all.contains(member)) {
					all.add(member);
				}
			}
			groupNames.put(groupId, name);
			groupMembers.put(groupId, all);
			groupAdmins.put(groupId, by);
		}
		groupChanged(groupId, false);
		return groupId;
	}

	/**
	 * A member renames the group (name set) or adds members; the admin removes members, and any
	 * member may remove himself. False when by may not.
	 */
	public boolean changeGroup(String by, String groupId, String name, List<String> added, List<String> removed) {
		boolean wasMember;
		synchronized (this) {
			List<String> members = groupMembers.get(groupId);
			if (members == null || !members.contains(by)
					|| (removed != null && !by.equals(groupAdmins.get(groupId)) && !(removed.size() == 1 && removed.contains(by)))) {
				return false;
			}
			wasMember = members.contains(user);
			if (name != null) {
				groupNames.put(groupId, name);
			}
			if (added != null) {
				for (String member : added) {
					if (!members.contains(member)) {
						members.add(member);
					}
				}
			}
			if (removed != null) {
				members.removeAll(removed);
			}
		}
		groupChanged(groupId, wasMember);
		return true;
	}

	/** Tells the registered user of a change to a group he is in, or was in before it. */
	private void groupChanged(String groupId, boolean wasMember) {
		MessageListener target;
		List<String> members;
		String name;
		String admin;
		synchronized (this) {
			members = new ArrayList<String>(groupMembers.get(groupId));
			name = groupNames.get(groupId);
			admin = groupAdmins.get(groupId);
			target = wasMember || members.contains(user) ? messageListener : null;
		}
		if (target != null) {
			target.onGroupChanged(groupId, name, members, admin);
		}
	}

	// presence
	private final Map<String, String[]> presences = new HashMap<String, String[]>();

	/**
	 * A subscriber posts his presence: state "available", "busy", "away" or "closed", and a note.
	 * The answer is what the other subscribers posted last, number -> {state, note}; null for an
	 * unknown subscriber.
	 */
	public synchronized Map<String, String[]> publishPresence(String subscriber, String state, String note) {
		if (!passwords.containsKey(subscriber)) {
			return null;
		}
		presences.put(subscriber, new String[] { state, note });
		Map<String, String[]> others = new HashMap<String, String[]>(presences);
		others.remove(subscriber);
		return others;
	}
}

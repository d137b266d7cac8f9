// Stand-in for the operator's SIP/IM server and the far ends of calls: it runs in the app's process,
// keeps the accounts, answers registrations and calls, and hands on what it has for a user.
package com.elvalio.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OperatorServer {

	/** What the server sends to the registered client. */
	public interface Listener {
		void onCallAnswered();

		void onCallEnded(String reason);

		void onIncomingCall(String from);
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
	private final StringBuilder dtmf = new StringBuilder();
	private final java.util.Timer timer = new java.util.Timer(true);
	/** How long a far end rings before it picks up; negative: it never does. */
	private long answerDelay = 1500;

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
		if (answerDelay >= 0) {
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					answer();
				}
			}, answerDelay);
		}
		return true;
	}

	public synchronized void setAnswerDelay(long millis) {
		answerDelay = millis;
	}

	/** A key the user pressed during the call, as the far end hears it. */
	public synchronized void sendDtmf(String digit) {
		dtmf.append(digit);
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
		}
		target.onCallAnswered();
	}

	/** A call from another subscriber to the registered user. */
	public void call(String from) {
		Listener target;
		synchronized (this) {
			callee = from;
			outgoing = false;
			answeredAt = 0;
			target = listener;
		}
		target.onIncomingCall(from);
	}

	/** The registered user accepts the incoming call. */
	public synchronized void accept() {
		if (callee != null) {
			answeredAt = System.currentTimeMillis();
		}
	}

	/** The far end hangs up. */
	public void remoteHangUp() {
		Listener target;
		synchronized (this) {
			if (callee == null) {
				return;
			}
			hangUp();
			target = listener;
		}
		target.onCallEnded("remote");
	}

	/** Ends the current call and charges the started minutes; returns the cost. */
	public synchronized double hangUp() {
		double cost = 0;
		if (callee != null && outgoing && answeredAt != 0) {
			long minutes = (System.currentTimeMillis() - answeredAt + 59999) / 60000;
			cost = minutes * ratePerMinute;
			balances.put(user, getBalance() - cost);
		}
		callee = null;
		answeredAt = 0;
		return cost;
	}
}

// Stand-in for the mobile money server: a TCP server on this machine that answers the app's
// tab-separated request lines (user, password, request, arguments) from its own countries,
// transaction types with their account types, accounts and the transfers it has taken.
package com.elvalio.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoneyServer {

	private final ServerSocket serverSocket;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final List<String> countries = new ArrayList<String>();
	private final Map<String, List<String>> accountTypes = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final List<String> transfers = new ArrayList<String>();

	/** Starts the server on localhost; port 0 takes a free one. */
	public MoneyServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "MoneyServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public synchronized void addAccount(String user, String password) {
		passwords.put(user, password);
	}

	public synchronized void addCountry(String name) {
		countries.add(name);
	}

	public synchronized void addTransactionType(String type, String... types) {
		accountTypes.put(type, Arrays.asList(types));
	}

	/** The transfers confirmed so far, one line each. */
	public synchronized List<String> getTransfers() {
		return new ArrayList<String>(transfers);
	}

	/** Closes the server and every connection to it. */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (clients) {
			for (Socket client : clients) {
				try {
					client.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}
	}

	private void accept() {
		while (true) {
			final Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (clients) {
				clients.add(client);
			}
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(client);
				}
			}, "MoneyServer client");
			reader.setDaemon(true);
			reader.start();
		}
	}

	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			OutputStream out = client.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				out.write((answer(line.split("\t", -1)) + "\n").getBytes("UTF-8"));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
		try {
			client.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** request: user, password, then the request and its arguments; none signs in. */
	synchronized String answer(String[] request) {
		if (request.length < 2 || !request[1].equals(passwords.get(request[0]))) {
			return "refused\tWrong user name or password";
		}
		if (request.length == 2) {
			return join("countries", countries);
		}
		String kind = request[2];
		if (kind.equals("transaction_types")) {
			return join("transaction_types", accountTypes.keySet());
		}
		if (kind.equals("account_types") && request.length == 4) {
			List<String> types = accountTypes.get(request[3]);
			if (types == null || types.isEmpty()) {
				return "account_types";
			}
			return join("account_types\t" + request[3], types);
		}
		if (kind.equals("cost") && request.length == 7) {
			String error = check(request[3], request[4], request[5], request[6]);
			return error != null ? "refused\t" + error : "cost\t" + cost(request[6]);
		}
		if (kind.equals("confirm") && request.length == 9) {
			String error = check(request[3], request[4], request[5], request[7]);
			if (error == null && request[6].isEmpty()) {
				error = "No transaction number";
			}
			if (error != null) {
				return "refused\t" + error;
			}
			String country = countries.get(Integer.parseInt(request[3]));
			transfers.add(request[0] + " " + request[7] + " to " + request[6] + " in " + country + " by "
					+ request[4] + "/" + request[5] + ", notify " + request[8] + ", cost " + cost(request[7]));
			return "confirmed\tTransfer " + transfers.size() + ": " + request[7] + " to " + request[6] + " in "
					+ country + " is done";
		}
		return "refused\tUnknown request";
	}

	/** The error in a transfer's country index, types or amount, or null. */
	private String check(String country, String type, String accountType, String amount) {
		int index;
		try {
			index = Integer.parseInt(country);
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (index < 0 || index >= countries.size()) {
			return "Unknown country";
		}
		List<String> types = accountTypes.get(type);
		if (types == null || !types.contains(accountType)) {
			return "Unknown service type";
		}
		try {
			if (Double.parseDouble(amount) > 0) {
				return null;
			}
		} catch (NumberFormatException e) {
			// not a number
		}
		return "Invalid amount";
	}

	/** A fixed fee of 0.50 and 2% of the amount. */
	private static String cost(String amount) {
		return String.format(Locale.US, "%.2f", 0.5 + Double.parseDouble(amount) * 0.02);
	}

	private static String join(String head, Iterable<String> items) {
		StringBuilder line = new StringBuilder(head);
		for (String item : items) {
			line.append('\t').append(item);
		}
		return line.toString();
	}
}

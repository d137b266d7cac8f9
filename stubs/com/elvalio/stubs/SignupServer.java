// Stand-in for the operator's sign-up web service: an HTTP server on this machine that opens an
// account for a phone number, "texts" it a PIN (kept here for the user to read) and verifies that PIN.
package com.elvalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class SignupServer {

	private final HttpServer server;
	private final Map<String, String> pins = new HashMap<String, String>();
	private final Random random = new Random();

	/** Starts the service on localhost; port 0 takes a free one. */
	public SignupServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/signup", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/signup";
	}

	/** The PIN texted to phone, or null. */
	public synchronized String getPin(String phone) {
		return pins.get(phone);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String answer = answer(query);
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(answer.equals("error") ? 400 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String answer(Map<String, String> query) {
		String phone = query.get("phone");
		if (phone == null || phone.isEmpty()) {
			return "error";
		}
		if ("signup".equals(query.get("requesttype"))) {
			if (!pins.containsKey(phone)) {
				pins.put(phone, String.format("%04d", random.nextInt(10000)));
				OperatorServer.getInstance().addAccount(phone, pins.get(phone), 5.0);
			}
			return "ok";
		}
		if ("pinverification".equals(query.get("requesttype"))) {
			String pin = pins.get(phone);
			return pin != null && pin.equals(query.get("password")) ? "verified" : "invalid";
		}
		return "error";
	}
}

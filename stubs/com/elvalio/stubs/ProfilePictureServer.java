// Stand-in for the operator's profile-picture server: an HTTP server on this machine that keeps each
// subscriber's picture (PUT by the subscriber himself, with basic authentication) and hands it to anyone (GET).
package com.elvalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

public final class ProfilePictureServer {

	private final HttpServer server;
	private final File dir;

	/** Starts the server on localhost (port 0 takes a free one), keeping the pictures in dir. */
	public ProfilePictureServer(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/profile/", this::handle);
		server.start();
	}

	/** The base URL the app is given: a subscriber's picture is this + his number. */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/profile/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String number = exchange.getRequestURI().getPath().substring("/profile/".length());
		File picture = new File(dir, number);
		int status;
		byte[] body = new byte[0];
		if (!number.matches("[0-9A-Za-z+]+")) {
			status = 404;
		} else if (exchange.getRequestMethod().equals("GET")) {
			status = picture.isFile() ? 200 : 404;
			if (status == 200) {
				body = Files.readAllBytes(picture.toPath());
			}
		} else if (exchange.getRequestMethod().equals("PUT") || exchange.getRequestMethod().equals("POST")) {
			status = store(exchange, number, picture);
		} else {
			status = 405;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Only the subscriber himself may set his picture, and it may not be empty. */
	private int store(HttpExchange exchange, String number, File picture) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String credentials = "";
		if (auth != null && auth.startsWith("Basic ")) {
			try {
				credentials = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				credentials = "";
			}
		}
		int colon = credentials.indexOf(':');
		if (colon < 0 || colon == credentials.length() - 1) {
			return 401;
		}
		if (!credentials.substring(0, colon).equals(number)) {
			return 403;
		}
		File part = new File(dir, number + ".part");
		InputStream in = exchange.getRequestBody();
		try {
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		if (part.length() == 0) {
			part.delete();
			return 400;
		}
		Files.move(part.toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return 200;
	}
}

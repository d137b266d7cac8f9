package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one request line to the money server: user name, password and the arguments, separated
 * by tabs. The request without arguments signs in and asks for the country list.
 */
final class RequestSender {

    private RequestSender() {
    }

    static void sendRequest(OutputStream out, String userName, String password) {
        sendArgumentsRequest(out, new String[0], userName, password);
    }

    static void sendArgumentsRequest(OutputStream out, String[] arguments, String userName, String password) {
        StringBuilder line = new StringBuilder(userName).append('\t').append(password);
        for (String argument : arguments) {
            // A tab or line break typed into a field would split the request.
            line.append('\t').append(argument.replace('\t', ' ').replace('\n', ' '));
        }
        line.append('\n');
        try {
            out.write(line.toString().getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            // The connection's reader sees the closed socket and reports it.
        }
    }
}

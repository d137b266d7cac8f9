package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The socket to the money server, at the "host:port" of the setting. Requests are written to
 * getOutput(); every line the server answers goes to the activity's handler. When the server
 * closes the connection, closedNotifier is posted.
 */
final class MoneyServerConnection implements Runnable {
    private final MoneyTransferActivity activity;
    private final String host;
    private final int port;
    private Socket socket;
    private OutputStream output;
    private volatile boolean connected;
    private volatile boolean closed;
    volatile Runnable closedNotifier;

    MoneyServerConnection(MoneyTransferActivity activity, String address) {
        this.activity = activity;
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
    }

    final synchronized void connect() {
        if (connected || closed) {
            return;
        }
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port), 10000);
            output = newSocket.getOutputStream();
        } catch (IOException e) {
            return;
        }
        socket = newSocket;
        connected = true;
        new Thread(this).start();
    }

    final boolean isConnected() {
        return connected;
    }

    final OutputStream getOutput() {
        return output;
    }

    /**
     * Ends the connection for good; the activity calls it when it closes.
     */
    final synchronized void close() {
        closed = true;
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Reads the server's answers until the connection ends.
     */
    @Override
    public final void run() {
        Socket readSocket;
        synchronized (this) {
            readSocket = socket;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(readSocket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                activity.handler.obtainMessage(0, line).sendToTarget();
            }
        } catch (IOException e) {
            // A reset connection ends like a closed one.
        }
        synchronized (this) {
            if (socket == readSocket) {
                connected = false;
            }
        }
        try {
            readSocket.close();
        } catch (IOException e) {
            // already closed
        }
        if (!closed && closedNotifier != null) {
            activity.handler.post(closedNotifier);
        }
    }
}

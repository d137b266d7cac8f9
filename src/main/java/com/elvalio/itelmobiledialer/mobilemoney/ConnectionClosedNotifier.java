package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Shows the short connection-closed toast, using the task's activity field as the context.
 */
final class ConnectionClosedNotifier implements Runnable {

    final ConnectionTask task;

    ConnectionClosedNotifier(ConnectionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}

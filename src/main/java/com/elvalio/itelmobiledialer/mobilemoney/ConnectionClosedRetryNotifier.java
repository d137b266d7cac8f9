package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Same toast as ConnectionClosedNotifier, but takes its context from RetryConnectionTask's
 * activity field.
 */
final class ConnectionClosedRetryNotifier implements Runnable {

    final RetryConnectionTask task;

    ConnectionClosedRetryNotifier(RetryConnectionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}

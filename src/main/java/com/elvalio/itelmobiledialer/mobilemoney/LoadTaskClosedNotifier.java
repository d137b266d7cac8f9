/*
 * Runnable that LoadTask posts when the connection cannot be opened. It shows the short
 * connection-closed toast with the task's activity as context.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class LoadTaskClosedNotifier implements Runnable {

    final LoadTask task;

    LoadTaskClosedNotifier(LoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}

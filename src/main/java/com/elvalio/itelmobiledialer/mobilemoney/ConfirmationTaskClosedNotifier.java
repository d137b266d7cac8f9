/*
 * Runnable that shows the short connection-closed toast for a ConfirmTask.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class ConfirmationTaskClosedNotifier implements Runnable {

    final ConfirmTask task;

    ConfirmationTaskClosedNotifier(ConfirmTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The context is the activity hosting the task's fragment, and getActivity() returns null
        // once the fragment is detached.
        Toast.makeText(task.fragment.getActivity(), R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}

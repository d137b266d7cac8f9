/*
 * Runnable that ArgsLoadTask posts when no connection could be made. It shows the long
 * update-failed toast using that task's activity as context.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class UpdateFailedNotifier implements Runnable {

    final ArgsLoadTask task;

    UpdateFailedNotifier(ArgsLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}

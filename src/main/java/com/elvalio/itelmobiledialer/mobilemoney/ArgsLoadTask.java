/*
 * Background task that opens the shared MoneyTransferActivity connection when it is not connected
 * and sends an arguments request with the session's user name and password. If no connection can
 * be made, it closes the progress dialog and posts an update-failed toast through the activity's
 * handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class ArgsLoadTask extends AsyncTask {

    private final String[] arguments;
    final MoneyTransferActivity activity;

    ArgsLoadTask(MoneyTransferActivity activity, String[] arguments) {
        this.activity = activity;
        this.arguments = arguments;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferActivity.connection.connect();
        }
        if (MoneyTransferActivity.connection.isConnected()) {
            if (arguments.length > 0) {
                RequestSender.sendArgumentsRequest(MoneyTransferActivity.connection.getOutput(), arguments,
                        TransferSession.userName, TransferSession.password);
            } else {
                // An empty argument array sends nothing, so the dialog opened in onPreExecute is
                // closed here instead.
                TransferSession.progressDialog.dismiss();
            }
        } else {
            TransferSession.progressDialog.dismiss();
            activity.handler.post(new UpdateFailedNotifier(this));
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before doInBackground, and TransferSession.progressDialog must
        // already be non-null. The old dialog is closed before a cancelable "getting data" dialog
        // takes its place.
        TransferSession.progressDialog.dismiss();
        TransferSession.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.getting_data),
                activity.getString(R.string.please_wait));
        TransferSession.progressDialog.setCancelable(true);
    }
}

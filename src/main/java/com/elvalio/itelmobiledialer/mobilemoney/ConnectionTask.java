package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Connects to the money server when the screen opens. A connection made signs in through
 * LoadTask; a refused one is tried once more by RetryConnectionTask. When the server later closes
 * the connection, ConnectionClosedNotifier says so.
 */
final class ConnectionTask extends AsyncTask {
    final MoneyTransferActivity activity;

    ConnectionTask(MoneyTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        TransferSession.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.connecting),
                activity.getString(R.string.please_wait));
        TransferSession.progressDialog.setCancelable(true);
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        MoneyTransferActivity.connection.closedNotifier = new ConnectionClosedNotifier(this);
        MoneyTransferActivity.connection.connect();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (MoneyTransferActivity.connection.isConnected()) {
            new LoadTask(activity).execute();
        } else {
            new RetryConnectionTask(activity).execute();
        }
    }
}

package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * The second and last try to connect after ConnectionTask's was refused. It signs in through
 * LoadTask, or closes the dialog and says the connection is closed.
 */
final class RetryConnectionTask extends AsyncTask {
    final MoneyTransferActivity activity;

    RetryConnectionTask(MoneyTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        MoneyTransferActivity.connection.connect();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (MoneyTransferActivity.connection.isConnected()) {
            new LoadTask(activity).execute();
        } else {
            TransferSession.progressDialog.dismiss();
            activity.handler.post(new ConnectionClosedRetryNotifier(this));
        }
    }
}

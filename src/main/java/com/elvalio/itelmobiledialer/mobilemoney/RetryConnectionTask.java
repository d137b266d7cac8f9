package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * The second and last try to connect after ConnectionTask's was refused. It signs in through
 * LoadTask, or closes the dialog and says the connection is closed.
 */
final class RetryConnectionTask extends AsyncTask {
    final MoneyTransferActivity PMCLogin;

    RetryConnectionTask(MoneyTransferActivity PMCLogin) {
        this.PMCLogin = PMCLogin;
    }

    @Override
    protected final Object doInBackground(final Object... obj) {
        MoneyTransferActivity.connection.connect();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (MoneyTransferActivity.connection.isConnected()) {
            new LoadTask(PMCLogin, (byte) 0).execute();
        } else {
            TransferSession.progressDialog.dismiss();
            PMCLogin.handler.post(new ConnectionClosedRetryNotifier(this));
        }
    }
}

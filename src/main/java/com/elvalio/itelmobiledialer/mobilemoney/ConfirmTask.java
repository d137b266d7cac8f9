/*
 * On the UI thread the typed password is copied and a progress dialog opened. The background step
 * connects if needed and sends a "confirm" request made of six TransferInfo fields, the session
 * user name and that password. When no connection can be made, the progress dialog is dismissed
 * and a ConfirmationTaskClosedNotifier is handed to the fragment's handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Sends the confirmation of MoneyTransferActivity.transferInfo with the password typed in the
 * fragment's dialog. The server's answer comes back through the connection.
 */
final class ConfirmTask extends AsyncTask {
    final MoneyTransferConfirmationFragment fragment;
    private String password;

    ConfirmTask(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        // The field is copied before doInBackground, which runs off the UI thread.
        password = fragment.passwordField.getText().toString();
        MoneyTransferConfirmationFragment.showProgress(fragment, "Confirming transfer");
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferActivity.connection.connect();
        }
        if (MoneyTransferActivity.connection.isConnected()) {
            TransferInfo info = MoneyTransferActivity.transferInfo;
            RequestSender.sendArgumentsRequest(MoneyTransferActivity.connection.getOutput(),
                    new String[] {"confirm", info.country, info.transactionType, info.accountType,
                            info.transactionNumber, info.amount, info.notificationNumber},
                    TransferSession.userName, password);
        } else {
            MoneyTransferConfirmationFragment.progressDialog.dismiss();
            // The notifier goes through the fragment's handler rather than running on this
            // background thread.
            fragment.handler.post(new ConfirmationTaskClosedNotifier(this));
        }
        return null;
    }
}

/*
 * Reads the selected transaction type from the spinner on the UI thread. In the background it then
 * connects if needed and, once connected, sends an "account_types" request with that type, the
 * session user name and the password. If there is still no connection afterwards, dismissProgress
 * is called and a toast says the connection is closed.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Asks the money server for the account types of the selected transaction type; BankListReceiver
 * takes the answer.
 */
final class AccountTypeLoadTask extends AsyncTask {
    final MoneyTransferInputFragment fragment;
    private String transactionType;

    AccountTypeLoadTask(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        // This is read here rather than in doInBackground, because views belong to the UI thread.
        transactionType = (String) fragment.transactionTypeSpinner.getSelectedItem();
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferActivity.connection.connect();
        }
        if (MoneyTransferActivity.connection.isConnected()) {
            RequestSender.sendArgumentsRequest(MoneyTransferActivity.connection.getOutput(),
                    new String[] {"account_types", transactionType}, TransferSession.userName, TransferSession.password);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferInputFragment.dismissProgress();
            Toast.makeText(fragment.getActivity(), R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
        }
    }
}

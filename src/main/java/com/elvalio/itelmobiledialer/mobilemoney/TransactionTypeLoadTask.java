/*
 * Connects first if the money server link is down, then writes the transaction_types request under
 * the session account. Back on the UI thread, a connection that is still down closes the input
 * page's progress dialog and shows a short alert.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Asks the money server for the transaction types; BankListReceiver takes the answer.
 */
final class TransactionTypeLoadTask extends AsyncTask {
    final MoneyTransferInputFragment fragment;

    TransactionTypeLoadTask(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferActivity.connection.connect();
        }
        // Checked again because connect returns without connecting when the attempt fails or the
        // connection was already closed for good.
        if (MoneyTransferActivity.connection.isConnected()) {
            RequestSender.sendArgumentsRequest(MoneyTransferActivity.connection.getOutput(),
                    new String[] {"transaction_types"}, TransferSession.userName, TransferSession.password);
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

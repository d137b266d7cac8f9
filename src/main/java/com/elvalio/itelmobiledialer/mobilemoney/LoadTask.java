/*
 * Works like ArgsLoadTask but sends the plain request. onPreExecute swaps in a cancelable "getting
 * data" dialog. The worker then connects if needed and sends the session credentials, or, on
 * failure, closes the dialog and posts LoadTaskClosedNotifier.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class LoadTask extends AsyncTask {
    final MoneyTransferActivity activity;

    LoadTask(MoneyTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (!MoneyTransferActivity.connection.isConnected()) {
            MoneyTransferActivity.connection.connect();
        }
        // Checked again after connect() so that a failed attempt reaches the else branch.
        if (MoneyTransferActivity.connection.isConnected()) {
            RequestSender.sendRequest(MoneyTransferActivity.connection.getOutput(),
                    TransferSession.userName, TransferSession.password);
        } else {
            TransferSession.progressDialog.dismiss();
            activity.handler.post(new LoadTaskClosedNotifier(this));
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // TransferSession.progressDialog must already hold a dialog, which is closed before being
        // replaced.
        TransferSession.progressDialog.dismiss();
        TransferSession.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.getting_data),
                activity.getString(R.string.please_wait));
        TransferSession.progressDialog.setCancelable(true);
    }
}

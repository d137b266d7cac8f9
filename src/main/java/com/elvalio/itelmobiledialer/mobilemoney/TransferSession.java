package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;

/**
 * The money service session: the account the requests are sent under and the dialog of the
 * request in progress.
 */
final class TransferSession {
    static String userName = "";
    static String password = "";
    static ProgressDialog progressDialog;

    private TransferSession() {
    }
}

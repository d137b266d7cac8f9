/*
 * Clears passwordField each time before showing passwordDialog, so a password from an earlier try
 * is not left there; ConfirmTask later reads that field.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Asks for the password before the transfer is confirmed.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    ConfirmClickListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.passwordField.setText("");
        fragment.passwordDialog.show();
    }
}

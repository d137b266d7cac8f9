package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Closes the password dialog and confirms the transfer with the typed password.
 */
final class PasswordOkClickListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    PasswordOkClickListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.passwordDialog.dismiss();
        fragment.confirmTransfer();
    }
}

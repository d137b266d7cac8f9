package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.Toast;

/**
 * Stores the entered transfer and asks the money server for its cost; the answer opens the
 * confirmation page.
 */
final class SubmitClickListener implements View.OnClickListener {
    final MoneyTransferInputFragment fragment;

    SubmitClickListener(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // storeTransferInput needs a selection in both spinners.
        if (fragment.transactionTypeSpinner.getSelectedItem() == null
                || fragment.accountTypeSpinner.getSelectedItem() == null) {
            Toast.makeText(fragment.getActivity(), "No service types found", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.transactionNumber = fragment.transactionNumberField.getText().toString();
        fragment.notificationNumber = fragment.notificationNumberField.getText().toString();
        MoneyTransferInputFragment.storeTransferInput(fragment);
        TransferInfo info = MoneyTransferActivity.transferInfo;
        new ArgsLoadTask((MoneyTransferActivity) fragment.getActivity(),
                new String[] {"cost", info.country, info.transactionType, info.accountType, info.amount}).execute();
    }
}

package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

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
        fragment.transactionNumber = fragment.transactionNumberField.getText().toString();
        fragment.notificationNumber = fragment.notificationNumberField.getText().toString();
        MoneyTransferInputFragment.storeTransferInput(fragment);
        TransferInfo info = MoneyTransferActivity.transferInfo;
        new ArgsLoadTask((MoneyTransferActivity) fragment.getActivity(),
                new String[] {"cost", info.country, info.transactionType, info.accountType, info.amount}).execute();
    }
}

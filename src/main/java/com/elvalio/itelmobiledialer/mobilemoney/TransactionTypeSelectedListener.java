package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

/**
 * Loads the account types of the chosen transaction type.
 */
final class TransactionTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final MoneyTransferInputFragment fragment;
    private int loadedPosition = -1;

    TransactionTypeSelectedListener(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A choice is loaded once, however often the spinner reports it.
        if (position == loadedPosition) {
            return;
        }
        loadedPosition = position;
        // The first choice runs the fragment's own task under the dialog showTransactionTypes
        // opened. A task runs only once, so each later choice takes a new one with a new dialog.
        if (fragment.accountTypeLoader.getStatus() != AsyncTask.Status.PENDING) {
            fragment.accountTypeLoader = new AccountTypeLoadTask(fragment);
            MoneyTransferInputFragment.dismissProgress();
            MoneyTransferInputFragment.showProgressDialog(fragment, "Fetching account types");
        }
        MoneyTransferInputFragment.loadAccountTypes(fragment);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

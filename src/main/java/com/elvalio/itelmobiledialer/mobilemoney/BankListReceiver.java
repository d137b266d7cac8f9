package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Takes the money server's lists for the input page ("bank_list_action", extra "reply"): the
 * transaction types, or the bank list of the selected type, which is that type with its account
 * types, or empty when the type has none.
 */
final class BankListReceiver extends BroadcastReceiver {
    final MoneyTransferInputFragment fragment;

    BankListReceiver(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String[] reply = intent.getStringArrayExtra("reply");
        fragment.transactionTypeList.clear();
        if (reply[0].equals("transaction_types")) {
            for (int i = 1; i < reply.length; i++) {
                fragment.transactionTypeList.add(reply[i]);
            }
            MoneyTransferInputFragment.showTransactionTypes(fragment);
        } else {
            fragment.accountTypeLists.clear();
            if (reply.length > 1) {
                fragment.transactionTypeList.add(reply[1]);
                ArrayList accountTypes = new ArrayList();
                for (int i = 2; i < reply.length; i++) {
                    accountTypes.add(reply[i]);
                }
                fragment.accountTypeLists.add(accountTypes);
            }
            MoneyTransferInputFragment.showAccountTypes(fragment,
                    (String) fragment.transactionTypeSpinner.getSelectedItem());
        }
    }
}

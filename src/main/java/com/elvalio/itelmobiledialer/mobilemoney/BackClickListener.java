/*
 * Casts the fragment's host to MoneyTransferActivity and calls showInputFragment; the fragment
 * must sit in that activity, or the cast throws ClassCastException.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Leaves the confirmation page for a new input page.
 */
final class BackClickListener implements View.OnClickListener {
    final MoneyTransferConfirmationFragment fragment;

    BackClickListener(MoneyTransferConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((MoneyTransferActivity) fragment.getActivity()).showInputFragment();
    }
}

/*
 * Writes every position the country spinner reports into the fragment's countryIndex field, so the
 * latest report wins.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the position of the chosen country for storeTransferInput.
 */
final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final MoneyTransferInputFragment fragment;

    CountrySelectedListener(MoneyTransferInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        fragment.countryIndex = position;
    }

    /**
     * Left empty, so countryIndex keeps the previous position.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

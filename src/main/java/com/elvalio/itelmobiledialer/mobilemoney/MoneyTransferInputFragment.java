/*
 * Input screen for a money transfer, with country, transaction-type and account-type spinners plus
 * text fields. onResume registers a receiver for "bank_list_action", fills the country spinner and
 * leaves a progress dialog open. reloadData runs the transaction-type loader. The static helpers
 * showTransactionTypes and showAccountTypes copy loaded data from transactionTypeList and
 * accountTypeLists into the lists behind the spinner adapters. storeTransferInput copies the
 * chosen values into MoneyTransferActivity.transferInfo, which the confirmation screen reads. One
 * static progressDialog is shared, opened through showProgress and closed through dismissProgress.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;

public final class MoneyTransferInputFragment extends Fragment {
    private Button submitButton;
    EditText transactionNumberField;
    EditText amountField;
    EditText notificationNumberField;
    private Spinner countrySpinner;
    Spinner accountTypeSpinner;
    Spinner transactionTypeSpinner;
    /**
     * countryNames, transactionTypes and accountTypes back the three spinner adapters.
     * transactionTypeList and accountTypeLists hold loaded data, and entry i of accountTypeLists
     * is the ArrayList of account types for entry i of transactionTypeList.
     */
    private ArrayList countryNames;
    ArrayList accountTypes;
    ArrayList accountTypeValues;
    ArrayList transactionTypes;
    ArrayList transactionTypeList;
    ArrayList accountTypeLists;
    private ArrayAdapter countryAdapter;
    ArrayAdapter accountTypeAdapter;
    ArrayAdapter transactionTypeAdapter;
    /**
     * storeTransferInput saves this as a decimal string in transferInfo.country, and the
     * confirmation screen parses it back to index countries.
     */
    int countryIndex = 0;
    private int accountTypeIndex = 0;
    private int transactionTypeIndex = 0;
    /**
     * storeTransferInput stores transactionNumber and notificationNumber from these strings, not
     * from the EditTexts, so they must be set before it runs. Only the amount is read straight
     * from its field.
     */
    String transactionNumber = "";
    String placeholderText = "";
    String notificationNumber = "";
    AccountTypeLoadTask accountTypeLoader;
    private TransactionTypeLoadTask transactionTypeLoader;
    private BroadcastReceiver bankListReceiver;
    Handler handler;
    /**
     * Static, so one dialog slot serves every instance. showProgress overwrites it, and
     * dismissProgress closes and clears it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Both loaders are created once per fragment. reloadData can therefore run only once, because
     * a second execute throws; TransactionTypeSelectedListener renews accountTypeLoader.
     */
    public MoneyTransferInputFragment() {
        accountTypeLoader = new AccountTypeLoadTask(this);
        transactionTypeLoader = new TransactionTypeLoadTask(this);
        bankListReceiver = new BankListReceiver(this);
    }

    /**
     * Replaces the transaction-type items with a copy of transactionTypeList and selects the
     * first, then opens "Fetching account types". A null or empty list leaves the spinner empty
     * but still opens that dialog. It touches views and dialogs, so it must run on the main
     * thread.
     */
    static void showTransactionTypes(MoneyTransferInputFragment fragment) {
        fragment.transactionTypes.clear();
        // The previous dialog is closed first, so the one opened at the end is the only one
        // progressDialog refers to.
        dismissProgress();
        if (fragment.transactionTypeList != null && fragment.transactionTypeList.size() > 0) {
            for (int i = 0; i < fragment.transactionTypeList.size(); i++) {
                fragment.transactionTypes.add(fragment.transactionTypeList.get(i));
            }
        }
        // The adapter wraps transactionTypes itself, so notifying it is enough to refresh the
        // spinner.
        fragment.transactionTypeAdapter.notifyDataSetChanged();
        fragment.transactionTypeSpinner.setSelection(0);
        fragment.showProgress("Fetching account types");
    }

    /**
     * Looks up transactionType in transactionTypeList and shows the account-type list stored at
     * the same position. For example, with transactionTypeList [A, B] and transactionType B, index
     * becomes 1 and the items of accountTypeLists.get(1) are shown. transactionTypeList must be
     * non-null, and unlike showTransactionTypes this opens no new dialog.
     */
    static void showAccountTypes(MoneyTransferInputFragment fragment, String transactionType) {
        fragment.accountTypes.clear();
        fragment.accountTypeValues.clear();
        dismissProgress();
        // Position of the selected transaction type, -1 if it is not listed
        int index = 0;
        while (true) {
            if (index >= fragment.transactionTypeList.size()) {
                index = -1;
                break;
            }
            // The first match wins, so duplicate names always map to the earlier account-type
            // list.
            if (fragment.transactionTypeList.get(index).equals(transactionType)) {
                break;
            }
            index++;
        }
        // For an unknown transaction type, the cleared list is shown empty and the selection is
        // left as it was.
        if (index == -1) {
            Toast.makeText(fragment.getActivity(), "No service types found", Toast.LENGTH_SHORT).show();
            fragment.accountTypeAdapter.notifyDataSetChanged();
        } else {
            if (fragment.accountTypeLists != null && fragment.accountTypeLists.size() > 0) {
                // accountTypeLists must have more than index entries. For example, two transaction
                // types but a single account list with index 1 makes get throw
                // IndexOutOfBoundsException.
                ArrayList list = (ArrayList) fragment.accountTypeLists.get(index);
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        fragment.accountTypes.add(list.get(i));
                    }
                }
            }
            fragment.accountTypeAdapter.notifyDataSetChanged();
            fragment.accountTypeSpinner.setSelection(0);
        }
    }

    /**
     * Cancelable version of the confirmation screen's helper. It assigns the static slot without
     * closing a dialog already held there.
     */
    private void showProgress(String text) {
        progressDialog = ProgressDialog.show(getActivity(), "", "", true);
        progressDialog.setContentView(R.layout.custom_progress_dialog_layout);
        progressDialog.setCancelable(true);
        ((TextView) progressDialog.findViewById(R.id.message_progress_dialog)).setText(text);
    }

    /**
     * Refills the country spinner from MoneyTransferActivity.countries. It then leaves "Fetching
     * transaction types" open until showTransactionTypes closes it.
     */
    private void populateTransactionTypes() {
        dismissProgress();
        countryNames.clear();
        for (int i = 0; i < MoneyTransferActivity.countries.size(); i++) {
            countryNames.add(((CountryItem) MoneyTransferActivity.countries.get(i)).getName());
        }
        countryAdapter.notifyDataSetChanged();
        countrySpinner.setSelection(0);
        showProgress("Fetching transaction types");
    }

    /**
     * Does nothing when no dialog is held, and clearing the field makes a repeated call a no-op.
     */
    static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * getSelectedItem() returns null for an empty spinner, so both type spinners must have items
     * or toString() throws.
     */
    static void storeTransferInput(MoneyTransferInputFragment fragment) {
        MoneyTransferActivity.transferInfo.country = String.valueOf(fragment.countryIndex);
        MoneyTransferActivity.transferInfo.accountType = fragment.accountTypeSpinner.getSelectedItem().toString();
        MoneyTransferActivity.transferInfo.transactionType = fragment.transactionTypeSpinner.getSelectedItem().toString();
        MoneyTransferActivity.transferInfo.amount = fragment.amountField.getText().toString();
        MoneyTransferActivity.transferInfo.transactionNumber = fragment.transactionNumber;
        MoneyTransferActivity.transferInfo.notificationNumber = fragment.notificationNumber;
    }

    /**
     * Static entry to the private showProgress for code that holds only a fragment reference.
     */
    static void showProgressDialog(MoneyTransferInputFragment fragment, String text) {
        fragment.showProgress(text);
    }

    /**
     * Throws IllegalStateException if the AccountTypeLoadTask currently held has already been
     * executed.
     */
    static void loadAccountTypes(MoneyTransferInputFragment fragment) {
        fragment.accountTypeLoader.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.money_transfer_input_layout,
                container, false);
        // All backing lists are recreated with each view, so the adapters below wrap the fresh
        // lists and data loaded for an earlier view is dropped.
        countryNames = new ArrayList();
        transactionTypes = new ArrayList();
        accountTypes = new ArrayList();
        accountTypeValues = new ArrayList();
        transactionTypeList = new ArrayList();
        accountTypeLists = new ArrayList();
        transactionNumberField =
                (EditText) view.findViewById(R.id.transaction_number);
        amountField = (EditText) view.findViewById(R.id.amount);
        notificationNumberField =
                (EditText) view.findViewById(R.id.notification_number);

        countrySpinner = (Spinner) view.findViewById(R.id.country_name);
        countryAdapter =
                new ArrayAdapter(getActivity(),
                        R.layout.simple_spinner_item, countryNames);
        countrySpinner.setAdapter(countryAdapter);

        transactionTypeSpinner = (Spinner) view.findViewById(R.id.transaction_type);
        transactionTypeAdapter =
                new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, transactionTypes);
        transactionTypeSpinner.setAdapter(transactionTypeAdapter);

        accountTypeSpinner = (Spinner) view.findViewById(R.id.account_type);
        accountTypeAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, accountTypes);
        accountTypeSpinner.setAdapter(accountTypeAdapter);

        countrySpinner
                .setOnItemSelectedListener(new CountrySelectedListener(this));
        transactionTypeSpinner
                .setOnItemSelectedListener(new TransactionTypeSelectedListener(this));
        accountTypeSpinner
                .setOnItemSelectedListener(new AccountTypeSelectedListener(this));

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    /**
     * Starts the transaction-type loader made in the constructor, which nothing in this class
     * recreates.
     */
    public final void reloadData() {
        transactionTypeLoader.execute();
    }

    /**
     * Recreates the handler and registers the receiver for "bank_list_action". onStop() unregisters it,
     * so the two must stay paired.
     */
    @Override
    public final void onResume() {
        super.onResume(); // Always call the superclass method first
        // A new Handler on the main thread's looper is made on every resume.
        handler = new Handler();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("bank_list_action");
        getActivity().registerReceiver(bankListReceiver, localIntentFilter);
        // populateTransactionTypes calls dismissProgress at once, so "Fetching country list"
        // closes as soon as the countries are copied and "Fetching transaction types" takes its
        // place.
        showProgress("Fetching country list");
        populateTransactionTypes();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // onResume() must have run first.
        getActivity().unregisterReceiver(bankListReceiver);
    }
}

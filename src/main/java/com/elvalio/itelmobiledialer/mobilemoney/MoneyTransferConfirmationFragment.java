/*
 * Confirmation screen for a money transfer. onCreateView shows the details stored in
 * MoneyTransferActivity.transferInfo and transferCost, wires the confirm and back buttons, and
 * builds a transparent password dialog whose OK button gets its own listener. confirmTransfer
 * starts the single ConfirmTask made with the fragment. The static progressDialog is filled by
 * showProgress, which puts a custom layout with a caller-supplied message into an indeterminate
 * ProgressDialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

public final class MoneyTransferConfirmationFragment extends Fragment {
    /**
     * Created once, in the constructor, and never replaced in this class.
     */
    private ConfirmTask confirmTask;
    /**
     * Null until onCreateView runs; it is built there on the main thread, so runnables posted to
     * it run on that thread.
     */
    Handler handler;
    private Button confirmButton;
    private TextView accountTypeView;
    private TextView costView;
    private Button backButton;

    private TextView countryNameView;
    private TextView transactionNumberView;

    private TextView transactionTypeView;
    private TextView amountView;
    private TextView notificationNumberView;
    /**
     * Static, so one dialog slot is shared by every instance of this fragment.
     */
    public static ProgressDialog progressDialog;

    Dialog passwordDialog;
    EditText passwordField;
    private Button okButton;

    public MoneyTransferConfirmationFragment() {
        confirmTask = new ConfirmTask(this);
    }

    /**
     * Shows a dialog with empty title and message, then installs custom_progress_dialog_layout.
     * The message view can only be found after setContentView has put that layout in place.
     */
    static void showProgress(MoneyTransferConfirmationFragment fragment, String text) {
        progressDialog = ProgressDialog.show(fragment.getActivity(), "", "", true);
        progressDialog.setContentView(R.layout.custom_progress_dialog_layout);
        ((TextView) progressDialog.findViewById(R.id.message_progress_dialog)).setText(text);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.money_transfer_confirmation_page_layout,
                container, false);
        handler = new Handler();

        countryNameView = (TextView) view.findViewById(R.id.country_name);
        transactionTypeView = (TextView) view.findViewById(R.id.transaction_type);
        accountTypeView = (TextView) view.findViewById(R.id.account_type);
        transactionNumberView =
                (TextView) view.findViewById(R.id.transaction_number);
        amountView = (TextView) view.findViewById(R.id.amount);
        costView = (TextView) view.findViewById(R.id.cost);
        notificationNumberView =
                (TextView) view.findViewById(R.id.notification_number);

        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        // The password dialog is built with each view but not shown here. Its layout is inflated
        // with a null parent, and passwordField and okButton are looked up inside the dialog, not
        // the fragment view.
        passwordDialog = new Dialog(getActivity(),
                R.style.ThemeTransparent);
        passwordDialog
                .setContentView(
                        getActivity().getLayoutInflater().inflate(R.layout.money_transfer_password_verfication_layout, null));
        passwordField =
                (EditText) passwordDialog
                        .findViewById(R.id.confirmation_password);
        okButton = (Button) passwordDialog.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new PasswordOkClickListener(this));

        // transferInfo and transferCost must be filled before this view is created. country holds
        // the index saved by storeTransferInput, which names the country in the list.
        transactionTypeView.setText(MoneyTransferActivity.transferInfo.transactionType);
        accountTypeView.setText(MoneyTransferActivity.transferInfo.accountType);
        transactionNumberView.setText(MoneyTransferActivity.transferInfo.transactionNumber);
        amountView.setText(MoneyTransferActivity.transferInfo.amount);
        costView.setText(MoneyTransferActivity.transferCost.cost);
        notificationNumberView.setText(MoneyTransferActivity.transferInfo.notificationNumber);
        // For example, country "2" shows the name of the third CountryItem. A non-numeric value
        // makes parseInt throw NumberFormatException, and an index outside countries makes get
        // throw.
        countryNameView.setText(((CountryItem) MoneyTransferActivity.countries.get(Integer.parseInt(MoneyTransferActivity.transferInfo.country))).getName());
        return view;
    }

    /**
     * AsyncTask allows one execute per instance, so a second call on the same fragment throws
     * IllegalStateException.
     */
    public final void confirmTransfer() {
        confirmTask.execute();
    }
}

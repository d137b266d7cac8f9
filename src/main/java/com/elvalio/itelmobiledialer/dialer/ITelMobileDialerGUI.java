/*
 * Runs the dialer tab: onCreate reads the saved operator code, wires the call button, the balance
 * text and the money-transfer button, and registers a local receiver for two actions before
 * starting SIPProvider. A call press with a non-empty number first needs an operator code: without
 * one a dialog asks for it, with one onOpCodeSaved offers the two call modes. Both dial listeners
 * read the number when pressed. The update methods change the screen, and the main-thread handler
 * runs both the operator-website rotator and the rate updates. onDestroy undoes the receiver and
 * the rotation.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * The main dialer: the number to call, the account's balance and the operator's news.
 */
public class ITelMobileDialerGUI extends FragmentActivity implements View.OnClickListener {

	static String balance = "";
	/**
	 * Written by RootActivity.updateDisplayStatus with each status that screen shows.
	 */
	public static String statusText = "";

	/**
	 * Read once in onCreate; while it is empty, a call press asks for the code instead of dialing.
	 */
	String opCode;
	SharedPreferences prefs;
	Handler handler;
	TextView rateText;
	TextView durationText;
	TextView operatorWebsiteText;
	/**
	 * Cleared by updateOperatorWebsite and set by onDestroy, which also drops any queued rotator
	 * run.
	 */
	boolean websiteRotationStopped = false;
	Runnable websiteRotator;
	private EditText numberInput;
	private Button callButton;
	private TextView balanceText;
	private TextView operatorNameText;
	private TextView infoText;
	private DialerBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_main);
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		opCode = prefs.getString("op_code", "");
		handler = new Handler();
		numberInput = (EditText) findViewById(R.id.number_input);
		callButton = (Button) findViewById(R.id.call_button);
		balanceText = (TextView) findViewById(R.id.balance);
		operatorNameText = (TextView) findViewById(R.id.operator_name);
		operatorWebsiteText = (TextView) findViewById(R.id.operator_website);
		infoText = (TextView) findViewById(R.id.info);
		rateText = (TextView) findViewById(R.id.rate);
		durationText = (TextView) findViewById(R.id.duration);
		callButton.setOnClickListener(this);
		balanceText.setOnClickListener(this);
		findViewById(R.id.money_transfer_button).setOnClickListener(this);
		// Enabled only if SIPProvider already reports registration at creation; enableCallButton
		// changes it later.
		callButton.setEnabled(SIPProvider.registered);
		websiteRotator = new OperatorWebsiteRotator(this);
		receiver = new DialerBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.message");
		filter.addAction("com.elvalio.itelmobiledialer.dialerguiintent");
		// Must be matched by the unregister in onDestroy, or the receiver outlives the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// Started after the receiver is registered, so local broadcasts sent from then on reach
		// this screen.
		SIPProvider.getInstance().start(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		websiteRotationStopped = true;
		handler.removeCallbacks(websiteRotator);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.money_transfer_button) {
			startActivity(new Intent(this, MoneyTransferActivity.class));
		} else if (v == balanceText) {
			// The balance opens the top-up screen.
			getSupportFragmentManager().beginTransaction().replace(R.id.top_up_container, new BrainTreeFragment())
					.addToBackStack(null).commit();
		} else if (getNumber().length() > 0) {
			// An empty code opens the code dialog; OK goes to DialerOpCodeListener with the input
			// field, and cancel goes to DialerCancelListener.
			if (opCode.length() == 0) {
				EditText opCodeInput = new EditText(this);
				new AlertDialog.Builder(this).setTitle(R.string.enter_op_code).setView(opCodeInput)
						.setPositiveButton(R.string.ok_button, new DialerOpCodeListener(this, opCodeInput))
						.setOnCancelListener(new DialerCancelListener(this)).show();
			} else {
				onOpCodeSaved();
			}
		}
	}

	/** Offers a plain call (13) or a call through the operator's access number (14). */
	final void onOpCodeSaved() {
		new AlertDialog.Builder(this).setTitle(getNumber())
				.setPositiveButton(R.string.call, new DialerPlainCallListener(this))
				.setNeutralButton(R.string.call_through, new DialerCallThroughListener(this)).show();
	}

	final void onDialogCancelled() {
		updateInfo(getString(R.string.op_code_needed));
	}

	final String getNumber() {
		// Keeps only digits, '+', '*' and '#'; for example "(0)12 34-5" becomes "012345", and text
		// with none of these gives "".
		return numberInput.getText().toString().replaceAll("[^0-9+*#]", "");
	}

	final void dialNumber(String number, int mode) {
		SIPProvider.getInstance().makeCall(number, mode);
	}

	/**
	 * Fills the field, then dials in plain mode 13 with no choice dialog.
	 */
	final void startCall(String number) {
		updateNumber(number);
		dialNumber(number, 13);
	}

	final void resetText() {
		numberInput.setText("");
	}

	final void updateBalance(String value) {
		balanceText.setText(getString(R.string.balance, value));
	}

	final void updateNumber(String number) {
		numberInput.setText(number);
	}

	final void updateInfo(String info) {
		infoText.setText(info);
	}

	final void updateOperatorName(String name) {
		operatorNameText.setText(name);
	}

	final void updateOperatorWebsite() {
		websiteRotationStopped = false;
		// Removing before posting leaves at most one rotator queued, however often this is called.
		handler.removeCallbacks(websiteRotator);
		handler.post(websiteRotator);
	}

	final void enableCallButton(boolean enabled) {
		callButton.setEnabled(enabled);
	}

	/** rateDuration is the call's cost and its duration, separated by ';'. */
	final void updateRateDuration(String rateDuration) {
		// Needs at least one ';' because parts[1] is read; for example "0.05;02:30" gives rate
		// "0.05" and duration "02:30".
		String[] parts = rateDuration.split(";");
		// The handler was made on the main thread in onCreate, so the views are updated there
		// whatever thread calls this.
		handler.post(new DialerRateUpdateRunnable(this, parts[0], parts[1]));
	}
}
